/*
 * Holds a kind code that picks which static comparison compare delegates to; both arguments are
 * cast to that comparison's type.
 */
package com.google.firebase.crashlytics.internal.common;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

import java.io.File;
import java.util.Comparator;

// Comparator for either session files or custom attributes, chosen by a.
public final class b_2 implements Comparator {
    /**
     * b uses kind 0 to compare File objects, and c uses kind 1 to compare custom attributes.
     */
    public static final b_2 b = new b_2(0);
    public static final b_2 c = new b_2(1);
    public final int a;

    public b_2(int kind) {
        this.a = kind;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.a) {
            case 0:
                return CrashlyticsAppQualitySessionsStore.b((File) obj, (File) obj2);
            // Any kind other than 0 lands here, so both arguments must be custom attributes.
            default:
                return SessionReportingCoordinator.c((CrashlyticsReport.CustomAttribute) obj, (CrashlyticsReport.CustomAttribute) obj2);
        }
    }
}
