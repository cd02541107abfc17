/*
 * Feeds every touch to a GestureDetector and turns a fling into one of four direction callbacks.
 * The swiped flag links the two classes. onTouch clears it, the detector's onFling may set it
 * during that same call, and onTouch returns it as whether the event was consumed.
 */
package util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports left, right, up and down swipes. A touch is consumed only when it
 * ended in a swipe, so taps, long-presses and scrolling still reach the view.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * Values are in pixels and pixels per second, and both must be exceeded on the chosen axis.
     */
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector gestureDetector;
    private boolean swiped;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        swiped = false;
        gestureDetector.onTouchEvent(event);
        return swiped;
    }

    /**
     * Empty by default; a subclass overrides the directions it reacts to.
     */
    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // The detector follows a gesture only when its first event is accepted.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Without both events there is no distance to measure, so it is not a swipe.
            if (e1 == null || e2 == null)
                return false;
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // The larger movement picks the axis. dx 150 with dy -120 is horizontal, and rightward
            // since dx is positive. If the winning axis is too short or too slow, nothing is
            // reported, even when the other axis would qualify.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY) {
                    if (diffX > 0)
                        onSwipeRight();
                    else
                        onSwipeLeft();
                    swiped = true;
                }
            } else if (Math.abs(diffY) > SWIPE_DISTANCE && Math.abs(velocityY) > SWIPE_VELOCITY) {
                if (diffY > 0)
                    onSwipeDown();
                else
                    onSwipeUp();
                swiped = true;
            }
            return swiped;
        }
    }
}
