/*
 * Stores a contact the server returned, with its isFromContactList flag set, logs the outcome, and
 * forwards the contact or the error to the wrapped callback.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Contact;

import app.data.SalonQueries;
import logging.AppLog;
import app.util2.AppUtils;

public final class ContactFromListCallback extends SalonRepository.ApiCallback<Contact> {
    public final Callback callback;

    public ContactFromListCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError error) {
        super.failure(error);
        AppLog.instance.log("Contact", "putContact fail");
        callback.failure(error);
    }

    @Override
    public final void success(Contact contact, Response response) {
        AppUtils.setLoading(false);
        AppLog.instance.log("Contact", "putContact success id=" + contact.id);
        // mark the contact as coming from the contact list
        contact.isFromContactList = true;
        // The flag is set before the save, so the stored row carries it, and the caller then
        // receives that same flagged object.
        SalonQueries.saveModelSafely(contact);
        callback.success(contact, response);

    }
}
