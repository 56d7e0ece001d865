/*
 * Fetches a contact list for the current master and stores the contacts' ids so the list can be
 * rebuilt without the network. Online, ListRelayCallback feeds a relay that writes the ids to the
 * salon_preferences SharedPreferences under getStorageKey and then passes the list on. Offline,
 * the ids stored under the same key are read back and resolved through SalonQueries. Both paths
 * end in the callback that RemoteListLoader.load supplies.
 */
package app.clients;

import android.content.Context;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.api.callbacks.ListRelayCallback;
import app.api.callbacks.SalonRepository;
import app.filter.DispatchFunction;
import app.salon.flows.ReportFunction;
import app.util.CaseRunnable;
import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.SalonApp;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

import trust.ApiProvider;
import helpers.QueryBuilder;
import androidx.lifecycle.LifecycleOwner;
import android.text.TextUtils;
import app.data.SalonQueries;

public final class PassiveContactsLoader extends RemoteListLoader {
    public PassiveContactsLoader(LifecycleOwner owner, ProgressBar progressBar, ResultListener listener) {
        super(owner, listener, progressBar);
    }

    /**
     * Gives each master its own key, so masters do not read each other's stored ids. For example,
     * master id 7 yields "KEY_PASSIVE_CONTACTS.7". With no current master, the bare prefix without
     * the dot is used.
     */
    public final String getStorageKey() {
        Master master = GlobalData.getInstance().getCurrentMaster();
        if (master == null) {
            return "KEY_PASSIVE_CONTACTS";
        }
        return QueryBuilder.builderOf("KEY_PASSIVE_CONTACTS.").append(master.id).toString();
    }

    @Override
    public final void fetch(Callback<List<Contact>> callback) {
        if (isOnline()) {
            SalonRepository repository = SalonRepository.getInstance();
            Callback relay = new Callback<List<Contact>>() {

                @Override
                public void failure(RetrofitError retrofitError) {
                    // A failed request stores nothing, so the ids from the last successful load
                    // stay available offline.
                    callback.failure(retrofitError);
                }

                @Override
                public void success(List<Contact> list, Response response) {
                    // The ids are joined with commas and saved before the
                    // callback runs; the key is computed when the response arrives, so it belongs
                    // to the master current at that moment.
                    SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit().putString(
                            PassiveContactsLoader.this.getStorageKey(),
                            AppUtils.join(AppUtils.map(list, ReportFunction.contactIdStringer), ",")).apply();
                    // apply() updates the in-memory preferences at once and writes to disk later,
                    // so an offline read made right after this already sees the new ids.
                    callback.success(list, response);
                }
            };
            SalonsAPI api = ApiProvider.getApi();

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("paginate", String.valueOf(Boolean.FALSE));
            params.put("session_key", repository.getSessionKey());

            api.getPassiveContactsMaster(
                    params,
                    new ListRelayCallback(relay)
            );
        } else {
            // The offline branch gets a fresh list, filled in the background and delivered through
            // CaseRunnable; errors go to DispatchFunction.IGNORE_ERROR.
            ArrayList list = new ArrayList();
            AppUtils.runInBackground(
                    () -> {
                        // The ids saved by the last online load pick the user's contacts; ids
                        // with no stored contact are skipped.
                        String ids = SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).getString(getStorageKey(), "");
                        // A missing key returns the default passed to getString, so a master never
                        // loaded online gets an empty list.
                        if (!TextUtils.isEmpty(ids)) {
                            // For example, a stored value of "12,40" looks up contact 12 and then
                            // contact 40, in that order.
                            for (String id : ids.split(",")) {
                                Contact contact = SalonQueries.getOwnedContactById(Integer.parseInt(id));
                                if (contact != null) {
                                    list.add(contact);
                                }
                            }
                        }
                    },
                    new CaseRunnable(callback, list, 11),
                    DispatchFunction.IGNORE_ERROR
            );
        }
    }
}
