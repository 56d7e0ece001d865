package app.util2;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the spanned text in a given typeface; built with a context it uses the title (medium)
 * typeface, as action bar titles and headers do.
 */
public final class ActivityLinkSpan extends MetricAffectingSpan {
    public final Typeface typeface;

    public ActivityLinkSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    public ActivityLinkSpan(Context context) {
        this(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
    }
}
