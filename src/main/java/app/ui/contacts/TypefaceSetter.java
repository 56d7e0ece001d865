package app.ui.contacts;

import functions.ViewFunction;

import runtime.LambdaBase;

import typefaces.AppTypefaces;

/** Maps each text view to the app's regular typeface. */
public final class TypefaceSetter extends LambdaBase implements ViewFunction {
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
