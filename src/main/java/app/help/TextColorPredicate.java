/*
 * A shared one-argument function that picks a typeface for a TextView. It returns
 * AppTypefaces.gilroyBold only when the current text color exactly equals opaque black, so
 * near-black or translucent black gets AppTypefaces.regular.
 */
package app.help;

import android.widget.TextView;




import fonts.AppTypefaces;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class TextColorPredicate extends Lambda implements Function1 {
    public static final TextColorPredicate INSTANCE = new TextColorPredicate();

    public TextColorPredicate() {
        super(1);
    }

    @Override
    public final Object invoke(Object t) {
        TextView it = (TextView) t;
        Intrinsics.checkNotNull(it);
        // -16777216 is opaque black
        return it.getCurrentTextColor() == -16777216 ? AppTypefaces.gilroyBold : AppTypefaces.regular;
    }
}
