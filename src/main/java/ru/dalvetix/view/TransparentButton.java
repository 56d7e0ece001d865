/*
 * Button that sets a typeface loaded from the app's assets in both constructors and dims itself
 * while touched.
 */
package ru.dalvetix.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class TransparentButton extends Button {
    public TransparentButton(Context context) {
        super(context);
        applyTypeface();
    }

    public TransparentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The button shows at half opacity while pressed; up,
        // cancel and other actions restore full opacity.
        setAlpha((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) ? 0.5f : 1.0f);
        // The base class still handles the event, so clicks and pressed states work as for a plain
        // Button; the alpha change is only visual.
        return super.onTouchEvent(event);
    }

    /**
     * Skipped in the layout editor, where isInEditMode is true. Elsewhere the font file must exist
     * in assets, or createFromAsset throws.
     */
    public final void applyTypeface() {
        if (!isInEditMode()) {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "ProximaNova-Reg.ttf"));
        }
    }
}
