/*
 * Runs a pass that hands stored offline change rows to one handler per model class. The
 * constructor registers six EntityChangesListener handlers in a fixed order and subscribes to
 * connection state, so going ONLINE calls startSync. If its conditions hold, startSync submits an
 * OfflineSyncTransaction to TransactionManager. That transaction reads every EntityChanges row,
 * filters them per handler with DispatchAdapter kind 0, and calls each handler with its subset.
 * syncRunning keeps a second pass from starting while one is in flight. pendingAction is a
 * one-shot callback that runs after a pass ends or when no pass can start.
 */
package sync2;

import android.util.Log;

import com.activeandroid.query.Select;

import app.connection.ConnectionManager;
import app.connection.ConnectionStateListener;
import app.sync.changes2.MasterChangesHandler;
import app.sync.service.ServiceSynchronizer;
import app.task.TransactionManager;
import app.task.TransactionTask;
import app.util2.AppUtils;

import consumption.ConsumeSynchronizer;

import events.EventSyncer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import movements.MovementItemSync;

import ru.dalvetix.SalonApp;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.consumption.Consume;
import ru.dalvetix.model.stock.MovementItem;

public final class ContactSynchronizer implements ConnectionStateListener {
    /**
     * Static slot for a shared instance; nothing in this class assigns it.
     */
    public static ContactSynchronizer instance;
    /**
     * Set under the startSync lock and cleared only in onFinish, so a startSync call made while a
     * pass is queued or running takes the else branch.
     */
    public volatile boolean syncRunning;
    /**
     * Insertion order is kept, so handlers run in the order Consume, Master, Contact, Service,
     * Event, MovementItem.
     */
    public LinkedHashMap<Class, EntityChangesListener> listeners;
    /**
     * One-shot callback: every place that runs it also nulls it, so one assignment fires at most
     * once.
     */
    public Runnable pendingAction;

    public final class OfflineSyncTransaction extends TransactionTask {

        @Override
        public final void onStart() {

        }

        @Override
        public final void execute() {
            // Rows are read oldest first by ChangeTime, so the list given to each filter call is
            // in chronological order.
            java.util.List<EntityChanges> entityChangesList = new Select()
                    .from(EntityChanges.class)
                    .orderBy("ChangeTime")
                    .execute();

            // Each handler gets only the rows whose className equals its entity class name, and it
            // is called even when no row matches.
            for (final EntityChangesListener listener : listeners.values()) {
                List<EntityChanges> filteredChanges =
                        AppUtils.filter(entityChangesList,
                                new DispatchAdapter(listener, 0));
                listener.onChanges(filteredChanges);
            }
        }

        @Override
        public final void onError(Throwable error) {
            if (pendingAction != null) {
                pendingAction.run();
                pendingAction = null;
            }
        }

        @Override
        public final void onFinish() {
            // Clearing the guard here, after success or error, lets the next startSync begin a new
            // pass.
            syncRunning = false;
        }

        @Override
        public final void onSuccess() {
            if (pendingAction != null) {
                pendingAction.run();
                pendingAction = null;
            }
        }
        @Override
        public final int getTransactionId() {
            return 9387;
        }
    }

    /**
     * Registers itself with ConnectionManager.instance, so that instance must exist before
     * construction.
     */
    public ContactSynchronizer() {
        syncRunning = false;
        listeners = new LinkedHashMap<Class, EntityChangesListener>();
        listeners.put(Consume.class, new ConsumeSynchronizer());
        listeners.put(Master.class, new MasterChangesHandler());
        listeners.put(Contact.class, new app.contacts.sync.ContactSynchronizer());
        listeners.put(Service.class, new ServiceSynchronizer());
        listeners.put(Event.class, new EventSyncer());
        listeners.put(MovementItem.class, new MovementItemSync());

        ConnectionManager.instance.addListener(this);
    }

    /**
     * Synchronized so the syncRunning check and its set happen as one step between concurrent
     * callers.
     */
    public final synchronized void startSync() {
        Objects.requireNonNull(SalonApp.instance);
        // A pass starts only when offline mode is not required, none is running, a current master
        // exists and this is the main process; otherwise pendingAction runs at once so its caller
        // is not left waiting.
        if (!ConnectionManager.instance.isOfflineRequired()
                && !syncRunning
                && GlobalData.getInstance().getCurrentMaster() != null
                && SalonApp.instance.isMainProcess()) {
            Log.d("ContactSynchronizer", "start OfflineSyncTransaction");
            syncRunning = true;
            TransactionManager.instance.submit(new OfflineSyncTransaction());
        } else {
            if (pendingAction != null) {
                pendingAction.run();
                pendingAction = null;
            }
        }
    }

    @Override
    public final void onConnectionStateChanged(ConnectionManager.ConnectionState state) {
        // Only the ONLINE state triggers a pass; all other states are ignored.
        if (state == ConnectionManager.ConnectionState.ONLINE) {
            startSync();
        }
    }
}
