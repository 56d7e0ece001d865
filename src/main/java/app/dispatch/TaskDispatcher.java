/*
 * Runs one of many small deferred actions through a single Runnable class, where the kind number
 * passed to the constructor picks the branch in run() and the two untyped values are cast to
 * whatever that branch needs. A caller must pair each kind with arguments of exactly the expected
 * types, or the casts in run() throw ClassCastException when the task runs. The branches range
 * from serial executor hand-off and employee list merging into the local database, through SMS
 * notification dispatch, to screen launches and view updates. Any kind without its own case falls
 * through to posting a success callback on the main thread.
 */
package app.dispatch;

import android.database.sqlite.SQLiteConstraintException;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import androidx.lifecycle.LifecycleOwner;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import retrofit.Callback;

import ru.dalvetix.model.EmployeePaginationResult;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.ServiceToEmployee;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.screens.ImportContactsActivity;
import ru.dalvetix.screens.master_sms.AddReminderSettingActivity;
import ru.dalvetix.screens.master_sms.EditReminderActivity;
import ru.dalvetix.screens.settings.modern.ModernNotificationEditActivity;
import ru.dalvetix.screens.settings.modern.NotificationInformationActivity;
import ru.dalvetix.screens.stock.session.SessionMovementListActivity;
import ru.dalvetix.screens.stock.session.StockSessionOperationActivity;
import ru.dalvetix.sync.offline.sync.holder.EntityHolder;
import ru.eldenex.screens.contacts.card.CustomerCardDBActivity;
import ru.eldenex.screens.contacts.view.GroupsListSelectorView;

import app.api.callbacks.FixedSlotsCallback;
import app.api.callbacks.PaginatedEmployeeCallback;
import app.api.callbacks.SalonRepository;
import app.api.callbacks.WorkSlotsCallback;
import clientcard.ClientCardFragment;
import app.clients.CustomerGroupLoader;
import app.clients.SuccessCallRunnable;
import app.ui.contacts.ContactsFragment;
import app.ui.contacts.ListCallback;
import app.data.SalonQueries;
import app.listeners3.SmsSettingsFragment;
import logging.AppLog;
import app.screens.DayActionScreen;
import app.util2.ListUtils;
import app.session.edit.ConfirmSessionScreen;
import app.session.edit.UpdateEventTask;
import tasks.TaskManager;
import app.template.SmsServiceConnector;
import kotlin.jvm.internal.Intrinsics;

public final class TaskDispatcher implements Runnable {
    /**
     * First argument for the chosen branch, often the screen, fragment or callback that owns the
     * action; its type depends entirely on kind.
     */
    public final Object first;
    /**
     * Second argument for the chosen branch, usually the data item the action works on, such as an
     * event, date or result page.
     */
    public final Object second;
    /**
     * Selects which branch of run() executes; it is fixed at construction, so one instance always
     * performs the same action.
     */
    public final int kind;

    public TaskDispatcher(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Starts true and is only changed by case 12, the one branch that reads it.
        int kind = this.kind;
        boolean notificationsEnabled = true;
        switch (kind) {
            case 0:
                // Runs the queued task, then in the finally block asks the executor for its next
                // task, so the queue keeps moving even when the task throws.
                Objects.requireNonNull((ListUtils.SerialExecutor) this.first);
                try {
                    ((Runnable) this.second).run();
                    return;
                } finally {
                    ((ListUtils.SerialExecutor) this.first).scheduleNext();
                }
            // Merges one fetched page of employees into the locally stored hosted masters,
            // replaces their service links, requests their slots, then deletes stored masters that
            // are no longer in the page.
            case 6:
                Objects.requireNonNull((PaginatedEmployeeCallback) this.first);
                EmployeePaginationResult result = (EmployeePaginationResult) this.second;
                // Snapshot of stored masters taken before saving; it is used both to carry over
                // slot data and to find masters to delete.
                List<Master> existingObjects = SalonQueries.getCurrentHostedMasters();
                for (Master currentMaster : result.employees) {
                    if (GlobalData.getInstance().getCurrentMaster() != null) {
                        currentMaster.hostMasterId = GlobalData.getInstance().getCurrentMaster().id;
                    }
                    Master newMaster = Master.findById(existingObjects, currentMaster.id);
                    // Saving the fetched record would otherwise drop the work slots already stored
                    // for this master, since they are copied from the stored copy.
                    if (newMaster != null) {
                        currentMaster.workSlots = newMaster.workSlots;
                        currentMaster.public_work_slots = newMaster.public_work_slots;
                    }
                    currentMaster.saveWithReferences();
                    // Deletes all service links for this master before re-inserting one per
                    // current service, so services removed on the server do not linger; an
                    // employee with no services ends with no links.
                    new Delete().from(ServiceToEmployee.class).where("MasterId=?", new Object[]{Integer.valueOf(currentMaster.id)}).execute();
                    for (Service service : currentMaster.getServicesFromEmployerOrEmpty()) {
                        new ServiceToEmployee(currentMaster.id, service.id).save();
                    }
                    SalonRepository.getInstance().loadWorkSlotsFor(currentMaster, new WorkSlotsCallback());
                    SalonRepository.getInstance().getFixedSlots(currentMaster, new FixedSlotsCallback());
                }
                // What remains after removal are stored masters not matched by any fetched
                // employee, and these are the ones deleted below.
                existingObjects.removeAll(result.employees);
                ActiveAndroid.beginTransaction();
                try {
                    for (Master deleteAllEmployees : existingObjects) {
                        deleteAllEmployees.delete();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                    return;
                } catch (SQLiteConstraintException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return;
                } finally {
                    ActiveAndroid.endTransaction();
                }
            case 7:
                NotificationSetting setting = (NotificationSetting) this.first;
                Event event = (Event) this.second;
                SmsServiceConnector smsServiceConnector = SmsServiceConnector.instance;
                Objects.requireNonNull(smsServiceConnector);
                AppLog.INSTANCE.debug("SmsNotificationManager", "Connection.sendSessionEventSMSNotification start dispatching notification:" + setting + " event:" + event.id);
                // When the SMS service is not bound, the notification is dropped with just a debug
                // log rather than queued.
                if (!smsServiceConnector.isConnected()) {
                    AppLog.INSTANCE.debug("SmsNotificationManager", "sendSessionEventSMSNotification notification missed, no connection");
                    return;
                }
                try {
                    // Events without a contact are skipped silently, since there is no recipient
                    // for the message.
                    if (event.contact != null) {
                        smsServiceConnector.service.applyNotificationSetting(setting, event);
                        return;
                    }
                    return;
                } catch (RemoteException e) {
                    AppLog log = AppLog.INSTANCE;
                    log.debug("SmsNotificationManager", "exception while sending session notification: " + setting);
                    log.error(e);
                    return;
                }
            case 9:
                DayActionScreen screen = (DayActionScreen) this.first;
                Date date = (Date) this.second;
                // Flips the day-off state for the given date for the employee resolved by
                // GlobalData; the boolean argument is passed to that resolver as written.
                screen.owner.syncHelper.toggleDayoff(date, GlobalData.getInstance().resolveCurrentEmployee(true));
                return;
            case 10:
                AddReminderSettingActivity addReminderSettingActivity = (AddReminderSettingActivity) this.first;
                SmsSetting smsSetting = (SmsSetting) this.second;
                // Opens the reminder editor for the tapped setting with the activity's current
                // mode, using request code 1 so the result returns to that activity.
                EditReminderActivity.startForResult(addReminderSettingActivity, smsSetting, AddReminderSettingActivity.getMode(addReminderSettingActivity), 1);
                return;
            case 11:
                UpdateEventTask updateEventTask = (UpdateEventTask) this.first;
                Event event2 = (Event) this.second;
                // Hands the updated event back through the confirmation screen held by the task.
                ConfirmSessionScreen.returnEventResult(updateEventTask.screen, event2);
                return;
            case 12:
                SmsSettingsFragment smsSettingsFragment = (SmsSettingsFragment) this.first;
                ImportContactsActivity.SelectionState smsSetting2 = (ImportContactsActivity.SelectionState) this.second;
                int flags = SmsSettingsFragment.DEFAULT_FLAGS;
                Objects.requireNonNull(smsSettingsFragment);
                TaskManager taskManager = !smsSetting2.enabled ? TaskManager.instance : TaskManager.instance;
                // The value sent is the inverse of the selection state, so enabled true turns
                // notifications off and enabled false turns them on.
                if (smsSetting2.enabled) {
                    notificationsEnabled = false;
                }
                taskManager.setNotificationsEnabled(notificationsEnabled);
                // Refresh runs after the manager is updated so the fragment shows the new state.
                smsSettingsFragment.refreshNotifications();
                return;
            case 13:
                ModernNotificationEditActivity notificationEditActivity = (ModernNotificationEditActivity) this.first;
                NotificationInformationActivity.NotificationInfo notificationInfo = (NotificationInformationActivity.NotificationInfo) this.second;
                NotificationInformationActivity.start(notificationEditActivity, notificationInfo);
                return;
            case 14:
                SessionMovementListActivity movementListActivity = (SessionMovementListActivity) this.first;
                MovementItem movementItem = (MovementItem) this.second;
                // Opens the stock operation screen for the tapped movement, using its own
                // operation type and passing null for the second argument.
                StockSessionOperationActivity.launch(movementListActivity, null, movementItem.operation_type, movementItem, 3952);
                return;
            case 15:
                EntityHolder entityHolder = (EntityHolder) this.first;
                LifecycleOwner lifecycleOwner = (LifecycleOwner) this.second;
                Objects.requireNonNull(entityHolder);
                // Registers the holder as an observer, so it receives the owner's later lifecycle
                // events.
                lifecycleOwner.getLifecycle().addObserver(entityHolder);
                return;
            case 16:
                ContactsFragment mainFragment = (ContactsFragment) this.first;
                GroupsListSelectorView.GroupOption item = (GroupsListSelectorView.GroupOption) this.second;
                Intrinsics.checkNotNullParameter(mainFragment, "this$0");
                Intrinsics.checkNotNullParameter(item, "$item");
                // The buttons are updated before the adapter flags change, using the fragment's
                // current selection mode and selected group.
                mainFragment.getActionsController().updateButtons(true, mainFragment.isSelectionMode(), mainFragment.selectedGroup);
                // Editing is only switched off here in selection mode; outside it the adapter
                // keeps whatever editable value it already had.
                if (mainFragment.isSelectionMode()) {
                    mainFragment.adapter.editable = false;
                }
                mainFragment.adapter.selectionMode = mainFragment.isSelectionMode();
                // Builds a loader for the chosen group's customers and swaps it in as the
                // fragment's presenter, so the list reloads for that group.
                CustomerGroupLoader customerGroupsPresenter = new CustomerGroupLoader(mainFragment, item.group, new ListCallback(mainFragment, 1));
                ContactsFragment.replacePresenter(mainFragment, customerGroupsPresenter);
                return;
            case 17:
                ClientCardFragment.PaddingListener receiver = (ClientCardFragment.PaddingListener) this.first;
                CustomerCardDBActivity activity = (CustomerCardDBActivity) this.second;
                Intrinsics.checkNotNullParameter(receiver, "$receiver");
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Sends the bottom edge of the fragment switch and the height of the button layout
                // to the listener, so it can pad its content to stay clear of them.
                receiver.onPaddingChanged(activity.getBinding().fragmentSwitch.getBottom(), activity.getBinding().buttonLayout.getHeight());
                return;
            default:
                // Wraps the callback and result list in a runnable posted to the main looper, so
                // the callback always runs on the UI thread whatever thread invoked run().
                new Handler(Looper.getMainLooper()).post(new SuccessCallRunnable((Callback) this.first, (ArrayList) this.second, 1));
                return;
        }
    }
}
