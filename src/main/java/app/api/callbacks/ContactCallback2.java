/*
 * Handles a single-contact API response: on success it clears the loading flag, flags and saves
 * the contact locally, and passes the value returned by EntityChangeTracker.updateChange to the
 * wrapped callback instead of the raw contact.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.data.SalonQueries;
import app.reflect.EntityChangeTracker;
import app.util2.AppUtils;
import ru.dalvetix.model.Contact;

public final class ContactCallback2 extends SalonRepository.QuietApiCallback {
    private final boolean fromContacts;
    private final Callback callback;

    public ContactCallback2(final Callback callback) {
        this.callback = callback;
        // Set to true here, so every success path below marks the contact and saves it.
        fromContacts = true;
    }

    @Override
    public void success(final Object o, final Response response) {
        final Contact contact = (Contact) o;
        AppUtils.setLoading(false);
        if (fromContacts) {
            contact.isFromContactList = true;
            SalonQueries.saveModelSafely(contact);
        }
        callback.success(EntityChangeTracker.updateChange(contact.id, contact), response);
    }

    @Override
    public void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        callback.failure(retrofitError);
    }
}
