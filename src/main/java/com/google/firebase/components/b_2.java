/*
 * Holds one object and a kind code; create casts the object according to the kind and passes it,
 * with the container, to the matching static helper.
 */
package com.google.firebase.components;

import com.google.firebase.crashlytics.CrashlyticsRegistrar;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;

// Component factory that forwards to one of several factories, chosen by a.
public final class b_2 implements ComponentFactory {
    public final int a;
    public final Object b;

    public b_2(Object obj, int kind) {
        this.a = kind;
        this.b = obj;
    }

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer componentContainer) {
        switch (this.a) {
            case 0:
                return Component.b(this.b, componentContainer);
            case 1:
                return CrashlyticsRegistrar.a((CrashlyticsRegistrar) this.b, componentContainer);
            // Any a other than 0 or 1 lands here, so b must then be a Qualified or the cast throws
            // ClassCastException.
            default:
                return DefaultHeartBeatController.d((Qualified) this.b, componentContainer);
        }
    }
}
