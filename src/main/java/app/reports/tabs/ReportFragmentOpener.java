/*
 * A deferred report switch: run() builds a new fragment and passes it with the stored index to the
 * host's showReport, which replaces the child report and records the index as the selected tab.
 */
package app.reports.tabs;

import app.screens.OutcomeReportPagerFragment;
import app.stockreport.StockReportFragment;

import java.util.Objects;

public final class ReportFragmentOpener implements Runnable{
    // 0 opens the expenses report, otherwise the stock report
    public final int kind;
    public final ReportsFragment host;
    public final int index;

    public ReportFragmentOpener(ReportsFragment host, int index, int n) {
        this.kind = n;
        this.host = host;
        this.index = index;
    }

    @Override
    public final void run() {
        // Any nonzero kind takes the default branch and returns; kind 0 matches the empty case,
        // leaves the switch and runs the code after it.
        switch (this.kind) {
            default: {
                ReportsFragment r = this.host;
                int i = this.index;
                int n = ReportsFragment.DEFAULT_TAB;
                Objects.requireNonNull(r);
                r.showReport(new StockReportFragment(), i);
                return;
            }
            case 0: 
        }
        ReportsFragment r2 = this.host;
        int i2 = this.index;
        int n2 = ReportsFragment.DEFAULT_TAB;
        Objects.requireNonNull(r2);
        r2.showReport(new OutcomeReportPagerFragment(), i2);
    }
}
