package com.google.firebase.crashlytics.internal.common;

import com.google.firebase.crashlytics.internal.settings.SettingsProvider;

// Runnable that passes the settings provider to one of two core handlers, chosen by a.
public final class f_2 implements Runnable {
    public final int a;
    public final CrashlyticsCore b;
    public final SettingsProvider c;

    public f_2(CrashlyticsCore crashlyticsCore, SettingsProvider settingsProvider, int kind) {
        this.a = kind;
        this.b = crashlyticsCore;
        this.c = settingsProvider;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 calls CrashlyticsCore.f and any other kind calls j; both get the same core and
        // settings provider.
        switch (this.a) {
            case 0:
                CrashlyticsCore.f(this.b, this.c);
                return;
            default:
                CrashlyticsCore.j(this.b, this.c);
                return;
        }
    }
}
