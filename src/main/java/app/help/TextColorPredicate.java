package app.help;

import android.widget.TextView;

import b5.l_2;

import c5.i_2;

import j6.s;

import m5.c0_2;

public final class TextColorPredicate extends i_2 implements l_2 {
    public static final TextColorPredicate INSTANCE = new TextColorPredicate();

    public TextColorPredicate() {
        super(1);
    }

    @Override
    public final Object invoke(Object t) {
        TextView it = (TextView) t;
        s.m(it);
        // -16777216 is opaque black
        return it.getCurrentTextColor() == -16777216 ? c0_2.j : c0_2.l;
    }
}
