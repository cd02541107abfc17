/*
 * A LinkMovementMethod that handles only presses and releases over a ClickableSpan and turns every
 * other touch down, so the TextView's own handling goes on. getInstance hands out one shared
 * instance, made on first request.
 */
package util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Opens the link under a tap. Touches that miss every link are left to the view, so the text
 * does not scroll or select.
 */
public class ClickableMovementMethod extends LinkMovementMethod {

    private static ClickableMovementMethod instance;

    public static ClickableMovementMethod getInstance() {
        if (instance == null)
            instance = new ClickableMovementMethod();
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        // Moves and cancels return false at once, so dragging across a link does nothing here.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN)
            return false;

        // Converts the touch from view coordinates to layout coordinates. A touch at x 50, with 16
        // px of left padding and no scroll, lands at layout x 34.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null)
            return false;
        int line = layout.getLineForVertical(y);
        // Without this, a tap in blank space left of a line or past its end would map to the
        // nearest character and open a link there.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line))
            return false;
        int offset = layout.getOffsetForHorizontal(line, x);

        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        if (links.length == 0)
            return false;
        // The press is claimed so the release arrives. Only the release clicks, and only on the
        // first span at that offset.
        if (action == MotionEvent.ACTION_UP)
            links[0].onClick(widget);
        return true;
    }
}
