/*
 * Base class for loaders whose list comes from an asynchronous fetch. load shows the progress bar
 * and calls fetch with a callback. On success, the callback hides the bar, replaces items and
 * reapplies the stored query through filter. On failure, it only hides the bar and keeps the old
 * items. Subclasses call isOnline inside fetch to choose between the network and local data.
 */
package app.clients;

import android.view.View;
import android.widget.ProgressBar;

import java.util.List;

import app.connection.ConnectionManager;
import app.filter.DispatchFunction;
import app.result.FindResult;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Contact;
import androidx.lifecycle.LifecycleOwner;

public abstract class RemoteListLoader extends ListLoader {
    public FindResult<ProgressBar> progressBar;

    public RemoteListLoader(LifecycleOwner owner, ResultListener listener, ProgressBar progressBar) {
        super(owner, listener);
        // FindResult allows the progress bar to be null, and each use checks value before touching
        // it.
        this.progressBar = new FindResult<>(progressBar);
    }

    @Override
    public final void onDestroy() {
        if (progressBar.value != null) {
            (progressBar.value).setVisibility(View.GONE);
        }
    }

    public abstract void fetch(Callback<List<Contact>> callback);

    @Override
    public final void load() {
        if (progressBar.value != null) {
            (progressBar.value).setVisibility(View.VISIBLE);
        }
        fetch(new Callback<List<Contact>>() {

            @Override
            public void failure(RetrofitError retrofitError) {
                RemoteListLoader.this.progressBar.ifPresent(DispatchFunction.HIDE_PROGRESS);
            }

            @Override
            public void success(List<Contact> contacts, Response response) {
                if (RemoteListLoader.this.progressBar.value != null) {
                    (RemoteListLoader.this.progressBar.value).setVisibility(View.GONE);
                }
                RemoteListLoader.this.items.clear();
                RemoteListLoader.this.items.addAll(contacts);
                // Reusing the stored query keeps any search typed while the request was in flight.
                filter(RemoteListLoader.this.query);
            }
        });
    }

    public final boolean isOnline() {
        return !ConnectionManager.instance.isOfflineRequired();
    }
}
