/*
 * Opens EventListActivity for the selected report period: type 0 lists cancelled events, and any
 * other value lists new events, each titled with the matching string resource.
 */
package dashboard2;

import android.view.View;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.eldenex.screens.reports.fragments.events.list.EventListActivity;
import app.reports.dashboard.ReportPeriodFilter;

public final class CancelledEventsClickListener implements View.OnClickListener {
    public final int type;
    public final DashboardReportFragment fragment;

    public CancelledEventsClickListener(DashboardReportFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // DashboardReportFragment passes 0 for newLayout, which shows the cancelled count, and 1
        // for eventNewCountCard, which shows the new-event count.
        switch (this.type) {
            case 0:
                dashboard2.DashboardReportFragment fragment = this.fragment;
                // The period comes from the static selectedInterval at tap time, not from a value
                // stored in this listener.
                EventListActivity.launch(fragment, ReportPeriodFilter.selectedInterval, Event.EventPredicate.cancelled, fragment.getString(R.string.dash_events_report_events_canceled));
                return;
            default:
                dashboard2.DashboardReportFragment fragment2 = this.fragment;
                EventListActivity.launch(fragment2, ReportPeriodFilter.selectedInterval, Event.EventPredicate.newEvents, fragment2.getString(R.string.dash_events_report_events_new));
        }
    }
}
