/*
 * A single shared one-argument function that casts its argument to a Context, passes it to s.p,
 * and returns k_2.a whichever context it receives.
 */
package app.datastore;

import android.content.Context;

import b5.l_2;

import c5.i_2;

import j6.s;

import s4.k_2;

public final class EmptyMigrations extends i_2 implements l_2 {
    public static final EmptyMigrations INSTANCE = new EmptyMigrations();

    public EmptyMigrations() {
        super(1);
    }

    @Override // b5.l_2
    public final Object invoke(Object obj) {
        Context context = (Context) obj;
        s.p(context, "");
        return k_2.a;
    }
}
