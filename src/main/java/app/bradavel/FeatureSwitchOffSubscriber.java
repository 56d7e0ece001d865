/*
 * Final subscriber for a feature's disable action; it only logs under the tag
 * PaidSwitchOffManager, naming the feature on success or failure.
 */
package app.bradavel;

import android.util.Log;
import rx.Subscriber;

public final class FeatureSwitchOffSubscriber extends Subscriber<Object> {

    public final PaidFeature feature;

    public FeatureSwitchOffSubscriber(final PaidFeature feature) {
        this.feature = feature;
    }

    /**
     * Success is already logged in onNext, and the disable actions shown emit one item before
     * completing.
     */
    @Override
    public void onCompleted() {
        // do nothing
    }

    @Override
    public void onError(final Throwable e) {
        Log.d("PaidSwitchOffManager", "Disabling feature failed: " + feature.featureName());
    }

    @Override
    public void onNext(final Object o) {
        Log.d("PaidSwitchOffManager", "Disabling feature success: " + feature.featureName());
    }
}
