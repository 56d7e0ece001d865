/*
 * Loads contacts by passing itself to ActionDispatcher kind 15 and ActionRunnable kind 2 through
 * AppUtils.runInBackground, with errors sent to ItemFunctions.ignoreError. The handler field is
 * bound to the looper of the thread that constructs the loader. onDestroy forwards to holder only
 * once holder has been set.
 */
package app.clients;

import android.os.Handler;

import app.calendarsync.ActionDispatcher;
import app.convert.ItemFunctions;
import app.runnables.ActionRunnable;
import app.util2.AppUtils;

import ru.dalvetix.sync.offline.sync.contacts.ContactsHolder;
import androidx.lifecycle.LifecycleOwner;

public final class ContactsListLoader extends ListLoader {
    public ContactsHolder holder;
    public Handler handler = new Handler();

    public ContactsListLoader(LifecycleOwner lifecycleOwner, ListLoader.ResultListener callback) {
        super(lifecycleOwner, callback);
    }

    @Override
    public void onDestroy() {
        if (holder != null) {
            holder.onDestroy();
        }
    }

    @Override
    public void load() {
        AppUtils.runInBackground(new ActionDispatcher(this, 15), new ActionRunnable(this, 2), ItemFunctions.ignoreError);
    }
}
