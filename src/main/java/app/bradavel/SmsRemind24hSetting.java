package app.bradavel;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.SmsSetting;

/**
 * Feature: send sms reminder about the upcoming meeting.
 */
public final class SmsRemind24hSetting extends PaidFeatureSetting {

    @Override
    public final String featureName() {
        return "sms_from_device_event_remind_24_hours";
    }

    @Override
    public final bf.a_2<Boolean> isEnabled() {
        Boolean enabled = GlobalData.getInstance()
                .getCurrentMaster()
                .getOrCreateSmsSettings()
                .getReminders(true)
                .findReminder(24, SmsSetting.Target.customer) != null;
        return new jf.i_2<>(enabled);
    }

    @Override
    public final bf.a_2<?> createDisableAction() {
        return bf.a_2.a(new DisableRemind24hSmsAction());
    }

}
