package fonts;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;

/**
 * The app's fonts and the helpers that put them on text views. The application loads the fonts
 * from assets/fonts at start; until then they are null and views keep their default typeface.
 * <p>
 * The tree helpers walk a view and its children and give every text view the typeface that the
 * chooser returns for it; a null choice leaves that view as it is.
 */
public final class AppTypefaces {
    public static Typeface thin;
    public static Typeface regular;
    public static Typeface lightItalic;
    public static Typeface gilroyBold;
    public static Typeface gilroyHeavy;
    public static Typeface gilroyMedium;
    public static Typeface gilroyLight;

    private AppTypefaces() {
    }

    // --- one typeface for the given views --------------------------------------------------------

    public static void apply(Typeface typeface, TextView... views) {
        for (TextView view : views) {
            view.setTypeface(typeface);
        }
    }

    public static void setTypeface(Typeface typeface, TextView... views) {
        apply(typeface, views);
    }

    public static void applyTypeface(Typeface typeface, TextView... views) {
        apply(typeface, views);
    }

    public static void applyTo(Typeface typeface, TextView... views) {
        apply(typeface, views);
    }

    public static void applyFont(Typeface typeface, TextView... views) {
        apply(typeface, views);
    }

    public static void setFont(Typeface typeface, TextView... views) {
        apply(typeface, views);
    }

    /** Sets the typeface and the text size in sp. */
    public static void setTypefaceAndSize(Typeface typeface, TextView view, int sizeSp) {
        view.setTypeface(typeface);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    // --- a typeface chosen per text view of a tree -----------------------------------------------

    public static void apply(View root, Function1<? super TextView, ? extends Typeface> chooser) {
        if (root instanceof TextView) {
            TextView text = (TextView) root;
            Typeface typeface = chooser.invoke(text);
            if (typeface != null) {
                text.setTypeface(typeface);
            }
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i), chooser);
            }
        }
    }

    public static void applyTypeface(View root, Function1<? super TextView, ? extends Typeface> chooser) {
        apply(root, chooser);
    }

    public static void applyTypefaces(View root, Function1<? super TextView, ? extends Typeface> chooser) {
        apply(root, chooser);
    }

    public static void applyToTree(View root, Function1<? super TextView, ? extends Typeface> chooser) {
        apply(root, chooser);
    }

    public static void applyToChildren(View root, Function1<? super TextView, ? extends Typeface> chooser) {
        apply(root, chooser);
    }

    public static void applyTypefaceToChildren(View root, Function1<? super TextView, ? extends Typeface> chooser) {
        apply(root, chooser);
    }

    public static void applyRecursively(View root, Function1<? super TextView, ? extends Typeface> chooser) {
        apply(root, chooser);
    }

    public static void applyStyle(View root, Function1<? super TextView, ? extends Typeface> chooser) {
        apply(root, chooser);
    }

    public static void styleAll(View root, Function1<? super TextView, ? extends Typeface> chooser) {
        apply(root, chooser);
    }

    public static void applyToViews(View root, Function1<? super TextView, ? extends Typeface> chooser) {
        apply(root, chooser);
    }

    public static void applyToTextViews(View root, Function1<? super TextView, ? extends Typeface> chooser) {
        apply(root, chooser);
    }

    public static void applyToHierarchy(View root, Function1<? super TextView, ? extends Typeface> chooser) {
        apply(root, chooser);
    }

    public static void applyToGroup(View root, Function1<? super TextView, ? extends Typeface> chooser) {
        apply(root, chooser);
    }

    /** The chooser usually decides by the view's text colour. */
    public static void applyTextColor(View root, Function1<? super TextView, ? extends Typeface> chooser) {
        apply(root, chooser);
    }
}
