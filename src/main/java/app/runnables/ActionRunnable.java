/*
 * Casts target to the class that kind expects and runs one UI step on it, so a mismatched target
 * throws ClassCastException. Kinds 0 through 6 each have a case, and every other value reloads the
 * calendar of a schedule settings screen.
 */
package app.runnables;

import android.app.Activity;
import android.view.View;

import app.clients.ContactsListLoader;
import app.profile.AvatarLoadListener;
import app.profile.DashboardFragment;
import app.reports.dashboard.MasterPicker;
import app.schedule.ScheduleCalendarView;
import app.ui.contacts.ContactsFragment;

import ru.dalvetix.screens.stock.stockops.StockOperationActivity;
import ru.eldenex.screens.dashboard.dialogs.DBNotificationsHintDialogActivity;
import ru.eldenex.screens.settings.schedule.ScheduleSettingsDBActivity;

import settings.notification.ScreenActionRunnable;

/**
 * Runs one of several deferred screen actions; {@code kind} selects the action
 * and {@code target} is the object it acts on.
 */
public final class ActionRunnable implements Runnable
{

    public final Object target;

    public final int kind;

    public ActionRunnable(final Object target, final int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run()
    {

        switch (kind)
        {
            case 0:

                final StockOperationActivity activity = (StockOperationActivity)target;
                activity.submit();
                break;
            case 1:

                final ContactsFragment fragment = (ContactsFragment)target;
                fragment.getBinding().listView.setVisibility(View.VISIBLE);
                break;
            case 2:

                final ContactsListLoader contactsListLoader = (ContactsListLoader)target;
                // This case does not act directly; it posts a ScreenActionRunnable of kind 8 to
                // the loader's handler, so that step runs later on the handler's thread.
                contactsListLoader.handler.post(new ScreenActionRunnable(contactsListLoader, 8));
                break;
            case 3:

                final Activity dbNotificationsHintDialogActivity = (DBNotificationsHintDialogActivity)target;
                dbNotificationsHintDialogActivity.finish();
                // Calling overridePendingTransition with 0, 0 right after finish turns off the
                // activity's closing animation.
                dbNotificationsHintDialogActivity.overridePendingTransition(0, 0);
                break;
            case 4:

                final DashboardFragment dashboardFragment = (DashboardFragment)target;
                // The click is skipped once the fragment is detached from its activity.
                if (dashboardFragment.getActivity() != null)
                {
                    dashboardFragment.newEventsTab.performClick();
                }
                break;
            case 5:

                final AvatarLoadListener avatarLoadListener = (AvatarLoadListener)target;
                // hintShown is set before showHints is called, so a later run of this case skips
                // the hints while the flag stays true.
                if (!avatarLoadListener.fragment.notificationsBar.hintShown)
                {
                    avatarLoadListener.fragment.notificationsBar.hintShown = true;
                    avatarLoadListener.fragment.notificationsBar.showHints(avatarLoadListener.fragment);
                }
                break;
            case 6:

                final MasterPicker masterPicker = (MasterPicker)target;
                // The picker's multiSelect flag chooses between the multi-selection and
                // single-selection flows.
                if(masterPicker.multiSelect) {
                    masterPicker.startMultiSelect();
                } else {
                    masterPicker.startSingleSelect();
                }
                break;
            default:

                // The default branch covers any kind above 6 or below 0, and each of them is
                // treated as a schedule reload.
                ScheduleSettingsDBActivity scheduleSettingsDBActivity = (ScheduleSettingsDBActivity) ActionRunnable.this.target;
                ScheduleCalendarView controllerFlex = scheduleSettingsDBActivity.controllerFlex;
                controllerFlex.reloadSchedule();
                break;
        }
    }
}
