/*
 * Loads customer groups from the local ActiveAndroid table and, when the device is online, syncs
 * them with the server in the background. On start it hands the locally stored groups to the
 * client at once, then forces a background load. That load deletes local groups the server no
 * longer returns, saves the server list in one transaction and delivers it. A content observer on
 * CustomerGroupSpec.CONTENT_URI reloads when that data changes, and onReset unregisters it.
 */
package customergroup.loader;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import androidx.loader.content.AsyncTaskLoader;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;

import app.api.callbacks.SalonRepository;
import app.connection.ConnectionManager;
import trust.ApiProvider;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.model.customergroups.CustomerGroupSpec;

public final class CustomerGroupLoader extends AsyncTaskLoader {
    /**
     * Created and registered lazily in onStartLoading, then unregistered and set to null in
     * onReset, so repeated starts register it at most once.
     */
    public CustomerGroupObserver observer;

    public final class CustomerGroupObserver extends ContentObserver {
        public CustomerGroupObserver(Handler handler) {
            super(handler);
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // The base Loader forces a new load when the loader is started; otherwise it only
            // marks the content as changed.
            CustomerGroupLoader.this.onContentChanged();
        }
    }

    public final List<CustomerGroup> loadCustomerGroups() {
        List<CustomerGroup> result = new Select().from(CustomerGroup.class).execute();
        // An empty list stands in for a null query result, so callers can iterate over it without
        // a check.
        return result != null ? result : new ArrayList<CustomerGroup>();
    }

    @Override
    public final void deliverResult(Object info) {
        List list = (List) info;
        // Results that arrive after the loader was stopped or reset are dropped.
        if (isStarted()) {
            super.deliverResult(list);
        }
    }

    @Override
    public final void onCanceled(Object obj) {
        super.onCanceled((List) obj);
    }

    @Override
    public final void onReset() {
        onStopLoading();
        if (observer != null) {
            // Unregistering here keeps the resolver from holding the observer and this loader
            // after a reset.
            getContext().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
        super.onReset();
    }

    @Override
    public final void stopLoading() {
        super.stopLoading();
    }

    @Override
    public final Object loadInBackground() {
        // The local rows are the result whenever the device is offline.
        List list = loadCustomerGroups();
        if (ConnectionManager.instance.isOnline()) {
            try {
                // This network call runs on the loader's background thread, and any exception in
                // the sync below makes the result null.
                List<CustomerGroup> apiGroups = ApiProvider.getInstance().getCustomerGroups(SalonRepository.getInstance().getSessionKey());
                // Delete local groups that the server no longer returns
                for (CustomerGroup localGroup : (List<CustomerGroup>) list) {
                    // Groups are matched by id. For example, local ids 1, 2, 3 and server ids 2,
                    // 3, 4 delete group 1, then save 2, 3 and 4.
                    int id = localGroup.id;
                    CustomerGroup foundGroup = null;
                    for (CustomerGroup apiGroup : apiGroups) {
                        if (apiGroup.id == id) {
                            foundGroup = apiGroup;
                            break;
                        }
                    }
                    if (foundGroup == null) {
                        localGroup.delete();
                    }
                }
                // All saves commit together, and if any save throws, endTransaction in the finally
                // block runs without the success mark.
                ActiveAndroid.beginTransaction();
                try {
                    for (CustomerGroup group : apiGroups) {
                        group.save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
                list = apiGroups;
            } catch (Exception ex) {
                list = null;
            }
        }
        return list;
    }

    @Override
    public final void onStartLoading() {
        List list = loadCustomerGroups();
        if (isStarted()) {
            // The cached rows are shown at once, before the network refresh finishes.
            super.deliverResult(list);
        }
        if (observer == null) {
            observer = new CustomerGroupObserver(new Handler());
            getContext().getContentResolver().registerContentObserver(CustomerGroupSpec.CONTENT_URI, false, observer);
        }
        // Clears any change flagged while stopped, since forceLoad reloads anyway and a second
        // load would be redundant.
        takeContentChanged();
        forceLoad();
    }

    public CustomerGroupLoader(Context context) {
        super(context);
    }
}
