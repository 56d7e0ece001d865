package ru.eldenex.screens.paywall.trial;

import b5.l_2;

import c5.i_2;

import fonts.AppTypefaces;

/**
 * Ignores its argument and always returns AppTypefaces.defaultStyle, the same value for every
 * view.
 */
public final class TextViewStyler extends i_2 implements l_2 {

    public static final TextViewStyler INSTANCE = new TextViewStyler();

    public TextViewStyler() {
        super(1);
    }

    @Override
    public final Object invoke(Object textView) {
        return AppTypefaces.regular;
    }
}
