package app.ui.contacts;



import typefaces.AppTypefaces;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

/** Maps each text view to the app's regular typeface. */
public final class TypefaceSetter extends Lambda implements Function1 {
    public static final TypefaceSetter INSTANCE = new TypefaceSetter();

    public TypefaceSetter() {
        super(1);
    }

    /**
     * Ignores the given view; every call returns the same regular typeface.
     */
    @Override
    public final Object invoke(Object view) {
        return AppTypefaces.regular;
    }
}
