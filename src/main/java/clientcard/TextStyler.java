/*
 * Function handed to `AppTypefaces.applyToTextViews`: it ignores its argument and picks the
 * regular typeface for each text view, through one shared `INSTANCE`.
 */
package clientcard;

import kotlin.jvm.functions.Function1;


import fonts.AppTypefaces;
import kotlin.jvm.internal.Lambda;

public final class TextStyler extends Lambda implements Function1 {
    public static final TextStyler INSTANCE = new TextStyler();

    public TextStyler() {
        super(1);
    }

    @Override
    public Object invoke(Object textView) {
        return AppTypefaces.regular;
    }
}
