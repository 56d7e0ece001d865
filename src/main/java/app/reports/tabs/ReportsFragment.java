/*
 * Shows one of six reports in a child container, chosen from a horizontal selector. A tap on a new
 * item resets the employee filter row, sends an analytics event and passes a report opener plus a
 * fallback to the paywall gate. The opener calls showReport, which swaps the child fragment and
 * updates selectedTab, while the fallback moves the selector back to the tab still shown.
 * selectedTab is the shared state: bind compares taps against it and getSelection reads the label
 * from it.
 */
package app.reports.tabs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.adapters.TextViewChecker;
import app.analytics.Analytics;
import app.connection.ConnectivityAwareActivity;
import app.dashboard.listeners.DashboardClickListener;
import fonts.AppTypefaces;
import app.ui.contacts.DeferredAction;
import app.vaccination.UiActionRunnable;

import java.util.Arrays;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.eldenex.screens.profile.view.selectors.HorizontalSelectorView;

import salon.paywall.PaywallNavigator;

import sync2.DispatchAdapter;
import androidx.fragment.app.FragmentTransaction;

public class ReportsFragment extends ConnectivityAwareActivity {
    public static final int DEFAULT_TAB = 0;
    /**
     * Changes only inside showReport, so a tap that the gate refuses leaves it on the previous
     * tab.
     */
    public int selectedTab = 0;
    public HorizontalSelectorView<String> selector;
    public Fragment childFragment;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Each attach stores the activity in the app-wide SalonApp instance; onDetach here does
        // not clear it.
        SalonApp.instance.currentActivity = activity;
    }

    public final void showReport(Fragment fragment, int index) {
        selectedTab = index;
        childFragment = fragment;
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.child_container, childFragment, null);
        // commitAllowingStateLoss lets the swap run even after the fragment's state is saved, as
        // with a gate callback that arrives late; the replacement may then be lost when state is
        // restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_db_reports, container, false);

        selector = view.findViewById(R.id.report_type);
        ViewGroup childContainer = view.findViewById(R.id.child_container);

        // The order of these labels fixes the indexes 0 to 5 that bind switches on and
        // getSelection reads, so reordering them means changing both.
        List<String> items = Arrays.asList(
                getString(R.string.dash_reports_income),
                getString(R.string.dash_reports_expenses),
                getString(R.string.dash_reports_services),
                getString(R.string.dash_reports_events),
                getString(R.string.dash_reports_customers),
                getString(R.string.dash_reports_stock));
        selector.setDecorator(new DispatchAdapter(this, 11));
        selector.setItems(items);
        selector.setAdapter(new HorizontalSelectorView.SelectionAdapter<String>() {
            @Override
            public void bind(String item, final int index) {
                // Built before anything changes, so it holds the tab still displayed; kind 0 makes
                // it reset the selector rather than open a report.
                final ReportTabSelector tabOpener = new ReportTabSelector(ReportsFragment.this, selectedTab, 0);

                // Tapping the tab already shown does nothing, not even the filter reset below.
                if (selectedTab == index) {
                    return;
                }
                // The picked page sets up its own employee filter, if it has one; the page left is
                // detached only after that. The filter row is back to its option view until then.
                getView().findViewById(R.id.employee_name).setVisibility(View.GONE);
                getView().findViewById(R.id.db_employees).setVisibility(View.GONE);
                getView().findViewById(R.id.db_option).setVisibility(View.VISIBLE);

                // The analytics event is sent before the gate decides, so refused taps are counted
                // too; an index outside 0 to 5 only resets the filter row.
                switch (index) {
                    case 0:
                        Analytics.AnalyticsEvent.ClickReportsReportIncome.send();
                        runIfAllowed("report_income", new ReportPageOpener(ReportsFragment.this, index, 0), tabOpener);
                        break;
                    case 1:
                        Analytics.AnalyticsEvent.ClickReportsCosts.send();
                        runIfAllowed("report_expenses", new ReportFragmentOpener(ReportsFragment.this, index, 0), tabOpener);
                        break;
                    case 2:
                        Analytics.AnalyticsEvent.ClickReportsIncomeByServices.send();
                        runIfAllowed("report_income_by_services", new DeferredAction(ReportsFragment.this, index, 1), tabOpener);
                        break;
                    case 3:
                        Analytics.AnalyticsEvent.ClickReportsVisits.send();
                        runIfAllowed("report_about_visits", new ReportTabSelector(ReportsFragment.this, index, 1), tabOpener);
                        break;
                    case 4:
                        Analytics.AnalyticsEvent.ClickReportsClients.send();
                        runIfAllowed("report_about_clients", new ReportPageOpener(ReportsFragment.this, index, 1), tabOpener);
                        break;
                    case 5:
                        Analytics.AnalyticsEvent.ClickReportsStock.send();
                        runIfAllowed("storage", new ReportFragmentOpener(ReportsFragment.this, index, 1), tabOpener);
                        break;
                }
            }

            @Override
            public String getSelection() {
                // Gives the label of the last report actually opened, which may differ from the
                // last item tapped.
                return items.get(selectedTab);
            }
        });

        View menu = view.findViewById(R.id.db_menu);
        menu.setOnClickListener(new DashboardClickListener(this, 2));

        AppTypefaces.applyToTree(view, TextViewChecker.KIND_6);

        // On each view creation the first report is gated under the same "report_income" feature
        // as tab 0, with no fallback, so a refusal runs nothing in its place.
        this.runIfAllowed("report_income",  new UiActionRunnable(this, 8), null);

        return view;
    }

    /**
     * Runs the report opener when the paid feature is available; otherwise the paywall (or the
     * "online only" message) takes over and the fallback restores the earlier tab.
     */
    public final void runIfAllowed(String feature, Runnable action, Runnable fallback) {
        PaywallNavigator.gate.gateFragment(this, feature, action, fallback);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
