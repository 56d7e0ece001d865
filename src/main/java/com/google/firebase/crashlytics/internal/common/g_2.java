package com.google.firebase.crashlytics.internal.common;

// Runnable that passes a throwable to one of two core handlers, chosen by a.
public final class g_2 implements Runnable {
    public final int a;
    public final CrashlyticsCore b;
    public final Throwable c;

    public g_2(CrashlyticsCore crashlyticsCore, Throwable th, int kind) {
        this.a = kind;
        this.b = crashlyticsCore;
        this.c = th;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 calls CrashlyticsCore.c and any other kind calls b, each with the same core and
        // throwable.
        switch (this.a) {
            case 0:
                CrashlyticsCore.c(this.b, this.c);
                return;
            default:
                CrashlyticsCore.b(this.b, this.c);
                return;
        }
    }
}
