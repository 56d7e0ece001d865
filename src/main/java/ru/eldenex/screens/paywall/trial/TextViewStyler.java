/*
 * Answers AppTypefaces.regular for any view passed in. Its shared INSTANCE is handed to
 * AppTypefaces.styleAll by TrialFragment.
 */
package ru.eldenex.screens.paywall.trial;



import fonts.AppTypefaces;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class TextViewStyler extends Lambda implements Function1 {

    public static final TextViewStyler INSTANCE = new TextViewStyler();

    public TextViewStyler() {
        super(1);
    }

    @Override
    public final Object invoke(Object textView) {
        return AppTypefaces.regular;
    }
}
