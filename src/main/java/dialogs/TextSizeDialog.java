/*
 * Offers ten text sizes in a single-choice dialog and stores the picked one under "fontSize". Only
 * when the size changed does it finish the calling screen and reopen the verse view at the book,
 * chapter and verse passed to show. INSTANCE holds at most one dialog: show and every pick call
 * dismiss first, so a second show replaces the first dialog instead of stacking it.
 */
package dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import catholic.bible.daily.readings.R;
import catholic.bible.daily.readings.helpers.AppHelper;

/**
 * Text size picker of the reader. The screens scale their text by "1." + fontSize, so the sizes
 * offered are 0 to 9 (scale 1.0 to 1.9). A new size is saved and the reader is reopened at the
 * same place, because each screen reads the size when it is created.
 */
public class TextSizeDialog {

    public static final TextSizeDialog INSTANCE = new TextSizeDialog();

    /**
     * Entries are indices 0 to 9, and entry i is labelled 100 + i × 10; index 3 gets 130, which
     * matches scale 1.3.
     */
    private static final int SIZES = 10;

    private AlertDialog dialog;

    private TextSizeDialog() {
    }

    public void show(final Context context, final int verse, final int book, final int chapter,
                     final int chapterCount, final String bookName, final int fromDaily) {
        dismiss();
        final SharedPreferences prefs = AppHelper.instance.getPrefs(context);
        // The stored value is also the index of the checked entry. The resource string gives the
        // default when nothing has been stored yet.
        final int fontSize = prefs.getInt("fontSize", Integer.parseInt(context.getString(R.string.xmovedZhfjq)));

        String[] labels = new String[SIZES];
        for (int i = 0; i < SIZES; i++)
            labels[i] = context.getString(R.string.text_size_item, 100 + i * 10);

        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.text_size_title)
                .setSingleChoiceItems(labels, fontSize < SIZES ? fontSize : -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        dismiss();
                        // Picking the size already in use only closes the dialog, with no reopen.
                        if (which == fontSize)
                            return;
                        prefs.edit().putInt("fontSize", which).apply();

                        // Only an Activity can be finished; with any other context the reader
                        // opens without closing anything.
                        if (context instanceof Activity)
                            ((Activity) context).finish();
                        AppHelper.instance.openVerseDetail(context, bookName, chapter, book, verse, chapterCount, fromDaily, "Verse");
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        // The field is cleared even when the dialog was not showing, so a later dismiss has
        // nothing to act on.
        dialog = null;
    }
}
