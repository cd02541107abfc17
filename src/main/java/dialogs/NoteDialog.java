package dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import catholic.bible.daily.readings.R;
import catholic.bible.daily.readings.activities.ChapterActivity;
import catholic.bible.daily.readings.helpers.VerseRepository;
import catholic.bible.daily.readings.ui.NotesActivity;

/**
 * Editor of the user's note on one verse. Saving or deleting reports to the screen that opened it:
 * the reader (source 0) and the notes list (source 2) are brought back with the int extra
 * "sexecutElphaa" 1 (saved) or 2 (deleted); the favourites (1) and highlights (3) lists reload.
 */
public class NoteDialog {

    public static final NoteDialog INSTANCE = new NoteDialog();

    public static final int SAVED = 1;
    private static final int DELETED = 2;
    /**
     * The loader every list screen feeds its rows from.
     */
    private static final int LIST_LOADER = 112;

    private AlertDialog dialog;

    private NoteDialog() {
    }

    public void show(final Context context, final int verseId, final int source) {
        dismiss();
        final VerseRepository repository = VerseRepository.getInstance(context);
        final String current = repository.getUserNote(verseId);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_note, null);
        final EditText input = view.findViewById(R.id.note_text);
        if (current != null) {
            input.setText(current);
            input.setSelection(input.length());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(current == null ? R.string.note_dialog_add : R.string.note_dialog_edit)
                .setView(view)
                .setPositiveButton(R.string.note_dialog_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        String text = input.getText().toString().trim();
                        // Saving an emptied note removes it.
                        if (text.isEmpty()) {
                            if (current != null) {
                                repository.deleteNote(verseId);
                                report(context, source, DELETED);
                            }
                        } else {
                            repository.saveNote(verseId, text);
                            report(context, source, SAVED);
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null);
        if (current != null)
            builder.setNeutralButton(R.string.note_dialog_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    repository.deleteNote(verseId);
                    report(context, source, DELETED);
                }
            });

        dialog = builder.create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        dialog = null;
    }

    @SuppressWarnings("unchecked")
    private void report(Context context, int source, int result) {
        Intent intent;
        if (source == 0)
            intent = new Intent(context, ChapterActivity.class);
        else if (source == 2)
            intent = new Intent(context, NotesActivity.class);
        else {
            if (context instanceof FragmentActivity && context instanceof LoaderManager.LoaderCallbacks)
                LoaderManager.getInstance((FragmentActivity) context).restartLoader(LIST_LOADER, null,
                        (LoaderManager.LoaderCallbacks<Cursor>) context);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("sexecutElphaa", result);
        context.startActivity(intent);
    }
}
