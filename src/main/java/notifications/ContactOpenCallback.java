/*
 * Handles the reply to a contact fetch started from a notification. In either case the progress
 * indicator is hidden first. A failure then goes to the repository's shared API error handling. A
 * success opens the contact screen for the fetched contact through the handler's activity.
 */
package notifications;

import android.content.Intent;

import app.api.callbacks.SalonRepository;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Contact;
import ru.dalvetix.screens.ContactActivity;

import app.util2.AppUtils;

public final class ContactOpenCallback implements Callback {
    public final NotificationHandler handler;

    public ContactOpenCallback(NotificationHandler notificationHandler) {
        this.handler = notificationHandler;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        AppUtils.dismissProgress(true);
        SalonRepository.getInstance().handleApiError(retrofitError, true);
    }

    @Override
    public final void success(Object obj, Response response) {
        Contact contact = (Contact) obj;
        AppUtils.dismissProgress(true);
        Intent intent = new Intent(this.handler.activity, ContactActivity.class);
        // The contact screen receives only the contact's id, under the key contact_id, and not the
        // contact object.
        intent.putExtra("contact_id", contact.id);
        this.handler.launchIntent(intent);
    }
}
