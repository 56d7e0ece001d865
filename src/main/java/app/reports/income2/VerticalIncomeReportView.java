/*
 * Dashboard income table that loads the report for the selected interval while the bar diagram
 * stays hidden. attachView switches the shared ReportPeriodFilter.selectedInterval to this view's
 * default interval of kind 3 when another kind is selected, pushing the old interval onto the
 * shared history. clearContainer pops it back when the view is removed, so the next report view
 * gets its interval back. Results go to an ActionDispatcher, filtered by HOUR_SLOT_FILTER.
 */
package app.reports.income2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import services.callbacks.SpecializationsFunctions;

import java.util.ArrayList;
import java.util.Calendar;

import app.calendarsync.ActionDispatcher;
import app.connection.ConnectivityAwareActivity;
import app.reports.dashboard.ReportPeriodFilter;
import app.reports.income.BaseReportFragment;
import app.reports.income.DateRange;
import app.util2.AppUtils;

import ru.dalvetix.R;

import settings.notification.ActionRunnable;

public final class VerticalIncomeReportView extends BaseReportFragment {
    public View headerView;
    public LinearLayout tableRoot;
    public ReportPeriodFilter periodSwitcher;

    public Fragment fragment;

    public VerticalIncomeReportView(Fragment parentFragment) {
        fragment = parentFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_report_income_vertical;
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        headerView = contentView.findViewById(R.id.header);
        tableRoot = (LinearLayout) contentView.findViewById(R.id.table_root);
        // Changing the interval reloads the table; the default is a DateRange of kind 3 built from
        // the current time.
        periodSwitcher = new ReportPeriodFilter(fragment) {
            @Override
            public void onIntervalChanged() {
                loadData();
            }

            @Override
            public DateRange getInterval() {
                return new DateRange(3, Calendar.getInstance());
            }
        };
        periodSwitcher.bindTitle(titleView);
        periodSwitcher.onChanged = new ActionRunnable(this, 11);
    }

    public void attachView(ConnectivityAwareActivity activity) {
        this.parentFragment = activity;
        container.addView(contentView);
        diagramView.setVisibility(View.GONE);

        periodSwitcher.bindTitle(titleView);
        // Remember the current interval and switch to the default one
        if (ReportPeriodFilter.selectedInterval.periodType != 3) {
            if (ReportPeriodFilter.history == null)
                ReportPeriodFilter.history = new ArrayList<>();

            // Inserting at index 0 makes the history a stack, so clearContainer restores the most
            // recent interval first.
            ReportPeriodFilter.history.add(0, ReportPeriodFilter.selectedInterval);

            // The filter flag is cleared before the interval is replaced, and onIntervalChanged
            // then reloads data for the new interval.
            periodSwitcher.isFiltered = false;
            ReportPeriodFilter.selectedInterval = periodSwitcher.getInterval();
            periodSwitcher.updateTitle();
            periodSwitcher.onIntervalChanged();
        }
        loadData();
    }

    @Override
    public void clearContainer() {
        // Restores the interval saved by attachView, and drops the list once it is empty so a
        // later attach starts a fresh history.
        if (ReportPeriodFilter.history != null) {
            if (!ReportPeriodFilter.history.isEmpty())
                ReportPeriodFilter.selectedInterval = ReportPeriodFilter.history.remove(0);
            if (ReportPeriodFilter.history.isEmpty())
                ReportPeriodFilter.history = null;
        }
        // Views are removed after the interval is restored, whether or not any history existed.
        container.removeAllViews();
    }

    public void loadData() {
        AppUtils.showProgress(false);

        // The request spans the shared selected interval, which attachView may have just replaced
        // with this view's default.
        loadReport(ReportPeriodFilter.selectedInterval.getStart().getTime(), ReportPeriodFilter.selectedInterval.getEnd().getTime(),
                new ActionDispatcher(this, 25), SpecializationsFunctions.HOUR_SLOT_FILTER);
    }
}
