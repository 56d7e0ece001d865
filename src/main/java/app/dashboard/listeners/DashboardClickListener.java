/*
 * Dispatches clicks for several unrelated screens through one listener: the constructor's action
 * code selects a branch, and target holds that screen's object, which the branch casts to the
 * matching type. Branches cover portfolio photo viewing, service place toggles, report and
 * bar-chart controls, event lists, online-ordering settings cards, a wheel selector and schedule
 * paging. A target whose type does not match the action fails with ClassCastException at the cast,
 * so the two arguments must be given as a pair. Most branches read state straight from the
 * target's fields and start activities through its context.
 */
package app.dashboard.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.calendarsync.MultiActionListener;
import app.connection.ConnectionManager;
import app.reports.dashboard.ReportPeriodFilter;
import app.reports.tabs.ReportsFragment;
import app.salon.flows.ReportFunction;
import app.schedule.ScheduleCalendarView;
import app.util2.AppUtils;

import dashboard2.DashboardReportFragment;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.ImageViewerActivity;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.WebViewActivity;
import ru.eldenex.screens.profile.screens.services.ServiceChoiceListener;
import ru.eldenex.screens.profile.view.portfolio.DBPortfolioNew;
import ru.eldenex.screens.profile.view.portfolio.PortfolioImageView;
import ru.eldenex.screens.profile.view.selectors.HorizontalSelectorMultichoiceView;
import ru.eldenex.screens.reports.diagrams.bar.BarTypeSwitch;
import ru.eldenex.screens.reports.filter.DBReportDateActivity;
import ru.eldenex.screens.reports.fragments.events.list.EventListActivity;
import ru.eldenex.screens.settings.online_order.DBWebOrderingSettingsActivity;
import ru.eldenex.screens.settings.online_order.WheelSelectorFragment;
import kotlin.jvm.internal.Intrinsics;

/** @noinspection unused */
public final class DashboardClickListener implements View.OnClickListener {
  /**
   * Branch selector: values 0 to 8 have their own cases, and any other value pages the schedule
   * calendar.
   */
  private final int    action;
  /**
   * Screen object for the chosen branch, kept as Object and cast inside each case.
   */
  private final Object target;

  public DashboardClickListener(final Object target, final int action) {
    this.action = action;
    this.target = target;
  }

  @Override
  public final void onClick(final View view) {
    Object o;
    Intent intent = null;
    // action selects which screen's click is handled; target is that screen's object
    switch (this.action) {
      case 0: {
        final DBPortfolioNew dbPortfolioNew = (DBPortfolioNew)this.target;
        int zero = DBPortfolioNew.ZERO;
        Objects.requireNonNull(dbPortfolioNew);
        final PortfolioImageView viewSelected = (PortfolioImageView)view;
        // The lookup built from the clicked image view picks, through findFirst, the photo entry
        // it shows; indexOf then gives that entry's position for the viewer.
        final MultiActionListener targetLookup = new MultiActionListener(viewSelected, 18);
        o = AppUtils.findFirst(dbPortfolioNew.photos, targetLookup);
        final int index = dbPortfolioNew.photos.indexOf(o);
        intent = new Intent(dbPortfolioNew.getContext(), ImageViewerActivity.class);
        intent.putExtra("position", index);
        // Photo paths are mapped in the same order as the photos, so the position extra indexes
        // into this list.
        intent.putExtra("uri", AppUtils.mapList(dbPortfolioNew.photos, ReportFunction.photoPathGetter));
        dbPortfolioNew.getContext().startActivity(intent);
        return;
      }
      case 1: {
        final HorizontalSelectorMultichoiceView horizontalSelectorMultichoiceView = (HorizontalSelectorMultichoiceView)this.target;
        int defaultState = HorizontalSelectorMultichoiceView.DEFAULT_STATE;
        Objects.requireNonNull(horizontalSelectorMultichoiceView);
        // Selection is flipped before reporting, so the selected flag read below is the new state.
        view.setSelected(!view.isSelected());
        if (horizontalSelectorMultichoiceView.listener != null) {
          int i = 0;
          // position of the clicked choice among the container's children
          while (i < horizontalSelectorMultichoiceView.container.getChildCount()
              && horizontalSelectorMultichoiceView.container.getChildAt(i) != view) {
            ++i;
          }
          final HorizontalSelectorMultichoiceView.ChoiceListener listener;
          listener = horizontalSelectorMultichoiceView.listener;
          o = view.getTag();
          final boolean selected = view.isSelected();
          final ServiceChoiceListener listener2 = (ServiceChoiceListener)listener;
          Objects.requireNonNull(listener2);
          final String s = (String)o;
          // The cast requires a ServiceChoiceListener, whose owner's service holder holds the
          // service being edited.
          final Service copy = listener2.owner.serviceHolder.getService();
          Objects.requireNonNull(copy);
          // Params are copied from the current service, one flag is changed, and the whole set is
          // written back.
          final Service.ProvidingParams o2 = new Service.ProvidingParams(copy);
          switch (i) {
            case 0: {
              o2.setSalon(selected);
              break;
            }
            case 1: {
              o2.setMasterHome(selected);
              break;
            }
            case 2: {
              o2.setCustomerHome(selected);
              break;
            }
          }
          listener2.owner.serviceHolder.getService().applyProvidingParams(o2);
        }
        return;
      }
      case 2: {
        final Fragment fragment = (ReportsFragment)this.target;
        int default_TAB = ReportsFragment.DEFAULT_TAB;
        ((MainActivity)fragment.getActivity()).openNavigationDrawer();
        return;
      }
      case 3: {
        final BarTypeSwitch barTypeSwitch = (BarTypeSwitch)this.target;
        int default_STATE = BarTypeSwitch.DEFAULT_STATE;
        Objects.requireNonNull(barTypeSwitch);
        // Clicking the tab that is already selected does nothing, so the listener hears only real
        // switches.
        if (view.isSelected()) {
          return;
        }
        if (view == barTypeSwitch.daysView) {
          // The clicked tab gets the selected text color and background; the other tab gets the
          // idle color, and background resource 0 removes its background.
          barTypeSwitch.daysView.setTextColor(-14830229);
          barTypeSwitch.daysView.setBackgroundResource(R.drawable.bg_bar_switch_selected);
          barTypeSwitch.weeksView.setTextColor(-8023387);
          barTypeSwitch.weeksView.setBackgroundResource(0);
          if (barTypeSwitch.listener == null) {
            return;
          }
        }
        else {
          barTypeSwitch.weeksView.setTextColor(-14830229);
          barTypeSwitch.weeksView.setBackgroundResource(R.drawable.bg_bar_switch_selected);
          barTypeSwitch.daysView.setTextColor(-8023387);
          barTypeSwitch.daysView.setBackgroundResource(0);
          if (barTypeSwitch.listener == null) {
            return;
          }
        }
        // Reached only after an actual switch, and only when a listener is set.
        barTypeSwitch.listener.onSwitched();
        return;
      }
      case 4: {
        final DBReportDateActivity dbReportDateActivity = (DBReportDateActivity)this.target;
        String intervalExtraKey = DBReportDateActivity.intervalExtraKey;
        dbReportDateActivity.finish();
        return;
      }
      case 5: {
        final DashboardReportFragment dashboardReportFragment = (DashboardReportFragment)this.target;
        // Requires the fragment's period selector to exist; the interval itself comes from
        // ReportPeriodFilter's shared selected interval.
        Objects.requireNonNull(dashboardReportFragment.periodSelector);
        // Lists that interval's events that match the notCompleted predicate, under the
        // not-completed title.
        EventListActivity.launch(dashboardReportFragment, ReportPeriodFilter.selectedInterval, Event.EventPredicate.notCompleted, dashboardReportFragment.getString(R.string.dash_events_report_events_not_completed));
        return;
      }
      case 6: {
        final EventListActivity.EventAdapter eventAdapter = (EventListActivity.EventAdapter)this.target;
        int unset = EventListActivity.EventAdapter.UNSET;
        Objects.requireNonNull(eventAdapter);
        // Each row's tag carries its Event.
        final Event o3 = (Event)view.getTag();
        final Context context = eventAdapter.context;
        int unset2 = EventListActivity.UNSET;
        Objects.requireNonNull(context);
        String s2;
        // Busy events open for editing and need a connection; other events open read-only.
        if (o3.getKind() == Event.EventType.busy) {
          if (!ConnectionManager.instance.isOnline()) {
            if (ConnectionManager.instance.isOfflinePreferred()) {
              // When offline, the toast text depends on whether offline mode is preferred:
              // available_online_only if it is, not_available_offline otherwise.
              unset2 = R.string.available_online_only;
            }
            else {
              unset2 = R.string.not_available_offline;
            }
            AppUtils.showToast(context, unset2);
            return;
          }
          intent = new Intent(context, SessionActivity.class);
          s2 = "edit_non_working";
        }
        else {
          intent = new Intent(context, SessionActivity.class);
          s2 = "view";
        }
        // The chosen flag, edit_non_working or view, tells SessionActivity how to open the event
        // named by event_id.
        intent.putExtra(s2, true);
        intent.putExtra("event_id", o3.id);
        context.startActivity(intent);
        return;
      }
      case 7: {
        final DBWebOrderingSettingsActivity dbWebOrderingSettingsActivity = (DBWebOrderingSettingsActivity)this.target;
        DBWebOrderingSettingsActivity.Companion companion = DBWebOrderingSettingsActivity.Companion;
        Intrinsics.checkNotNullParameter(dbWebOrderingSettingsActivity, "this$0");
        // The cards respond only while online ordering is switched on; otherwise the click is
        // ignored.
        if (dbWebOrderingSettingsActivity.getBinding().orderingSwitch.isChecked()) {
          if (Intrinsics.areEqual(view, dbWebOrderingSettingsActivity.getBinding().availabilityCard)) {
            final int n = 7598;
            // The wheel's starting position is the index of the master's
            // allow_customers_to_book_for value, as a string, in the days values; a value not in
            // the list gives -1.
            final int n2 = dbWebOrderingSettingsActivity.getDaysValues().indexOf(String.valueOf(GlobalData.getInstance().getCurrentMaster().allow_customers_to_book_for));
            // The labels are copied into a mutable list for the wheel; the hours branch below uses
            // the same pattern.
            final String[] stringArray = dbWebOrderingSettingsActivity.getResources().getStringArray(R.array.profile_month_labels);
            final String[] array = Arrays.copyOf(stringArray, stringArray.length);
            final ArrayList c = new ArrayList<>(Arrays.asList(array));
            final FragmentManager supportFragmentManager = dbWebOrderingSettingsActivity.getSupportFragmentManager();
            WheelSelectorFragment.newInstance(n, R.string.dash_setting_days_title, n2, c, supportFragmentManager);
          }
          else if (Intrinsics.areEqual(view, dbWebOrderingSettingsActivity.getBinding().limitCard)) {
            final int n3 = 4353;
            final int n4 = R.string.dash_setting_hours_title;
            // Same lookup for allow_customers_to_book_after, this time against the hours values.
            final int n5 = dbWebOrderingSettingsActivity.getHoursValues().indexOf(String.valueOf(GlobalData.getInstance().getCurrentMaster().allow_customers_to_book_after));
            final String[] stringArray2 = dbWebOrderingSettingsActivity.getResources().getStringArray(R.array.profile_hours_labels);
            final String[] array2 = Arrays.copyOf(stringArray2, stringArray2.length);
            final ArrayList c2 = new ArrayList<>(Arrays.asList(array2));
            final FragmentManager supportFragmentManager2 = dbWebOrderingSettingsActivity.getSupportFragmentManager();
            WheelSelectorFragment.newInstance(n3, n4, n5, c2, supportFragmentManager2);
          }
          else if (Intrinsics.areEqual(view, dbWebOrderingSettingsActivity.getBinding().personalCard)) {
            final String e = GlobalData.getInstance().getCurrentMaster().getMoiprofiLinkOrEmpty();
            // The personal page opens in the in-app WebView only when the master has a non-blank
            // link.
            if (!AppUtils.isBlank(e)) {
              intent = new Intent(dbWebOrderingSettingsActivity, WebViewActivity.class);
              intent.putExtra("url_extra", e);
              dbWebOrderingSettingsActivity.startActivity(intent);
            }
          }
          else if (Intrinsics.areEqual(view, dbWebOrderingSettingsActivity.getBinding().mobileCard)) {
            // Opens a store page in whatever app handles ACTION_VIEW.
            intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=ru.dalvetix.client"));
            dbWebOrderingSettingsActivity.startActivity(intent);
          }
          else if (Intrinsics.areEqual(view, dbWebOrderingSettingsActivity.getBinding().vkCard)) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("https://vk.com/add_community_app?aid=YOUR_VK_APP_ID"));
            dbWebOrderingSettingsActivity.startActivity(intent);
          }
        }
        return;
      }
      case 8: {
        final WheelSelectorFragment wheelSelectorFragment = (WheelSelectorFragment)this.target;
        int default_VALUE = WheelSelectorFragment.DEFAULT_VALUE;
        wheelSelectorFragment.dismiss();
        return;
      }
      default: {
        // Every other action shows the next month of the schedule calendar.
        final ScheduleCalendarView scheduleCalendarView = (ScheduleCalendarView)this.target;
        // Fails fast with an exception if the captured calendar view is null.
        Intrinsics.checkNotNullParameter(scheduleCalendarView, "this$0");
        scheduleCalendarView.calendarView.goToNext();
        break;
      }
    }
  }
}
