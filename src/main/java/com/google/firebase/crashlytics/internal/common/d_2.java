package com.google.firebase.crashlytics.internal.common;

// Runnable that passes a string to one of several handlers, chosen by a.
public final class d_2 implements Runnable {
    public final int a;
    public final Object c;
    public final String b;

    /**
     * The message is kept in b and the target in c; kind 0 needs a CrashlyticsController and any
     * other kind a CrashlyticsCore.
     */
    public d_2(Object obj, String message, int kind) {
        this.a = kind;
        this.c = obj;
        this.b = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.a) {
            case 0:
                CrashlyticsController.b((CrashlyticsController) this.c, this.b);
                return;
            default:
                CrashlyticsCore.h((CrashlyticsCore) this.c, this.b);
                return;
        }
    }
}
