/*
 * Bundles a target object and an integer action id into one Runnable, so callers can queue many
 * different screen updates through a single class. run() switches on actionId, casts target for
 * that case, and acts on the target's fields and methods as they are at the moment it runs.
 */
package settings.notification;

import android.view.View;


import java.util.Objects;

import ru.dalvetix.SalonApp;
import ru.dalvetix.screens.settings.modern.NotificationInformationActivity;
import ru.dalvetix.screens.settings.modern.ServerSmsActivationActivity;
import ru.dalvetix.screens.settings.modern.SubscriptionReminderActivity;
import ru.dalvetix.screens.stock.session.SessionMovementListActivity;
import ru.dalvetix.screens.vaccination.VaccinationCerfsActivity;
import ru.eldenex.screens.contacts.view.GroupsListSelectorView;

import app.stock.movements2.StockMovementsFragment;
import app.stock.movements2.StockMovementsFragment2;
import notifications.NotificationHandler;
import app.reports.income2.VerticalIncomeReportView;
import app.reports.dashboard.ReportPeriodFilter;
import app.profile.DashboardFragment;
import app.profile.AvatarLoadListener;
import app.dashboard.hints.DashboardHintController;
import app.stockreport.StockReportFragment;

/**
 * Runs one deferred action chosen by actionId. target must be the type its case casts to, or a
 * ClassCastException is thrown. Any id without its own case expects a StockReportFragment.
 */
public final class ActionRunnable implements Runnable {

	public final int actionId;
	public final Object target;

	public ActionRunnable(Object target, int actionId) {
		this.actionId = actionId;
		this.target = target;
	}

	@Override
	public final void run() {
		int id = actionId;
		switch (id) {
			case 0: {
				NotificationInformationActivity activity =
					(NotificationInformationActivity) target;
				// Visibility is set before animateShow starts, so the layout is on screen while it
				// animates.
				activity.circleLayout.setVisibility(View.VISIBLE);
				activity.circleLayout.animateShow();
				break;
			}
			case 1: {
				ServerSmsActivationActivity activity = (ServerSmsActivationActivity) target;
				int defaultValue = ServerSmsActivationActivity.DEFAULT_VALUE;
				activity.finish();
				// Passing 0 for both animations finishes the screen with no transition.
				activity.overridePendingTransition(0, 0);
				break;
			}
			case 2: {
				SubscriptionReminderActivity activity = (SubscriptionReminderActivity) target;
				String lastShownKey = SubscriptionReminderActivity.LAST_SHOWN_KEY;
				activity.finish();
				activity.overridePendingTransition(0, 0);
				break;
			}
			case 3: {
				StockMovementsFragment fragment = (StockMovementsFragment) target;
				int defaultValue = StockMovementsFragment.DEFAULT_VALUE;
				// The reload is skipped when the fragment has no activity or its activity is
				// finishing. It is also skipped when the adapter returns no page fragment.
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
				SessionMovementListActivity activity =
					(SessionMovementListActivity) target;
				int defaultFlag = SessionMovementListActivity.DEFAULT_FLAG;
				activity.addStockItem();
				break;
			}
			case 5: {
				VaccinationCerfsActivity activity = (VaccinationCerfsActivity) target;
				activity.reloadCerts();
				break;
			}
			case 6: {
				NotificationHandler handler = (NotificationHandler) target;
				String extraShowFragmentId = NotificationHandler.EXTRA_SHOW_FRAGMENT_ID;
				// A null target passes the cast but fails here with a NullPointerException, before
				// currentActivity is changed.
				Objects.requireNonNull(handler);
				SalonApp.instance.currentActivity = handler.activity;
				break;
			}
			case 7: {
				GroupsListSelectorView view = (GroupsListSelectorView) target;
				int code = GroupsListSelectorView.REQUEST_CODE;
				// The selector hides first. Then the listener, if set, gets the chosen option and
				// its index; for selectedIndex 2 that is options.get(2) and 2.
				view.hide();
				GroupsListSelectorView.SelectorListener callback = view.listener;
				if (callback != null) {
					callback.onGroupSelected(view.options.get(view.selectedIndex), view.selectedIndex);
				}
				break;
			}
			case 8: {
				DashboardFragment dashboardFragment = (DashboardFragment) target;
				int noFlags = DashboardFragment.NO_FLAGS;
				dashboardFragment.getMainActivity().showReports();
				break;
			}
			case 9: {
				DashboardFragment dashboardFragment =
					((AvatarLoadListener) target).fragment;
				DashboardHintController dashboardHintController = dashboardFragment.notificationsBar;
				// hintShown is set before showHints runs, so the hints appear at most once per
				// controller even if this action is queued again.
				if (!dashboardHintController.hintShown) {
					dashboardHintController.hintShown = true;
					dashboardHintController.showHints(dashboardFragment);
				}
				break;
			}
			case 11: {
				VerticalIncomeReportView reportView = (VerticalIncomeReportView) target;
				// A null periodSwitcher throws here and leaves the static history in place;
				// otherwise the history is cleared.
				Objects.requireNonNull(reportView.periodSwitcher);
				ReportPeriodFilter.history = null;
				break;
			}
			default: {
				// Id 10 has no case and also lands here. The filter bar is hidden when the data
				// source has no filters and shown when it has some, and then the report reloads.
				StockReportFragment view = (StockReportFragment) target;
				view.filterLayout.setVisibility(!view.dataSource.hasFilters() ? View.GONE : View.VISIBLE);
				view.loadReport();
				break;
			}
		}
	}
}
