package app.bradavel;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MasterSettings;

/**
 * Feature: disable Sms notification about the created event.
 */
public final class SmsCreationSetting extends PaidFeatureSetting {

    @Override
    public final String featureName() {
        return "sms_from_device_event_creation";
    }

    @Override
    public final bf.a_2<Boolean> isEnabled() {
        MasterSettings settings = GlobalData.getInstance().getCurrentMaster().masterSettings;
        Boolean enabled = settings != null && settings.customer__event_created != null && settings.customer__event_created.is_send_sms_by_android;
        return new jf.i_2<>(enabled);
    }

    @Override
    public final bf.a_2<?> createDisableAction() {
        return bf.a_2.a(new SaveSmsSettingsAction());
    }

}
