package clientcard;

import functions.ViewFunction;


import typefaces.AppTypefaces;
import kotlin.jvm.internal.Lambda;

public final class TextStyler extends Lambda implements ViewFunction {
    public static final TextStyler INSTANCE = new TextStyler();

    public TextStyler() {
        super(1);
    }

    /**
     * Gives the regular font for every view passed, whatever its type.
     */
    @Override
    public Object invoke(Object textView) {
        return AppTypefaces.regularFont;
    }
}
