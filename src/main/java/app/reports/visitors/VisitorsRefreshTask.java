/*
 * Reloads the report of the fragment that the activity's adapter returns for 500, unless the
 * activity is finishing.
 */
package app.reports.visitors;

import ru.dalvetix.screens.reports.visitors.VisitorsReportActivity;

public final class VisitorsRefreshTask implements Runnable {
    public final int kind;
    public final VisitorsReportActivity activity;

    public VisitorsRefreshTask(VisitorsReportActivity visitorsReportActivity, int kind) {
        this.kind = kind;
        this.activity = visitorsReportActivity;
    }

    // Every kind reloads the current report page.
    public final void run() {
        VisitorsReportActivity visitorsReportActivity = this.activity;
        int i = VisitorsReportActivity.NO_SELECTION;
        // A finishing activity is skipped, so no reload starts on a screen that is closing.
        if (!visitorsReportActivity.isFinishing()) {
            VisitorsReportFragment fragment = visitorsReportActivity.adapter.getFragmentAt(500);
            // When no fragment is returned, nothing loads.
            if (fragment != null) {
                fragment.loadReport();
            }
        }
    }
}
