/*
 * Passes every touch to a GestureDetector. Its fling handler calls onSwipeLeft or onSwipeRight
 * when a fling is mostly horizontal and both long enough and fast enough. Both hooks do nothing
 * until a subclass overrides them.
 */
package gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that tells horizontal swipes apart: a subclass overrides onSwipeLeft /
 * onSwipeRight; other touches are left to the view.
 */
public class SwipeTouchListener implements View.OnTouchListener {
    /**
     * The distance threshold is in pixels and the velocity threshold in pixels per second; both
     * are compared with strict greater-than.
     */
    private static final int MIN_DISTANCE = 100;
    private static final int MIN_VELOCITY = 100;

    public final GestureDetector detector;

    public SwipeTouchListener(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
                // A null event ends the check with no swipe.
                if (start == null || end == null) {
                    return false;
                }
                float dx = end.getX() - start.getX();
                float dy = end.getY() - start.getY();
                // For example, a fling from x=50 to x=200 with dy=40 and velocityX=500 counts:
                // |dx|=150 is larger than both |dy| and 100. A move of dx=80 would not count.
                if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > MIN_DISTANCE && Math.abs(velocityX) > MIN_VELOCITY) {
                    if (dx > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    // Returning true marks the fling as consumed.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returns whatever the detector returns, so touches it does not consume stay with the
        // view.
        return detector.onTouchEvent(event);
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }
}
