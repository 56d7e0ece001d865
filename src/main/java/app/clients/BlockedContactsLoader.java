/*
 * Supplies the contact list for RemoteListLoader.load through fetch. Online, it calls
 * SalonsAPI.getBlockedContactsMaster with the SalonRepository session key and a ListCallback that
 * wraps the given callback. Offline, one empty list goes to both ValidKeyCollector and
 * SuccessCallbackRunnable kind 0, so the callback later receives that same list instance on the
 * main thread with a null Response. Errors go to ReportFunction.errorIgnorer.
 */
package app.clients;

import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.api.callbacks.ListCallback;
import app.api.callbacks.SalonRepository;
import app.cache.ValidKeyCollector;
import app.util2.AppUtils;

import retrofit.Callback;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.Contact;

import app.salon.flows.ReportFunction;
import trust.ApiProvider;
import androidx.lifecycle.LifecycleOwner;

public final class BlockedContactsLoader extends RemoteListLoader {
    public BlockedContactsLoader(LifecycleOwner owner, ProgressBar progressBar, ResultListener listener) {
        super(owner, listener, progressBar);
    }

    @Override
    public final void fetch(Callback<List<Contact>> callback) {
        final ArrayList list = new ArrayList();
        if (isOnline()) {
            SalonRepository repository = SalonRepository.getInstance();
            SalonsAPI api = ApiProvider.getApi();

            HashMap<String, String> params = new HashMap<String, String>();
            // String.valueOf(Boolean.FALSE) yields "false", which asks for the whole list without
            // pagination.
            params.put("paginate", String.valueOf(Boolean.FALSE));
            params.put("session_key", repository.getSessionKey());
            api.getBlockedContactsMaster(
                    params,
                    (Callback) new ListCallback(callback)
            );
        } else {
            AppUtils.runInBackground(
                    new ValidKeyCollector(list),
                    new SuccessCallbackRunnable(callback, list, 0),
                    ReportFunction.errorIgnorer
            );
        }
    }
}
