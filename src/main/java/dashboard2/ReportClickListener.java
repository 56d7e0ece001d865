/*
 * Handles taps on the completed-events layout and the clients card: type 0 opens EventListActivity
 * with completed events for the selected period, and any other type opens DBContactListActivity
 * with the fragment's contacts.
 */
package dashboard2;

import android.view.View;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.eldenex.screens.reports.filter.DBContactListActivity;
import ru.eldenex.screens.reports.fragments.events.list.EventListActivity;
import app.reports.dashboard.ReportPeriodFilter;

public final class ReportClickListener implements View.OnClickListener {
    public final int type;
    public final DashboardReportFragment fragment;

    public ReportClickListener(DashboardReportFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                dashboard2.DashboardReportFragment fragment = this.fragment;
                EventListActivity.launch(fragment, ReportPeriodFilter.selectedInterval, Event.EventPredicate.completed, fragment.getString(R.string.dash_events_report_events_completed));
                return;
            default:
                dashboard2.DashboardReportFragment fragment2 = this.fragment;
                int i = DashboardReportFragment.ZERO_VALUE;
                // contacts holds the unique clients from the last finished
                // ReportLoadCallback.call; it is empty before the first report and keeps the
                // earlier list while a reload runs.
                DBContactListActivity.start(fragment2.getActivity(), fragment2.contacts, fragment2.getString(R.string.dash_events_report_clients));
        }
    }
}
