/*
 * Paid-feature entry for device-sent SMS on event creation. isEnabled emits true only when master
 * settings, the event-created entry and its send-by-Android flag are all present and set. The
 * disable action runs SaveSmsSettingsAction.
 */
package app.bradavel;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MasterSettings;
import rx.Observable;

/**
 * Feature: disable Sms notification about the created event.
 */
public final class SmsCreationSetting extends PaidFeature {

    @Override
    public final String featureName() {
        return "sms_from_device_event_creation";
    }

    @Override
    public final Observable<Boolean> isEnabled() {
        MasterSettings settings = GlobalData.getInstance().getCurrentMaster().masterSettings;
        Boolean enabled = settings != null && settings.customer__event_created != null && settings.customer__event_created.is_send_sms_by_android;
        return Observable.just(enabled);
    }

    @Override
    public final Observable<?> createDisableAction() {
        return Observable.create(new SaveSmsSettingsAction());
    }

}
