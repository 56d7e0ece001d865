package app.util2;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Sets a text part, such as an action bar title, in the given typeface; built with a context
 * it uses the app's medium title face.
 */
public final class ActivityLinkSpan extends MetricAffectingSpan {
    public final Typeface typeface;

    public ActivityLinkSpan(Context context) {
        this(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }

    public ActivityLinkSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    private void apply(TextPaint paint) {
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
    }
}
