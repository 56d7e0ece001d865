/*
 * Base activity that registers itself as the application's current activity for its lifetime,
 * fixes the font scale at 1.0 for every subclass, and offers helpers for a connectivity check and
 * paywall-gated actions. onCreate records the activity before the superclass runs, and onDestroy
 * clears that reference only if it still points here.
 */
package activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.analytics.Analytics;
import app.connection.ConnectionManager;
import app.dispatch.BaseOnboardingActivity;
import salon.paywall.PaywallNavigator;

import java.util.Objects;

import ru.dalvetix.SalonApp;
import kotlin.jvm.internal.Intrinsics;

public class BaseActivity extends BaseOnboardingActivity {
    public final boolean isOffline() {
        // Returns true when ConnectionManager.instance reports that offline mode is not required.
        return !ConnectionManager.instance.isOfflineRequired();
    }

    /**
     * Runs the action when the paid feature storeCode is available (checked through the paywall
     * gate); otherwise the paywall or the "available online only" toast takes over.
     */
    public final void runIfOnline(String storeCode, Runnable awaitBillingConnection) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullParameter(fragmentManager, "supportFragmentManager");
        PaywallNavigator.gate.gateActivityFeature(this, storeCode, awaitBillingConnection, null);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Set before super.onCreate so that code run during the superclass's creation already sees
        // this activity as current.
        SalonApp.instance.currentActivity = this;
        super.onCreate(bundle);
    }

    public final void requireInit() {
        Analytics analytics = Analytics.instance;
        // Throws NullPointerException if Analytics.instance has not been set; otherwise it has no
        // effect.
        Objects.requireNonNull(analytics);
    }

    @Override
    public void onDestroy() {
        // The check keeps a newer activity registered: if A starts B, B's onCreate sets B before
        // A's onDestroy, and A then leaves B in place.
        if (SalonApp.instance.currentActivity == this) {
            SalonApp.instance.currentActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public final void attachBaseContext(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        // The copied configuration gets a font scale of 1.0, so the system font-size setting does
        // not scale this activity's text.
        configuration.fontScale = 1.0f;
        super.attachBaseContext(context.createConfigurationContext(configuration));
    }
}
