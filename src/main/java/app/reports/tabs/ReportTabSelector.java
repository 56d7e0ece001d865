/*
 * Depending on kind, either moves the host's selector to a stored index or opens the dashboard
 * report fragment at that index.
 */
package app.reports.tabs;

import dashboard2.DashboardReportFragment;

import java.util.Objects;

public final class ReportTabSelector implements Runnable{
    // 0 restores the selector position, otherwise opens the events report
    public final int kind;
    public final ReportsFragment host;
    public final int index;

    public ReportTabSelector(ReportsFragment host, int index, int n) {
        this.kind = n;
        this.host = host;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                ReportsFragment r = this.host;
                int i = this.index;
                int n = ReportsFragment.DEFAULT_TAB;
                Objects.requireNonNull(r);
                r.showReport(new DashboardReportFragment(), i);
                return;
            }
            case 0: 
        }
        ReportsFragment r2 = this.host;
        int i2 = this.index;
        // This path only moves the selector and leaves the child fragment and selectedTab alone;
        // ReportsFragment builds it with the tab shown before a tap, as the fallback when a report
        // is refused.
        r2.selector.setSelection(i2);
    }
}
