/*
 * Observable source that turns off device-sent SMS for the current master's customer event-created
 * notification. It clears the flag on the in-memory settings and builds form parameters from that
 * entry. It then sends them with putMasterSettings, using SettingsCallback wrapped in
 * MasterSettingsCallback as the callback.
 */
package app.bradavel;

import android.text.TextUtils;

import java.util.HashMap;

import app.api.callbacks.MasterSettingsCallback;
import app.api.callbacks.SalonRepository;
import trust.ApiProvider;
import app.util2.AppUtils;

import ru.dalvetix.SalonApp;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MasterSetting;
import ru.dalvetix.model.MasterSettings;
import rx.Observable;
import rx.Subscriber;

public final class SaveSmsSettingsAction implements Observable.OnSubscribe {

    @Override
    public final void call(Object o) {
        final Subscriber subscriber = (Subscriber) o;
        final MasterSettings settings = GlobalData.getInstance().getCurrentMaster().masterSettings;
        // With no master settings there is nothing to change, so it emits null and completes.
        if (settings == null) {
            subscriber.onNext(null);
            subscriber.onCompleted();
        } else {
            // A missing event-created entry is created so the flag can be set on it.
            if (settings.customer__event_created == null) {
                settings.customer__event_created = new MasterSetting();
            }
            // The change is made on the master's settings object before the request, so it holds
            // locally even if the request fails.
            settings.customer__event_created.is_send_sms_by_android = false;
            SalonRepository repository = SalonRepository.getInstance();
            SettingsCallback callback = new SettingsCallback(subscriber);
            AppUtils.prepareRequest(false);
            SalonsAPI api = ApiProvider.getApi();
            HashMap<String, String> params = new HashMap<>();
            MasterSetting eventCreated = settings.customer__event_created;
            // The flag was just cleared, so this parameter is always sent as "false".
            params.put("customer__event_created[is_send_sms_by_android]",
                    Boolean.toString(eventCreated != null && eventCreated.is_send_sms_by_android));
            // WhatsApp sending stays on only if it was on and reminders_via_messengers is allowed.
            // For example, on with the feature denied gives "false".
            params.put("customer__event_created[is_send_whatsapp_by_android]",
                    Boolean.toString(eventCreated != null
                            && eventCreated.is_send_whatsapp_by_android
                            && BradaVelManager.isFeatureAllowed(SalonApp.instance, "reminders_via_messengers")));
            if ((eventCreated != null && !TextUtils.isEmpty(eventCreated.sms_text)
                    ? settings.customer__event_created.sms_text : "") != null) {
                params.put("customer__event_created[sms_text]",
                        eventCreated != null ? eventCreated.sms_text : null);
            }
            // The session key from the repository authenticates the call.
            api.putMasterSettings(repository.getSessionKey(), params, new MasterSettingsCallback(callback));
        }
    }

}
