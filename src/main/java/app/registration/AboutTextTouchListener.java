/*
 * Touch listener for the profile's about text. While that field has focus, it asks the parent not
 * to intercept touches so the field can handle them itself. It withdraws that request only for
 * scroll actions.
 */
package app.registration;

import android.view.MotionEvent;
import android.view.View;

public final class AboutTextTouchListener implements View.OnTouchListener
{
    public final RegistrationProfileHolder owner;

    public AboutTextTouchListener(RegistrationProfileHolder holder)
    {
        owner = holder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        boolean handled = false;

        if(owner.aboutText.hasFocus())
        {
            view.getParent().requestDisallowInterceptTouchEvent(true);

            // Only ACTION_SCROLL is reported as consumed. For every other action it returns false,
            // so the field's own touch handling still runs.
            handled = (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL;
            if(handled)
            {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        return handled;
    }
}
