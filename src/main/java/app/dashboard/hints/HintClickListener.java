/*
 * One click listener shared by many unrelated screens. The constructor's second argument picks the
 * action, and target is cast to the type that action expects, so a mismatched pair fails with
 * ClassCastException only when the view is clicked. Kinds 0 to 13 have their own branch, and any
 * other value falls through to the day-schedule break picker. Actions include closing the profile
 * hint with a result, switching dashboard event tabs, opening the drawer, saving personal data and
 * returning an employee selection.
 */
package app.dashboard.hints;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import app.util2.AppUtils;

import retrofit.Callback;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.SmsSettingsActivity;
import ru.dalvetix.screens.master_sms.MasterRemindSettingsActivity;
import ru.dalvetix.screens.schedule.AfterSessionBreakActivity;
import ru.eldenex.screens.dashboard.dialogs.DBProfileHintDialogActivity;
import ru.eldenex.screens.development.DbCustomersFragment;
import ru.eldenex.screens.paywall.trial.PaywallTrialActivity;
import ru.eldenex.screens.profile.screens.PersonalDataActivity;
import ru.eldenex.screens.reports.filter.DBEmployeeSelectionActivity;
import ru.eldenex.screens.reviews.NewReviewListActivity;
import ru.eldenex.screens.reviews.NewReviewsActivity;
import ru.eldenex.screens.settings.reminder.ReminderMenuActivity;
import ru.eldenex.screens.settings.schedule.ScheduleSettingsDBActivity;
import ru.eldenex.screens.settings.schedule.day_settings.DaySettingsIds;
import ru.eldenex.screens.settings.schedule.day_settings.DBDayScheduleSettingsActivity;

import profile.ui.PortfolioViewHolder;
import app.dialog.SlideUpDialogFragment;
import app.api.callbacks.SalonRepository;
import app.profile.DashboardFragment;
import app.profile.EventsAdapter;
import app.reports.dashboard.EmployeeFilterRow;
import app.help.HelpFragment;
import employee.selection.MasterSelectionHelper;
import schedule2.MasterFilter;
import settings.notification.ScreenActionRunnable;
import salon.paywall.TrialActivator;
import salon.paywall.LastLinkCallback;
import de.greenrobot.event.EventBus;
import kotlin.jvm.functions.Function1;

public final class HintClickListener implements View.OnClickListener {
	public final Object target;
	public final int kind;

	/**
	 * The second argument is stored as the action selector kind, with no range check.
	 */
	public HintClickListener(Object target, int dummy) {
		this.kind = dummy;
		this.target = target;
	}

	@Override
	public final void onClick(View v) {
		switch (kind) {
			case 0: {
				final DBProfileHintDialogActivity dialog = (DBProfileHintDialogActivity) target;
				// The OK result is set before the hide animation starts, so it is already in place
				// whatever the animation's callback later does. The dashboard launched this dialog
				// with request code 4546.
				dialog.setResult(Activity.RESULT_OK);
				dialog.root.animateHide(new ScreenActionRunnable(dialog, 13));
			} break;
			case 1: {
				final DashboardFragment dashboard = (DashboardFragment) target;
				// A tab switches only when it is clicked while not selected; it then swaps the
				// selection and picks its filter. The new-events tab uses dayFilter and the
				// cancelled tab uses statusFilter. A click on the tab that is already selected
				// skips both blocks, but the list is still refiltered with the current filter and
				// scrolled to the top.
				if (v == dashboard.newEventsTab && !dashboard.newEventsTab.isSelected()) {
					dashboard.newEventsTab.setSelected(true);
					dashboard.cancelledEventsTab.setSelected(false);
					dashboard.eventsFilter = dashboard.dayFilter;
				}
				if (v == dashboard.cancelledEventsTab && !dashboard.cancelledEventsTab.isSelected()) {
					dashboard.newEventsTab.setSelected(false);
					dashboard.cancelledEventsTab.setSelected(true);
					dashboard.eventsFilter = dashboard.statusFilter;
				}
				final EventsAdapter eventsAdapter = dashboard.eventsAdapter;
				final ArrayList events = AppUtils.filterEvents(dashboard.events, dashboard.eventsFilter);
				// A lone item of view type 2 is removed explicitly before real events are
				// submitted. This happens only once showEmptyState is already on and there is at least
				// one event.
				if (eventsAdapter.getItemCount() == 1 && eventsAdapter.getItemViewType(0) == 2 && events.size() > 0 && eventsAdapter.showEmptyState) {
					eventsAdapter.notifyItemRemoved(0);
				}
				eventsAdapter.differ.replaceAll(events);
				// The empty card may show from here on.
				eventsAdapter.showEmptyState = true;
				dashboard.eventsList.scrollToPosition(0);
			} break;
			case 2: {
				final DbCustomersFragment f = (DbCustomersFragment) target;
				// Both drawer cases assume the host activity is MainActivity. A detached fragment
				// returns null, and the click is then ignored.
				final MainActivity mainActivity = (MainActivity) f.getActivity();
				if (mainActivity != null) {
					mainActivity.openNavigationDrawer();
				}
			} break;
			case 3: {
				final Function1 function = (Function1) target;
				// Lets callers supply any behaviour as a Function1 that receives the clicked view.
				function.invoke(v);
			} break;
			case 4: {
				final PaywallTrialActivity paywallTrialActivity = (PaywallTrialActivity) target;
				final TrialActivator trialActivator = paywallTrialActivity.trialHandler;
				// The activator's featureId is cleared first, then payment methods are loaded with
				// a LastLinkCallback that wraps the same activator.
				trialActivator.featureId = null;
				SalonRepository.getInstance().loadPaymentMethods((Callback) new LastLinkCallback(trialActivator, null), false);
			} break;
			case 5: {
				final PortfolioViewHolder portfolioViewHolder = (PortfolioViewHolder) target;
				AppUtils.setVisibility(portfolioViewHolder.host, 2);
			} break;
			case 6: {
				final PersonalDataActivity activity = (PersonalDataActivity) target;
				final String firstName = activity.firstNameField.getText().toString();
				final String lastName = activity.lastNameField.getText().toString();
				final String text = activity.salonNameField.getText().toString();
				Master master;
				// The salon-name field text is kept when the master already has a name or the
				// field is non-empty; it becomes null only when both are missing. For example, a
				// stored name of null and an empty field give null, while a stored name and an
				// empty field keep the field text.
				String str = activity.getMaster().name != null || !TextUtils.isEmpty(text) ? text : null;
				// First and last name must both be non-blank. Otherwise a toast is shown and
				// nothing is saved, the salon name included.
				if (AppUtils.isBlank(firstName) || AppUtils.isBlank(lastName)) {
					AppUtils.showToast(activity, R.string.registration_toast_text_empty);
				} else {
					// All three fields are set on the object that getMaster returns, and that same
					// object is passed to saveMaster.
					master = activity.getMaster();
					master.first_name = firstName;
					master.last_name = lastName;
					master.name = str;
					activity.saveMaster(master);
				}
			} break;
			case 7: {
				final SlideUpDialogFragment fragment = (SlideUpDialogFragment) target;
				fragment.dismiss();
			} break;
			case 8: {
				final DBEmployeeSelectionActivity activity2 = (DBEmployeeSelectionActivity) target;
				final ArrayList<Master> arrayList = activity2.multiAdapter.selectedMasters;
				// Only a single-item selection becomes the global current employee. Zero or
				// several selections leave it unchanged but are still saved, broadcast and
				// returned.
				if (arrayList.size() == 1) {
					GlobalData.getInstance().setCurrentEmployee(arrayList.get(0));
				}
				MasterSelectionHelper.saveSelectedMasters(activity2, arrayList);
				EventBus.getDefault().post(new MasterFilter(arrayList, true));
				// IDs are collected in selection order and sent back as an int array along with
				// the multiple-selection flag. For example, masters with ids 7 and 3 selected in
				// that order return [7, 3], and an empty selection returns an empty array.
				final ArrayList<Integer> arrayList2 = new ArrayList<>();
				final Iterator<Master> it = arrayList.iterator();
				while (it.hasNext()) {
					final Master next = it.next();
					arrayList2.add(next.id);
				}
				final Intent intent = new Intent();
				intent.putExtra(DBEmployeeSelectionActivity.MULTIPLE_SELECTION_EXTRA, activity2.isMultipleSelection());
				intent.putExtra(DBEmployeeSelectionActivity.EMPLOYEE_SELECTED_EXTRA, AppUtils.toIntArray(arrayList2));
				activity2.setResult(Activity.RESULT_OK, intent);
				activity2.finish();
			} break;
			case 9: {
				final EmployeeFilterRow employeeFilterRow = (EmployeeFilterRow) target;
				employeeFilterRow.picker.launch();
			} break;
			case 10: {
				final NewReviewsActivity activity2 = (NewReviewsActivity) target;
				final Intent intent2 = new Intent(activity2, NewReviewListActivity.class);
				activity2.startActivity(intent2);
			} break;
			case 11: {
				final HelpFragment helpFragment = (HelpFragment) target;
				final MainActivity mainActivity2 = (MainActivity) helpFragment.getActivity();
				if (mainActivity2 != null) {
					mainActivity2.openNavigationDrawer();
				}
			} break;
			case 12: {
				final ReminderMenuActivity reminderMenuActivity = (ReminderMenuActivity) target;
				// Objects.equals compares the clicked view with the two bound buttons, so a click
				// from any other view does nothing.
				if (Objects.equals(v, reminderMenuActivity.getBinding().remindButton)) {
					reminderMenuActivity.startActivity(new Intent(reminderMenuActivity, MasterRemindSettingsActivity.class));
				} else if (Objects.equals(v, reminderMenuActivity.getBinding().smsButton)) {
					SmsSettingsActivity.start(reminderMenuActivity);
				}
			} break;
			case 13: {
				final ScheduleSettingsDBActivity scheduleSettingsDBActivity = (ScheduleSettingsDBActivity) target;
				scheduleSettingsDBActivity.startActivity(new Intent(scheduleSettingsDBActivity, AfterSessionBreakActivity.class));
			} break;
			default: {
				final DBDayScheduleSettingsActivity dBDayScheduleSettingsActivity = (DBDayScheduleSettingsActivity) target;
				// The break picker opens when breaks are switched off, or when the work time's end
				// minus start is at least 3. Its allowed range sits one unit inside the work time
				// on each side. For example, work 9 to 18 gives bounds 10 to 17, while work 10 to
				// 12 with the switch on gives a span of 2 and no picker.
				if (!dBDayScheduleSettingsActivity.getBinding().breakSwitch.isChecked() || dBDayScheduleSettingsActivity.getModel().schedule.workTime.end - dBDayScheduleSettingsActivity.getModel().schedule.workTime.start >= 3) {
					DaySettingsIds.showTimePicker(
							2,
							R.string.dash_setting_schedule_break_title,
							dBDayScheduleSettingsActivity.getModel().schedule.breakTime.start,
							dBDayScheduleSettingsActivity.getModel().schedule.breakTime.end,
							dBDayScheduleSettingsActivity.getModel().schedule.workTime.start + 1,
							dBDayScheduleSettingsActivity.getModel().schedule.workTime.end - 1,
							dBDayScheduleSettingsActivity.getSupportFragmentManager()
					);
				}
			}
		}
	}
}
