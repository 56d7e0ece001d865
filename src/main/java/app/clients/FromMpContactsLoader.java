/*
 * Supplies RemoteListLoader.load with a contact list through fetch. Online, it calls
 * SalonsAPI.getFromMPContactsMaster with an unpaginated request tied to the SalonRepository
 * session key and passes the callback through ListForwardCallback. Offline, one empty list is
 * shared by ChangeCollector kind 3 and TaskDispatcher kind 18, which delivers it.
 */
package app.clients;

import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.api.callbacks.ListForwardCallback;
import app.api.callbacks.SalonRepository;
import app.dispatch.TaskDispatcher;
import app.reflect.ChangeCollector;
import app.util2.AppUtils;

import retrofit.Callback;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.Contact;

import trust.ApiProvider;
import androidx.lifecycle.LifecycleOwner;

public final class FromMpContactsLoader extends RemoteListLoader {
    public FromMpContactsLoader(LifecycleOwner owner, ProgressBar progressBar, ResultListener listener) {
        super(owner, listener, progressBar);
    }

    @Override
    public final void fetch(Callback<List<Contact>> callback) {
        final ArrayList list = new ArrayList();
        if (isOnline()) {
            SalonRepository repository = SalonRepository.getInstance();
            SalonsAPI api = ApiProvider.getApi();

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("paginate", String.valueOf(Boolean.FALSE));
            params.put("session_key", repository.getSessionKey());

            api.getFromMPContactsMaster(
                    params,
                    new ListForwardCallback(callback)
            );
        } else {
            // ReportPredicates.selector0 is the error handler here, and its call with kind 0 does
            // nothing, so offline failures are dropped silently.
            AppUtils.runInBackground(
                    new ChangeCollector(list, 3),
                    new TaskDispatcher(callback, list, 18),
                    ReportPredicates.selector0
            );
        }
    }
}
