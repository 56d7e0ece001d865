/*
 * Carries a target object, a position and a kind, and applies the position to that target when
 * run. It can select a contacts filter position again, open the income report at a position on the
 * reports screen, or set the interval selector of the report date screen.
 */
package app.ui.contacts;

import app.reports.income3.IncomeReportFragment;
import app.reports.tabs.ReportsFragment;

import ru.eldenex.screens.reports.filter.DBReportDateActivity;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;
    public final int position;

    @Override
    public final void run() {
        // The target must match the kind, or the cast fails. 0 restores the contacts filter, 1
        // shows the income-by-services report, and any other kind sets a report selector.
        switch (kind) {
            case 0:
                {
                    ContactsFragment target = (ContactsFragment) this.target;
                    int position = this.position;
                    // In ContactsFragment this undoes a denied group pick. Position is the filter
                    // that was selected before the pick.
                    target.getBinding().filterType.setSelection(position);
                    return;
                }
            case 1:
                {
                    ReportsFragment target = (ReportsFragment) this.target;
                    int position = this.position;
                    int defaultIndex = ReportsFragment.DEFAULT_TAB;
                    target.showReport(new IncomeReportFragment(), position);
                    return;
                }
            default:
                {
                    DBReportDateActivity target = (DBReportDateActivity) this.target;
                    int position = this.position;
                    target.intervalSelector.setSelection(position);
                    return;
                }
        }
    }

    /**
     * The arguments come in the order target, position, kind. For example, new
     * DeferredAction(fragment, 2, 0) selects contacts filter position 2 again.
     */
    public DeferredAction(Object target, int position, int kind) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }
}
