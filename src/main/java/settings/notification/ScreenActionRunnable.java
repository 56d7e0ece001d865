/*
 * A second dispatcher of deferred screen actions, built like ActionRunnable: it stores a target
 * and an action id, and run() casts target by that id and calls into it. The actions include
 * showing or closing hint overlays, clearing focus or errors, refreshing lists, saving a customer
 * group and opening other screens.
 */
package settings.notification;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.ComponentActivity;


import java.util.Calendar;


import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.screens.consumption.AddConsumptionActivity;
import ru.dalvetix.screens.customergroups.ContactToGroupsActivity;
import ru.dalvetix.screens.fragments.NavigationDrawerFragment;
import ru.dalvetix.screens.settings.modern.ServerSmsActivationActivity;
import ru.dalvetix.screens.settings.modern.SubscriptionReminderActivity;
import ru.dalvetix.screens.settings.modern.view.MessageEditView;
import ru.dalvetix.screens.stock.sockdetails.StockDetailsActivity;
import ru.eldenex.screens.contacts.controllers.DBClientHintDialogActivity;
import ru.dalvetix.screens.customergroups.CustomerGroupEditActivity;
import ru.eldenex.screens.contacts.view.GroupsListSelectorView;
import ru.eldenex.screens.dashboard.dialogs.DBNotificationsHintDialogActivity;
import ru.eldenex.screens.dashboard.dialogs.DBProfileHintDialogActivity;
import ru.eldenex.screens.settings.schedule.ScheduleSettingsDBActivity;

import app.contacts.invite.FinishActivityRunnable;
import app.clients.ContactsListLoader;
import app.clients.CustomerGroupLoader;
import app.contacts.groups.CustomerGroupSaveCallback;
import app.api.callbacks.SalonRepository;
import app.profile.DashboardFragment;
import app.stock.movements2.StockMovementsFragment;
import app.stock.movements2.StockMovementsFragment2;
import clientcard.CustomerSettingsFragment;
import app.reports.dashboard.MasterPicker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs one deferred action chosen by actionId. target must be the type its case casts to. Any id
 * without its own case expects a ScheduleSettingsDBActivity.
 */
public final class ScreenActionRunnable implements Runnable {

	public final int actionId;
	public final Object target;

	public ScreenActionRunnable(Object target, int actionId) {
		this.actionId = actionId;
		this.target = target;
	}

	@Override
	public final void run() {
		int actionId = this.actionId;
		switch (actionId) {
			case 0: {
				ServerSmsActivationActivity activity = (ServerSmsActivationActivity) target;
				activity.circleLayout.setVisibility(View.VISIBLE);
				activity.circleLayout.animateShow();
				break;
			}
			case 1: {
				SubscriptionReminderActivity activity = (SubscriptionReminderActivity) target;
				activity.circleLayout.setVisibility(View.VISIBLE);
				activity.circleLayout.animateShow();
				break;
			}
			case 2: {
				MessageEditView.ParamSpan span = (MessageEditView.ParamSpan) target;
				// Turning focusability off and back on makes the edit view drop its current focus,
				// while leaving it focusable for later touches.
				span.messageEditView.setFocusableInTouchMode(false);
				span.messageEditView.setFocusable(false);
				span.messageEditView.setFocusableInTouchMode(true);
				span.messageEditView.setFocusable(true);
				break;
			}
			case 3: {
				StockMovementsFragment fragment = (StockMovementsFragment) target;
				int defaultValue = StockMovementsFragment.DEFAULT_VALUE;
				// No activity, a finishing activity or a missing page fragment means no reload.
				if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
					StockMovementsFragment2 currentFragment =
						fragment.pagerAdapter.getFragmentAt(500);
					if (currentFragment != null) {
						currentFragment.reload();
					}
				}
				break;
			}
			case 4: {
				TextView textView = (TextView) target;
				int defaultCode = StockDetailsActivity.DEFAULT_CODE;
				// Passing null clears the error message and icon shown on the field.
				textView.setError(null);
				break;
			}
			case 6: {
				CustomerSettingsFragment fragment = (CustomerSettingsFragment) target;
				int initialValue = CustomerSettingsFragment.initialValue;
				// The Intrinsics checks throw if the fragment or its contact is null, so the
				// groups screen opens only for a loaded contact. The contact's id goes in the
				// CONTACT_ID extra.
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				Contact contact = fragment.getContact();
				Intrinsics.checkNotNull(contact);
				int id = contact.id;
				int resultNone = ContactToGroupsActivity.RESULT_NONE;
				Intent intent = new Intent(fragment.getActivity(), ContactToGroupsActivity.class);
				intent.putExtra("CONTACT_ID", id);
				fragment.startActivity(intent);
				break;
			}
			case 7: {
				DBClientHintDialogActivity activity = (DBClientHintDialogActivity) target;
				// The circle hides with an animation and is handed a FinishActivityRunnable for
				// this activity, with action 1.
				activity.circleLayout.animateHide(new FinishActivityRunnable(activity, 1));
				break;
			}
			case 8: {
				// Cases 8 and 9 run the loader's filter again with its current query, so the list
				// is rebuilt for the same search text.
				ContactsListLoader loader = (ContactsListLoader) target;
				loader.filter(loader.query);
				break;
			}
			case 9: {
				CustomerGroupLoader loader = (CustomerGroupLoader) target;
				loader.filter(loader.query);
				break;
			}
			case 10: {
				CustomerGroupEditActivity activity = (CustomerGroupEditActivity) target;
				// An empty name only shows the hint toast. Otherwise the name is copied into
				// group, and the group is sent to SalonRepository, with CustomerGroupSaveCallback
				// receiving the reply.
				if (TextUtils.isEmpty(activity.nameField.getText())) {
					AppUtils.showToast(activity, R.string.customer_group_name_hint);
				} else {
					activity.group.name = activity.nameField.getText().toString();
					SalonRepository.getInstance().saveCustomerGroup(activity.group, new CustomerGroupSaveCallback(activity));
				}
				break;
			}
			case 11: {
				GroupsListSelectorView selectorView = (GroupsListSelectorView) target;
				selectorView.hide();
				break;
			}
			case 12: {
				DBNotificationsHintDialogActivity activity = (DBNotificationsHintDialogActivity) target;
				String extraHeader = DBNotificationsHintDialogActivity.EXTRA_HEADER;
				// Both hint dialogs close with no transition animation.
				activity.finish();
				activity.overridePendingTransition(0, 0);
				break;
			}
			case 13: {
				DBProfileHintDialogActivity activity = (DBProfileHintDialogActivity) target;
				String extraHeader = DBProfileHintDialogActivity.EXTRA_HEADER;
				activity.finish();
				activity.overridePendingTransition(0, 0);
				break;
			}
			case 14: {
				DashboardFragment fragment = (DashboardFragment) target;
				int noFlags = DashboardFragment.NO_FLAGS;
				// The drawer menu is closed before the new consumption screen opens.
				NavigationDrawerFragment drawer = fragment.getMainActivity().navigationDrawer;
				drawer.drawerLayout.closeDrawer(drawer.drawerView);
				// The date comes from AppUtils.startOfDay applied to the current time. It is added
				// as EXTRA_INITIAL_DATE only when positive, and the screen is started for a result
				// with request code 123.
				Calendar calendar = AppUtils.startOfDay(Calendar.getInstance());
				ComponentActivity activity = fragment.getMainActivity();
				long initialDate = calendar.getTimeInMillis();
				String extraConsumption = AddConsumptionActivity.EXTRA_CONSUMPTION;
				Intent intent = new Intent(activity, AddConsumptionActivity.class);
				if (initialDate > 0) {
					intent.putExtra(AddConsumptionActivity.EXTRA_INITIAL_DATE, initialDate);
				}
				activity.startActivityForResult(intent, 123);
				break;
			}
			default: {
				// Id 5, which has no case of its own, also ends up here.
				ScheduleSettingsDBActivity activity = (ScheduleSettingsDBActivity) target;
				Intrinsics.checkNotNullParameter(activity, "this$0");
				MasterPicker picker = activity.employeeSelectionController;
				// employeeSelectionController must be set before this runs. Otherwise
				// throwUninitialized reports it.
				if (picker == null) {
					Intrinsics.throwUninitializedPropertyAccessException("employeeSelectionController");
					throw null;
				}
				picker.launch();
			}
		}
	}
}
