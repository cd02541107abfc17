/*
 * Loads the books of one testament from BibleContentProvider into two parallel lists, where one
 * index names the same book in ids and names. It shows the names with the current book checked and
 * starts ChapterListActivity for a different book. One INSTANCE keeps at most one dialog and
 * closes the old one before showing a new one.
 */
package popups;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import catholic.bible.daily.readings.R;
import catholic.bible.daily.readings.activities.ChapterListActivity;
import catholic.bible.daily.readings.components.BibleContentProvider;

/**
 * Book picker opened from the chapter-list title. It lists the books of the same testament as the
 * given book (the Old Testament ends at book R.string.rthoughDesired) and opens the chapter list
 * of the book picked.
 */
public class BookPopup {

    public static final BookPopup INSTANCE = new BookPopup();

    private AlertDialog dialog;

    private BookPopup() {
    }

    public void show(final Context context, Integer bookId) {
        dismiss();
        // Book ids up to and including this value query the old-testament URI; every higher id
        // queries the new one.
        int lastOldBook = Integer.parseInt(context.getString(R.string.rthoughDesired));
        Uri books = bookId <= lastOldBook
                ? BibleContentProvider.getInstance().booksOldUri
                : BibleContentProvider.getInstance().booksNewUri;

        final List<Integer> ids = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(books, null, null, null, null);
        // A null cursor leaves both lists empty, and the dialog then lists nothing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                names.add(cursor.getString(cursor.getColumnIndexOrThrow("nombre")));
            }
            cursor.close();
        }

        // indexOf compares with equals and gives -1 when the book is not in the list, which leaves
        // no entry checked.
        final int current = ids.indexOf(bookId);
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.book_popup_title)
                .setSingleChoiceItems(names.toArray(new String[0]), current, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        dismiss();
                        // Picking the book already open only closes the dialog.
                        if (which == current)
                            return;
                        Intent intent = new Intent(context, ChapterListActivity.class);
                        // The cast unboxes the id, so the extra is stored as an int, which an int
                        // read of "Book" needs.
                        intent.putExtra("Book", (int) ids.get(which));
                        intent.putExtra("BookName", names.get(which));
                        intent.putExtra("sexecutElphaa", "Popup");
                        // The name goes along with the id, so the chapter list need not look it up
                        // again.
                        context.startActivity(intent);
                    }
                })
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
