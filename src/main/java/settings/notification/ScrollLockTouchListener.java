/*
 * Shared touch listener that stops the parent from intercepting touches until the finger lifts.
 * Masking the action with 255 reads it, and 1 is ACTION_UP. It returns false, so the view still
 * handles the event itself.
 */
package settings.notification;

import android.view.MotionEvent;
import android.view.View;

public final class ScrollLockTouchListener implements View.OnTouchListener {

	public static final ScrollLockTouchListener instance = new ScrollLockTouchListener();

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		view.getParent().requestDisallowInterceptTouchEvent(true);
		if ((event.getAction() & 255) == 1) {
			view.getParent().requestDisallowInterceptTouchEvent(false);
		}
		return false;
	}
}
