package app.bradavel;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.SmsSetting;
import rx.Observable;

/**
 * Feature: send sms reminder about the upcoming meeting.
 */
public final class SmsRemind24hSetting extends PaidFeatureSetting {

    @Override
    public final String featureName() {
        return "sms_from_device_event_remind_24_hours";
    }

    @Override
    public final Observable<Boolean> isEnabled() {
        Boolean enabled = GlobalData.getInstance()
                .getCurrentMaster()
                .getOrCreateSmsSettings()
                .filterByActive(true)
                .findByPeriodAndTarget(24, SmsSetting.Target.customer) != null;
        return Observable.just(enabled);
    }

    @Override
    public final Observable<?> createDisableAction() {
        return Observable.create(new DisableRemind24hSmsAction());
    }

}
