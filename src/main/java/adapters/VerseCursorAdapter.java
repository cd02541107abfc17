/*
 * Cursor adapter for the verse lists that works like VerseAdapter: SimpleCursorAdapter binds
 * columns to views, and each newly inflated row is tagged with a VerseViewHolder. The text, number
 * and chapter views are found through VerseAdapter.boundView from the column names, so a column
 * missing from from leaves its field null. Book, note, extra and the two icons come from fixed ids
 * in the row layout.
 */
package adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import catholic.bible.daily.readings.R;

/**
 * Rows of the favourites, highlights and notes lists. The columns in from are bound to the views
 * in to; every row carries a VerseViewHolder as its tag. The verse text, verse number and chapter
 * are the views bound to "texto", "numero" and "capitulo"; the other holder views are found by
 * their ids in the row layout.
 */
public class VerseCursorAdapter extends SimpleCursorAdapter {

    /**
     * Kept so the column names can be paired with the inherited mTo ids when the holder is built.
     */
    private final String[] from;

    /**
     * The views of one verse row.
     */
    public static class VerseViewHolder {
        public TextView verseText;
        public TextView verseNumber;
        public TextView chapter;
        public TextView book;
        public TextView note;
        public TextView extra;
        public ImageView menuIcon;
        public ImageView shareIcon;
    }

    /**
     * @param mode the list the rows belong to: 0 favourites, 1 highlights, 2 notes
     */
    public VerseCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to,
                              int flags, int mode) {
        super(context, layout, c, from, to, flags);
        this.from = from;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        VerseViewHolder holder = new VerseViewHolder();
        holder.verseText = view.findViewById(VerseAdapter.boundView(from, mTo, "texto"));
        holder.verseNumber = view.findViewById(VerseAdapter.boundView(from, mTo, "numero"));
        holder.chapter = view.findViewById(VerseAdapter.boundView(from, mTo, "capitulo"));
        holder.book = view.findViewById(R.id.verse_book);
        // note holds the view with id verse_comment and extra holds the one with id verse_note, so
        // code reading the holder must use these pairings.
        holder.note = view.findViewById(R.id.verse_comment);
        holder.extra = view.findViewById(R.id.verse_note);
        holder.menuIcon = view.findViewById(R.id.verse_menu);
        holder.shareIcon = view.findViewById(R.id.verse_share);
        view.setTag(holder);
        return view;
    }
}
