/*
 * Holds one customer group and loads its contacts. load runs CustomerGroupContactsCollector, which
 * fills items and the ContactsHolder, and uses LoaderRunnable kind 0 as the completion step that
 * posts to handler. onDestroy releases the holder if the collector has created one.
 */
package app.clients;

import android.os.Handler;

import app.convert.ItemFunctions;
import app.util2.AppUtils;

import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.sync.offline.sync.contacts.ContactsHolder;
import androidx.lifecycle.LifecycleOwner;

public final class CustomerGroupLoader extends ListLoader {
    public CustomerGroup group;
    public ContactsHolder holder;
    public Handler handler = new Handler();

    public CustomerGroupLoader(LifecycleOwner lifecycleOwner, CustomerGroup group, ListLoader.ResultListener callback) {
        super(lifecycleOwner, callback);
        this.group = group;
    }

    @Override
    public void onDestroy() {
        if (holder != null) {
            holder.onDestroy();
        }
    }

    @Override
    public void load() {
        AppUtils.runInBackground(new CustomerGroupContactsCollector(this), new LoaderRunnable(this, 0), ItemFunctions.ignoreErrorAlt);
    }
}
