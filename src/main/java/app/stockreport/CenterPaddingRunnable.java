/*
 * Sets equal left and right padding on the activity's period view from the gap between its width
 * and the ring chart's inner space width, so it needs both views already measured.
 */
package app.stockreport;

import ru.eldenex.screens.reports.fragments.stock.DBReportMovementListActivity;

public final class CenterPaddingRunnable implements Runnable {
    public final DBReportMovementListActivity activity;

    public CenterPaddingRunnable(DBReportMovementListActivity activity) {
        this.activity = activity;
    }

    // Centers the period view inside the ring chart's inner space.
    @Override
    public final void run() {
        DBReportMovementListActivity target = this.activity;
        // Half the gap goes to each side; for example, a 300-pixel view and 200 pixels of inner
        // space give 50 pixels on the left and 50 on the right.
        int padding = (target.periodView.getWidth() - target.ringChart.getInternalSpaceWidth()) / 2;
        target.periodView.setPadding(padding, 0, padding, 0);
    }
}
