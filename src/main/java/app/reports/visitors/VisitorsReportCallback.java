/*
 * Retrofit callback that puts a loaded VisitReport into its fragment and fills the visited,
 * new-visited and amount texts. Views with a nonzero count gain a disclosure icon and a click
 * listener, and those listeners read the stored report through this callback's fragment field. On
 * failure the progress bar is hidden and a message may follow.
 */
package app.reports.visitors;

import android.view.View;
import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.VisitReport;

public final class VisitorsReportCallback implements Callback {
    public final VisitorsReportFragment fragment;

    public VisitorsReportCallback(VisitorsReportFragment visitorsReportFragment) {
        this.fragment = visitorsReportFragment;
    }

    public final void failure(RetrofitError retrofitError) {
        this.fragment.progressBar.setVisibility(View.GONE);
        // No message appears when the fragment is detached or online access is not allowed, so
        // such failures pass silently.
        if (this.fragment.getActivity() != null && this.fragment.isAdded() && this.fragment.isOnlineAllowed()) {
            AppUtils.showMessage(this.fragment.getActivity(), R.string.error_message_fail_to_load_report_date);
        }
    }

    public final void success(Object obj, Response response) {
        VisitReport visitReport = (VisitReport) obj;
        // A reply that arrives after the fragment was removed is dropped without touching its
        // views.
        if (this.fragment.isAdded()) {
            this.fragment.progressBar.setVisibility(View.GONE);
            VisitorsReportFragment visitorsReportFragment = this.fragment;
            // The report is stored first because the lines below and the click listeners read it
            // from the fragment.
            visitorsReportFragment.report = visitReport;
            visitorsReportFragment.updatePeriodLabel();
            VisitorsReportFragment visitorsReportFragment2 = this.fragment;
            visitorsReportFragment2.visitedView.setText(visitorsReportFragment2.getString(R.string.report_visitors_visited, Integer.toString(visitorsReportFragment2.report.clients.total)));
            visitorsReportFragment2 = this.fragment;
            visitorsReportFragment2.visitedNewView.setText(visitorsReportFragment2.getString(R.string.report_visitors_visited_new, Integer.toString(visitorsReportFragment2.report.clients.newClients.total)));
            visitorsReportFragment2 = this.fragment;
            // The sum of the report's events is formatted in the current master's currency, or in
            // the default one.
            visitorsReportFragment2.amountView.setText(visitorsReportFragment2.getString(R.string.report_visitors_amount, AppUtils.formatMoney(visitorsReportFragment2.report.events.getTotal(), GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault())));
            VisitorsReportFragment visitorsReportFragment3 = this.fragment;
            if (visitorsReportFragment3.report.clients.total > 0) {
                // The arguments are the left, top, right and bottom drawables, so the icon sits on
                // the right and zero clears the other sides.
                visitorsReportFragment3.visitedView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_disclosure, 0);
                this.fragment.visitedView.setOnClickListener(new VisitedClientsClickListener(this));
            }
            visitorsReportFragment3 = this.fragment;
            if (visitorsReportFragment3.report.clients.newClients.total > 0) {
                visitorsReportFragment3.visitedNewView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_disclosure, 0);
                this.fragment.visitedNewView.setOnClickListener(new NewClientsClickListener(this));
            }
        }
    }
}
