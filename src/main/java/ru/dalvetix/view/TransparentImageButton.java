/*
 * ImageButton that shows at half opacity while the touch is down or moving and at full opacity
 * otherwise, then leaves the touch to ImageButton as usual.
 */
package ru.dalvetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class TransparentImageButton extends ImageButton {
    /**
     * Only the attribute-set constructor is declared, the one layout inflation uses.
     */
    public TransparentImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        setAlpha((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) ? 0.5f : 1.0f);
        return super.onTouchEvent(event);
    }
}
