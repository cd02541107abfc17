/*
 * Cursor adapter for verse rows that keeps SimpleCursorAdapter's column binding and, when a row
 * view is first inflated, tags it with a ViewHolder of its views. The text and number views are
 * found through boundView, which looks up the id paired with a column name in from and the
 * inherited mTo. They therefore follow whatever mapping the caller passes, while the other views
 * come from fixed ids.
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
 * Rows of the chapter reader. The columns in from are bound to the views in to; every row carries
 * a ViewHolder as its tag. The verse text is the view bound to "texto" and the verse number the
 * view bound to "numero"; the other holder views are found by their ids in the row layout.
 * Filtering goes through the FilterQueryProvider the reader sets.
 */
public class VerseAdapter extends SimpleCursorAdapter {

    /**
     * Kept because boundView needs the column names alongside the inherited mTo ids.
     */
    private final String[] from;

    /**
     * The views of one verse row.
     */
    public static class ViewHolder {
        public TextView text;
        public TextView number;
        public TextView comment;
        public TextView note;
        public TextView heading;
        public ImageView symbol;
        public ImageView share;
    }

    public VerseAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        this.from = from;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        ViewHolder holder = new ViewHolder();
        // If from lacks the column, boundView returns View.NO_ID, findViewById then gives null,
        // and the holder field stays null.
        holder.text = view.findViewById(boundView(from, mTo, "texto"));
        holder.number = view.findViewById(boundView(from, mTo, "numero"));
        holder.comment = view.findViewById(R.id.verse_comment);
        holder.note = view.findViewById(R.id.verse_note);
        holder.heading = view.findViewById(R.id.verse_heading);
        holder.symbol = view.findViewById(R.id.verse_menu);
        holder.share = view.findViewById(R.id.verse_share);
        view.setTag(holder);
        return view;
    }

    /**
     * The id of the view that the given column is bound to, or View.NO_ID when it is not bound.
     */
    static int boundView(String[] from, int[] to, String column) {
        // Walks both arrays up to the shorter length and returns the first match. For example,
        // from {"numero", "texto"} with to {A, B} gives B for "texto". A column placed beyond the
        // end of to counts as unbound.
        for (int i = 0; i < from.length && i < to.length; i++) {
            if (column.equals(from[i]))
                return to[i];
        }
        return View.NO_ID;
    }
}
