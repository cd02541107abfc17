/*
 * Cursor adapter for the chapter grid that keeps SimpleCursorAdapter's column-to-view binding and
 * tags each newly inflated cell with a ViewHolder holding the TextView bound to the first column,
 * so code handling the cell can reach that view without searching the layout again.
 */
package adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Cells of the chapter grid. The chapter column is bound to the first view in to, which is also
 * the holder's text; every cell carries its ViewHolder as its tag.
 */
public class ChapterAdapter extends SimpleCursorAdapter {

    private final int[] to;

    /**
     * The views of one chapter cell.
     */
    public static class ViewHolder {
        public TextView text;
    }

    public ChapterAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        this.to = to;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        ViewHolder holder = new ViewHolder();
        // Assumes to holds at least one id. An empty array throws here when the first cell is
        // created.
        holder.text = view.findViewById(to[0]);
        view.setTag(holder);
        return view;
    }
}
