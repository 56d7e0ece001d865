/*
 * Routes clicks from many unrelated screens through a single View.OnClickListener class, so one
 * listener type can serve every screen it is built for. The constructor fixes a numeric kind and a
 * target object, and onClick casts target to the class that kind expects before calling into it.
 * Depending on the case, that call validates and saves profile data, sends an API request, starts
 * another activity, returns a result, updates a selection or dismisses a dialog. The target passed
 * in must match the kind's case, or the cast throws ClassCastException on the first click.
 */
package clicks;

import helpers.MasterState;

import helpers.QueryBuilder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;

import currency.CurrencyDialog;
import currency.ErrorTypeMatcher;


import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.GoogleCalendarSyncActivity;
import ru.dalvetix.screens.SettingsOfflineModeActivity;
import ru.dalvetix.screens.WebViewActivity;
import ru.eldenex.screens.profile.screens.email.ProfileEmailActivity;
import ru.eldenex.screens.profile.screens.services.NPSpecTreeActivity;
import ru.eldenex.screens.profile.screens.services.NPSpecializationsActivity;
import ru.eldenex.screens.profile.view.selectors.HorizontalSelectorView;
import ru.eldenex.screens.reports.dialogs.CellInfoDialogActivity;
import ru.eldenex.screens.reports.filter.DBEmployeeSelectionActivity;
import ru.eldenex.screens.reports.filter.DBReportDateActivity;
import ru.eldenex.screens.settings.online_order.DBWebOrderingSettingsActivity;
import ru.eldenex.screens.settings.online_order.WheelSelectorFragment;
import ru.eldenex.screens.settings.reminder.ReminderMenuActivity;
import ru.eldenex.screens.settings.schedule.ScheduleSettingsDBActivity;
import ru.eldenex.screens.settings.schedule.day_settings.DBDayScheduleSettingsActivity;
import ru.eldenex.screens.settings.schedule.day_settings.DaySettingsIds;

import app.ui.base.BaseSlideUpDialogFragment;
import app.api.callbacks.MasterPlainCallback;
import app.api.callbacks.SalonRepository;
import dbsettings.DbSettingsFragment;
import events.EventsFragment;
import online.OnlineOnlyFragment;
import app.reports.income.IncomeReportFragment;
import schedule.daysettings.DayScheduleSaveAction;
import trust.ApiProvider;
import helpers.UrlHelper;
import kotlin.jvm.internal.Intrinsics;

// Shared click listener; kind selects which screen's handler runs on target.
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Set once in the constructor; values 0 to 11 pick a case, and any other value falls to the
     * default branch.
     */
    public final int kind;
    /**
     * Kept as Object and cast per click, so a wrong pairing with kind is only detected when the
     * view is clicked.
     */
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                ProfileEmailActivity activity = (ProfileEmailActivity) target;
                String email = activity.emailInput.getText().toString();
                // A blank entry is checked before the format check, so an empty field gets the
                // empty-field toast rather than the invalid-email message.
                if (AppUtils.isBlank(email)) {
                    AppUtils.showToast(activity, R.string.registration_toast_text_empty);
                } else if (!AppUtils.isValidEmail(email, false)) {
                    AppUtils.showToastText(activity, activity.getResources().getString(R.string.error_message_error_email));
                } else {
                    // Only an email that passes both checks reaches the master; an invalid entry
                    // leaves the stored master unchanged.
                    Master master = activity.getMaster();
                    master.email = email;
                    activity.saveMaster(master);
                }
                return;
            }
            case 1: {
                CurrencyDialog fragment = (CurrencyDialog) target;
                SalonRepository repository = SalonRepository.getInstance();
                int id = fragment.selectedCurrency.id;
                ErrorTypeMatcher callback = new ErrorTypeMatcher(fragment);
                // The request carries the selected currency id and the repository's session key,
                // and its response goes to the ErrorTypeMatcher built around this dialog, wrapped
                // in MasterPlainCallback. Nothing here closes the dialog.
                ApiProvider.api().setMasterCurrency(id, repository.getSessionKey(), new MasterPlainCallback(callback));
                return;
            }
            case 2: {
                ComponentActivity activity = (NPSpecializationsActivity) target;
                // The clicked view's tag must hold an Integer; a null tag fails on unboxing with
                // NullPointerException, and any other type fails with ClassCastException.
                int specializationId = (Integer) view.getTag();
                Intent intent = new Intent(activity, NPSpecTreeActivity.class);
                intent.putExtra(NPSpecTreeActivity.extraProfGroupId, specializationId);
                // The result comes back to the specializations activity under request code 3945,
                // so its result handling has to check for that same code.
                activity.startActivityForResult(intent, 3945);
                return;
            }
            case 3: {
                HorizontalSelectorView selector = (HorizontalSelectorView) target;
                // Select the clicked child and deselect all others
                for (int index = 0; index < selector.container.getChildCount(); index++) {
                    // The loop runs to the last child even after the match. With three children
                    // and the second one clicked, children 0 and 2 are deselected and the adapter
                    // gets index 1. A view that is not a child leaves every child deselected and
                    // the adapter is not called.
                    if (selector.container.getChildAt(index) != view) {
                        selector.container.getChildAt(index).setSelected(false);
                    } else {
                        view.setSelected(true);
                        HorizontalSelectorView.SelectionAdapter listener = selector.adapter;
                        if (listener != null) {
                            // The adapter receives the clicked view's tag and its position among
                            // the container's children.
                            listener.bind(view.getTag(), index);
                        }
                    }
                }
                return;
            }
            case 4: {
                CellInfoDialogActivity activity = (CellInfoDialogActivity) target;
                activity.onBackPressed();
                // Called right after onBackPressed, this gives the closing activity no enter
                // animation and a fast fade-out instead of the default transition.
                activity.overridePendingTransition(0, R.anim.slideshow_fadeout_fast);
                return;
            }
            case 5: {
                DBReportDateActivity activity = (DBReportDateActivity) target;
                Intent intent = new Intent();
                intent.putExtra(DBReportDateActivity.intervalExtraKey, activity.selectedRange);
                // The chosen period goes back under intervalExtraKey.
                activity.setResult(Activity.RESULT_OK, intent);
                // The result is set before finish so the caller receives it together with
                // RESULT_OK.
                activity.finish();
                return;
            }
            case 6: {
                EventsFragment fragment = (EventsFragment) target;
                fragment.refreshRelay.fire();
                return;
            }
            case 7: {
                IncomeReportFragment fragment = (IncomeReportFragment) target;
                // The clicked view must be an ImageView, because the fragment is handed the view
                // itself as the switch to select.
                fragment.selectSwitch((ImageView) view);
                return;
            }
            case 8: {
                OnlineOnlyFragment fragment = (OnlineOnlyFragment) target;
                // Offline, the action relay is not fired; the user only sees the online-only
                // message.
                if (fragment.isOnline()) {
                    fragment.actionRelay.fire();
                } else {
                    AppUtils.showMessage(fragment.getActivity(), R.string.only_online_mode);
                }
                return;
            }
            case 9: {
                DbSettingsFragment fragment = (DbSettingsFragment) target;
                // Each card is tested by its own if rather than else-if, so every comparison runs
                // on each click.
                if (Intrinsics.areEqual(view, fragment.getBinding().scheduleCard)) {
                    FragmentActivity activity = fragment.getActivity();
                    // getActivity() returns null when the fragment is not attached; in that case
                    // this branch does nothing.
                    if (activity != null) {
                        QueryBuilder.open(activity, ScheduleSettingsDBActivity.class);
                    }
                }
                if (Intrinsics.areEqual(view, fragment.getBinding().onlineCard)) {
                    if (fragment.getActivity() != null) {
                        fragment.startActivity(new Intent(fragment.getActivity(), DBWebOrderingSettingsActivity.class));
                    }
                }
                if (Intrinsics.areEqual(view, fragment.getBinding().reminderCard)) {
                    FragmentActivity activity = fragment.getActivity();
                    if (activity != null) {
                        fragment.startActivity(new Intent(activity, ReminderMenuActivity.class));
                    }
                }
                if (Intrinsics.areEqual(view, fragment.getBinding().syncCard)) {
                    FragmentActivity activity = fragment.getActivity();
                    QueryBuilder.open(activity, GoogleCalendarSyncActivity.class);
                }
                if (Intrinsics.areEqual(view, fragment.getBinding().offlineCard)) {
                    FragmentActivity activity = fragment.getActivity();
                    QueryBuilder.open(activity, SettingsOfflineModeActivity.class);
                }
                if (Intrinsics.areEqual(view, fragment.getBinding().personalPageCard)) {
                    // The page is opened in the app's WebViewActivity, which receives the address
                    // under the url_extra key.
                    String url = UrlHelper.buildString(new StringBuilder().append("https://salon-app.example/masters/me?session_key="));
                    Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
                    intent.putExtra("url_extra", url);
                    fragment.startActivity(intent);
                }
                return;
            }
            case 10: {
                BaseSlideUpDialogFragment dialog = (WheelSelectorFragment) target;
                dialog.dismiss();
                return;
            }
            case 11: {
                DBDayScheduleSettingsActivity activity = (DBDayScheduleSettingsActivity) target;
                // After 20000 ms (20 s) the progress shown for the save is hidden again, whatever
                // the answer.
                activity.getBinding().container.postDelayed(() -> AppUtils.setProgressVisible(false), 20000L);
                // The non-salon branch uses this employee lookup; the salon branch stores its own
                // lookup in selectedMaster before employee selection.
                Master master = GlobalData.getInstance().resolveCurrentEmployee(false);
                if (!MasterState.isSalon()) {
                    // The activity is registered as the app's current activity before the progress
                    // indicator is shown and the schedule request is sent.
                    SalonApp.instance.currentActivity = activity;
                    AppUtils.setProgressVisible(true);
                    activity.requestSchedule(master, new DayScheduleSaveAction(activity));
                } else {
                    // Salon accounts pick an employee first
                    activity.selectedMaster = GlobalData.getInstance().resolveCurrentEmployee(false);
                    String title = activity.getString(R.string.dash_setting_salon_schedule_caption);
                    Intent intent = new Intent(activity, DBEmployeeSelectionActivity.class);
                    // With multiple selection false, the picker returns a single employee, and the
                    // result arrives under request code 22544.
                    intent.putExtra(DBEmployeeSelectionActivity.MULTIPLE_SELECTION_EXTRA, false);
                    intent.putExtra(DBEmployeeSelectionActivity.CAPTION_EXTRA, title);
                    activity.startActivityForResult(intent, 22544);
                }
                return;
            }
            default: {
                // Every kind outside 0 to 11 lands here, so its target must be a DaySettingsIds
                // dialog.
                BaseSlideUpDialogFragment dialog = (DaySettingsIds) target;
                dialog.dismiss();
                return;
            }
        }
    }

    /**
     * The target comes first and the kind second, the reverse of the field order.
     */
    public ClickDispatcher(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }
}
