package app.bradavel;

import ru.dalvetix.SalonApp;
import ru.dalvetix.screens.SettingsCallWidgetActivity;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public final class CallPanelFeature extends PaidFeature {

    @Override
    public String featureName() {
        return "call_panel";
    }

    @Override
    public Observable<Boolean> isEnabled() {
        // Reports the stored caller panel setting, the one the disable action clears and the module
        // is handed when it binds (the module itself may not be bound yet when the paid list arrives).
        return Observable.just(new SettingsCallWidgetActivity.WidgetState(SalonApp.instance).isActive());
    }

    @Override
    public Observable<?> createDisableAction() {
        return Observable.create(new CallPanelSwitchOff()).subscribeOn(AndroidSchedulers.mainThread());
    }

}
