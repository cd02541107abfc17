package dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import catholic.bible.daily.readings.R;
import catholic.bible.daily.readings.helpers.AppHelper;

/**
 * Chapter picker of one book. A picked chapter is remembered as the book's last chapter and opened
 * in the reader.
 */
public class ChaptersDialog {

    public static final ChaptersDialog INSTANCE = new ChaptersDialog();

    private AlertDialog dialog;

    private ChaptersDialog() {
    }

    public void show(final Context context, final int book, final int chapterCount, final String bookName) {
        dismiss();
        String[] chapters = new String[chapterCount];
        for (int i = 0; i < chapterCount; i++)
            chapters[i] = String.valueOf(i + 1);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_chapters, null);
        GridView grid = view.findViewById(R.id.chapters_grid);
        grid.setAdapter(new ArrayAdapter<>(context, R.layout.dialog_chapter_cell, chapters));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View cell, int position, long id) {
                int chapter = position + 1;
                AppHelper.instance.getPrefs(context).edit()
                        .putString("last" + bookName, String.valueOf(chapter)).apply();
                dismiss();

                AppHelper.instance.openVerseDetail(context, bookName, chapter, book, 0, chapterCount, 0, "Chap");
            }
        });

        dialog = new AlertDialog.Builder(context)
                .setTitle(bookName)
                .setView(view)
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        dialog = null;
    }
}
