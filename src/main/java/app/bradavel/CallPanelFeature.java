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
        // Reports the call panel flag, the one the disable action clears.
        return Observable.just(SmsServiceConnector.instance.isCallPanelEnabled());
    }

    @Override
    public Observable<?> createDisableAction() {
        return Observable.create(new CallPanelSwitchOff()).subscribeOn(AndroidSchedulers.mainThread());
    }

}
