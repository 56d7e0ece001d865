/*
 * Places a phone call to an event's contact, and only when CALL_PHONE is granted. For events
 * flagged by isFromAvitoChain that have no phone digits, it instead sends getReviewToCustomer with
 * the contact's id and the session key, and TemporaryPhoneCallback handles the reply through a
 * message callback. Any other event without digits does nothing.
 */
package app.sessioncard;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.util2.AppUtils;
import app.api.callbacks.SalonRepository;
import app.api.callbacks.TemporaryPhoneCallback;
import trust.ApiProvider;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.Event;
import androidx.core.content.ContextCompat;

public final class ContactCaller {

    public static void callContact(Activity activity, Event event) {
        // A null event, a null contact or a missing permission returns silently without any
        // message.
        if (event == null || event.contact == null
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (event.isFromAvitoChain()) {
            if (TextUtils.isEmpty(event.contact.getDigitsPhone())) {
                SalonRepository salonRepository = SalonRepository.getInstance();
                ShowMessageCallback messageCallback = new ShowMessageCallback(activity);
                AppUtils.setProgressVisible(false);
                SalonsAPI salonsAPI = ApiProvider.getApi();
                TemporaryPhoneCallback callback = new TemporaryPhoneCallback(messageCallback);
                String sessionKey = salonRepository.getSessionKey();
                // Despite the variable name, the value sent is the contact's id.
                int event_id = event.contact.id;

                salonsAPI.getReviewToCustomer(event_id, sessionKey, callback);
                return;
            }
        } else if (TextUtils.isEmpty(event.contact.getDigitsPhone())) {
            return;
        }
        // This line is reached only when the contact has a non-empty digits phone.
        AppUtils.callPhone(activity, event.contact.getDigitsPhone());
    }
}
