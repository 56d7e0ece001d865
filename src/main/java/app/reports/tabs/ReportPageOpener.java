/*
 * Given to ReportsFragment.runIfAllowed as the action, run() places a freshly built income or
 * customers report into the host and marks the stored index as the selected tab.
 */
package app.reports.tabs;

import app.reports.customers.CustomersFragment;
import app.reports.income.IncomeReportFragment;

import java.util.Objects;

public final class ReportPageOpener implements Runnable {
    // 0 opens the income report, otherwise the customers report
    public final int kind;
    public final ReportsFragment host;
    public final int index;

    public ReportPageOpener(ReportsFragment host, int index, int n) {
        this.kind = n;
        this.host = host;
        this.index = index;
    }

    @Override
    public final void run() {
        // Kind 0 falls out of the empty case to the income code below; every other value is
        // handled in the default branch and returns there.
        switch (this.kind) {
            default: {
                ReportsFragment r = this.host;
                int i = this.index;
                int n = ReportsFragment.DEFAULT_TAB;
                Objects.requireNonNull(r);
                r.showReport(new CustomersFragment(), i);
                return;
            }
            case 0: 
        }
        ReportsFragment r2 = this.host;
        int i2 = this.index;
        int n2 = ReportsFragment.DEFAULT_TAB;
        Objects.requireNonNull(r2);
        r2.showReport(new IncomeReportFragment(), i2);
    }
}
