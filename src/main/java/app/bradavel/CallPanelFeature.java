package app.bradavel;

import app.template.SmsServiceConnector;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public final class CallPanelFeature extends PaidFeature {

    @Override
    public String featureName() {
        return "call_panel";
    }

    @Override
    public Observable<Boolean> isEnabled() {
        // Reports the call notification flag, while the disable action clears the call panel flag.
        return Observable.just(SmsServiceConnector.instance.isCallNotificationEnabled());
    }

    @Override
    public Observable<?> createDisableAction() {
        return Observable.create(new CallPanelSwitchOff()).subscribeOn(AndroidSchedulers.mainThread());
    }

}
