package app.api.callbacks;

import android.os.AsyncTask;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;

import app.util2.AppUtils;

/**
 * Forwards the contact's event list at once while ContactAssignTask handles a copy on the thread
 * pool.
 */
public final class ContactListSaveCallback extends SalonRepository.ApiCallback<ArrayList<Event>> {
    public final Callback callback;
    public final Contact contact;

    public ContactListSaveCallback(Contact contact, Callback callback) {
        this.contact = contact;
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

    @Override
    public final void success(ArrayList<Event> objects, Response response) {
        AppUtils.setLoading(false);
        // a copy of the received list is processed in the background
        ArrayList<Event> contacts = new ArrayList<>();
        contacts.addAll(objects);
        // The task gets its own list, so adding or removing items in objects does not reach it.
        // The same Event objects are shared, and the task may finish after the callback returns.
        new ContactAssignTask(this, contacts).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        callback.success(objects, response);

    }
}
