/*
 * Opens EventListActivity for the selected report period, with type choosing the filter: 0 lists
 * rejected events under the rejected title, and any other value lists all events under the general
 * events title.
 */
package dashboard2;

import android.view.View;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.eldenex.screens.reports.fragments.events.list.EventListActivity;
import app.reports.dashboard.ReportPeriodFilter;

public final class AllEventsClickListener implements View.OnClickListener {
    public final int type;
    public final DashboardReportFragment fragment;

    public AllEventsClickListener(DashboardReportFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // DashboardReportFragment passes 0 for regularLayout, which shows the rejected count, and
        // 1 for eventCountCard.
        switch (this.type) {
            case 0:
                dashboard2.DashboardReportFragment fragment = this.fragment;
                // selectedInterval is read from the static filter at tap time, so the list follows
                // the period chosen last, not one kept in this listener.
                EventListActivity.launch(fragment, ReportPeriodFilter.selectedInterval, Event.EventPredicate.rejected, fragment.getString(R.string.dash_events_report_events_rejected));
                return;
            default:
                dashboard2.DashboardReportFragment fragment2 = this.fragment;
                EventListActivity.launch(fragment2, ReportPeriodFilter.selectedInterval, Event.EventPredicate.all, fragment2.getString(R.string.dash_events_report_events_title));
        }
    }
}
