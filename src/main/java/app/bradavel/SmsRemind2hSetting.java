package app.bradavel;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.SmsSetting;
import rx.Observable;

/**
 * Feature: alarm about the upcoming meeting sent via sms.
 */
public final class SmsRemind2hSetting extends PaidFeatureSetting {

    @Override
    public final String featureName() {
        return "sms_from_device_event_remind_2_hours";
    }

    @Override
    public final Observable<Boolean> isEnabled() {
        Boolean enabled = GlobalData.getInstance()
                .getCurrentMaster()
                .getOrCreateSmsSettings()
                .filterByActive(true)
                .findByPeriodAndTarget(2, SmsSetting.Target.customer) != null;
        return Observable.just(enabled);
    }

    @Override
    public final Observable<?> createDisableAction() {
        return Observable.create(new DisableRemind2hSmsAction());
    }

}
