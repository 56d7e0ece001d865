package activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.analytics.Analytics;
import app.connection.ConnectionManager;
import app.dispatch.BaseOnboardingActivity;
import handlers.FeatureCheckCallback;
import app.bradavel.BradaVelManager;
import app.util2.AppUtils;

import java.util.Objects;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import kotlin.jvm.internal.Intrinsics;

public class BaseActivity extends BaseOnboardingActivity {
    public final boolean isOffline() {
        return !ConnectionManager.instance.isOfflineRequired();
    }

    /**
     * Runs the action, or it shows a toast when the feature is unavailable.
     */
    public final void runIfOnline(String storeCode, Runnable awaitBillingConnection) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullParameter(fragmentManager, "supportFragmentManager");

        boolean offlineRequired = ConnectionManager.instance.isOfflineRequired();

        // When offline mode is not required, the paid feature check decides, and the callback
        // receives the action.
        if (!offlineRequired) {
            BradaVelManager.checkFeature(this, storeCode, new FeatureCheckCallback(this, awaitBillingConnection, null, fragmentManager, storeCode));
            return;
        }

        // When offline mode is required, only a feature that is already allowed locally runs.
        if (ConnectionManager.instance.isOfflineRequired() && BradaVelManager.isFeatureAllowed(this, storeCode)) {
            awaitBillingConnection.run();
            return;
        }

        AppUtils.showToast(this, R.string.available_online_only);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // This is set before super.onCreate, so it is already current during base initialisation.
        SalonApp.instance.currentActivity = this;
        super.onCreate(bundle);
    }

    public final void requireInit() {
        Analytics analytics = Analytics.instance;
        // Throws a NullPointerException if Analytics has no instance.
        Objects.requireNonNull(analytics);
    }

    @Override
    public void onDestroy() {
        SalonApp.instance.currentActivity = null;
        super.onDestroy();
    }

    @Override
    public final void attachBaseContext(Context context) {
        // The configuration is copied so the context's own one is not changed. A font scale of 1.0
        // ignores the system text size.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.fontScale = 1.0f;
        super.attachBaseContext(context.createConfigurationContext(configuration));
    }
}
