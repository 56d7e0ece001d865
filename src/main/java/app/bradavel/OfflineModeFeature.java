/*
 * Paid feature whose enabled state is the connection manager's offline preference; disabling
 * clears offline mode on the main thread and finishes at once with one null item.
 */
package app.bradavel;

import app.connection.ConnectionManager;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public final class OfflineModeFeature extends PaidFeature {

    @Override
    public String featureName() {
        return "offline_mode";
    }

    @Override
    public Observable<Boolean> isEnabled() {
        return Observable.just(ConnectionManager.instance.isOfflinePreferred());
    }

    @Override
    public Observable<?> createDisableAction() {
        return Observable.create(new OfflineModeSwitchOff()).subscribeOn(AndroidSchedulers.mainThread());
    }

}
