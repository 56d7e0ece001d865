/*
 * Runs on the main thread as the last step of a report. For each of the eight figures it compares
 * the current-period total with the accumulator passed alongside it, which by then holds the
 * previous period's result, and shows the formatted change on the matching view. It then hides the
 * progress view.
 */
package dashboard2;

import android.view.View;

import dashboard2.DashboardReportFragment.ClientAccumulator;
import dashboard2.DashboardReportFragment.CountAccumulator;
import dashboard2.DashboardReportFragment.RevenueAccumulator;

public final class ReportUpdateTask implements Runnable {
    public final DashboardReportFragment fragment;
    /**
     * Each total field is a current-period figure taken before the reset; the accumulator next to
     * it is read only in run, for the previous-period figure.
     */
    public final int allTotal;
    public final CountAccumulator allAccumulator;
    public final int completedTotal;
    public final CountAccumulator completedAccumulator;
    public final int cancelledTotal;
    public final CountAccumulator cancelledAccumulator;
    public final int rejectedTotal;
    public final CountAccumulator rejectedAccumulator;
    public final int notCompletedTotal;
    public final CountAccumulator notCompletedAccumulator;
    public final int uniqueClientsTotal;
    public final ClientAccumulator uniqueClientsAccumulator;
    public final int newTotal;
    public final CountAccumulator newAccumulator;
    public final int averageTotal;
    public final RevenueAccumulator averageAccumulator;

    public ReportUpdateTask(DashboardReportFragment fragment, int allTotal, CountAccumulator allAccumulator, int completedTotal, CountAccumulator completedAccumulator, int cancelledTotal, CountAccumulator cancelledAccumulator, int rejectedTotal, CountAccumulator rejectedAccumulator, int notCompletedTotal, CountAccumulator notCompletedAccumulator, int uniqueClientsTotal, ClientAccumulator uniqueClientsAccumulator, int newTotal, CountAccumulator newAccumulator, int averageTotal, RevenueAccumulator averageAccumulator) {
        this.fragment = fragment;
        this.allTotal = allTotal;
        this.allAccumulator = allAccumulator;
        this.completedTotal = completedTotal;
        this.completedAccumulator = completedAccumulator;
        this.cancelledTotal = cancelledTotal;
        this.cancelledAccumulator = cancelledAccumulator;
        this.rejectedTotal = rejectedTotal;
        this.rejectedAccumulator = rejectedAccumulator;
        this.notCompletedTotal = notCompletedTotal;
        this.notCompletedAccumulator = notCompletedAccumulator;
        this.uniqueClientsTotal = uniqueClientsTotal;
        this.uniqueClientsAccumulator = uniqueClientsAccumulator;
        this.newTotal = newTotal;
        this.newAccumulator = newAccumulator;
        this.averageTotal = averageTotal;
        this.averageAccumulator = averageAccumulator;
    }

    @Override
    public final void run() {
        // formatChange takes the current value first and the previous one second: 12 now against
        // 10 before gives "20.0% (2)", which setChange colours as positive.
        fragment.eventCountHolder.setChange(fragment.formatChange(allTotal, allAccumulator.count));
        fragment.totalPresenter.setChange(fragment.formatChange(completedTotal, completedAccumulator.count));
        fragment.newPresenter.setChange(fragment.formatChange(cancelledTotal, cancelledAccumulator.count));
        fragment.regularPresenter.setChange(fragment.formatChange(rejectedTotal, rejectedAccumulator.count));
        fragment.sleepingPresenter.setChange(fragment.formatChange(notCompletedTotal, notCompletedAccumulator.count));
        fragment.eventClientsHolder.setChange(fragment.formatChange(uniqueClientsTotal, uniqueClientsAccumulator.count));
        fragment.newEventCountHolder.setChange(fragment.formatChange(newTotal, newAccumulator.count));
        // average() is recomputed here from the previous period's total and count; with no paid
        // done events it gives 0, so any positive current average shows 100.0%.
        fragment.averageHolder.setChange(fragment.formatChange(averageTotal, averageAccumulator.average()));
        // Hiding the progress view here keeps it visible while only the current values are shown,
        // until the changes arrive.
        fragment.progressView.setVisibility(View.GONE);
    }
}
