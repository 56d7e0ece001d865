/*
 * Relays a contacts result to a caller's callback after rewriting its contact list in place.
 * Failures are forwarded after the base QuietApiCallback handling.
 */
package app.api.callbacks;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.reflect.EntityChangeTracker;
import app.util2.AppUtils;
import ru.dalvetix.api.results.ContactsResult;
import ru.dalvetix.model.Contact;

/**
 * Relays a contacts result after running its contacts through EntityChangeTracker.mergeChanges,
 * matching stored changes by contact id.
 */
public final class ContactsMergeCallback extends SalonRepository.QuietApiCallback {
    public final Callback callback;

    @Override
    public final void success(Object returnData, final Response response) {
        ContactsResult contactsResult = (ContactsResult) returnData;
        AppUtils.showProgress(false);
        // The contacts are copied first because the original list is cleared next. Merging
        // straight from it would leave mergeChanges with an empty input.
        List list = new ArrayList(contactsResult.contacts);
        contactsResult.contacts.clear();
        contactsResult.contacts.addAll(EntityChangeTracker.mergeChanges((Contact contact) -> contact.id, list, Contact.class));
        // The same ContactsResult object goes back, now holding the merged contacts.
        this.callback.success(contactsResult, response);
    }

    public ContactsMergeCallback(final Callback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }
}
