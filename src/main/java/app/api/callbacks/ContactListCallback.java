/*
 * Marks each returned Contact as coming from the contact list and saves it with its references,
 * then hands the whole list to the wrapped callback. Failures get the base handling and are then
 * forwarded.
 */
package app.api.callbacks;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Contact;
import app.util2.AppUtils;

public final class ContactListCallback extends SalonRepository.ApiCallback<List<Contact>> {

    public final Callback callback;

    public ContactListCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(List<Contact> contactList, Response response) {
        AppUtils.setLoadingVisible(false);

        // The flag is set before saveWithReferences so the stored row carries it. An empty list
        // skips the loop and still reaches the callback.
        for (Contact c : contactList) {

            c.isFromContactList = true;
            c.saveWithReferences();
        }

        callback.success(contactList, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

}
