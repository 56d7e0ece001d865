/*
 * Holds two arguments and a kind code; run casts both arguments for the chosen action and calls a
 * static helper with them.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.inject.Provider;

import java.util.Map;

// Runnable that performs one of several actions, chosen by a.
public final class i_2 implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;

    public i_2(Object obj, Object obj2, int kind) {
        this.a = kind;
        this.b = obj;
        this.c = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.a) {
            case 0:
                ComponentRuntime.c((LazySet) this.b, (Provider) this.c);
                return;
            // Every a other than 0 lands here, so b must then be a Map.Entry and c an Event.
            default:
                EventBus.a((Map.Entry) this.b, (Event) this.c);
                return;
        }
    }
}
