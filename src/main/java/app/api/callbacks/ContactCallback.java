/*
 * Wraps another callback for a Contact request: on success it hides the progress indicator, saves
 * the contact together with its references, then hands it to the wrapped callback; failures go
 * through the base ApiCallback handling first.
 */
package app.api.callbacks;

import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Contact;

public final class ContactCallback extends SalonRepository.ApiCallback<Contact> {
    public ContactCallback(final Callback callback) {
        this.delegate = callback;
    }

    public final Callback delegate;

    @Override
    public final void success(final Contact contact, final Response response) {
        AppUtils.showProgress(false);
        contact.saveWithReferences();
        this.delegate.success(contact, response);
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.delegate.failure(retrofitError);
    }
}
