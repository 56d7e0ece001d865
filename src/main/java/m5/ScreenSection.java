package m5;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.View;
import android.widget.TextView;

import fonts.AppTypefaces;
import kotlin.jvm.functions.Function1;

/**
 * A part of a screen that fills and styles a group of views the screen has inflated. The screen
 * calls {@link #setupView} once its view exists.
 */
public abstract class ScreenSection {

    /** Binds the section to the screen's view; nothing to do by default. */
    public void setupView(View activityView) {
    }

    /** Called when the screen goes away; nothing to release by default. */
    public void stop() {
    }

    public static void applyTypeface(Typeface typeface, TextView... views) {
        AppTypefaces.apply(typeface, views);
    }

    public static void applyStyle(View root, Function1<? super TextView, ? extends Typeface> chooser) {
        AppTypefaces.apply(root, chooser);
    }

    /** Puts typeface on the first {@code end} characters of the view's text, for example a name before a comma. */
    public static void applyPartialTypeface(Typeface typeface, TextView view, int end) {
        CharSequence text = view.getText();
        if (end <= 0) {
            return;
        }
        SpannableString styled = new SpannableString(text);
        styled.setSpan(new TypefaceSpan(typeface), 0, Math.min(end, text.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(styled);
    }

    static final class TypefaceSpan extends MetricAffectingSpan {
        final Typeface typeface;

        TypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }
}
