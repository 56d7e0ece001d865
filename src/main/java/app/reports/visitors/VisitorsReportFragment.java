/*
 * Shows a visitors report for the period and filters given in its arguments. onCreateView caches
 * the views, onViewCreated shows the period label, and loadReport sends a request whose
 * VisitorsReportCallback later fills those views, so the views must exist before loadReport runs.
 * The start and end millis arguments drive both the request and the label; groups and type go to
 * the request as given, and custom_interval only changes the label.
 */
package app.reports.visitors;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.connection.ConnectivityAwareActivity;
import app.convert.ItemFunctions;
import app.core.DateRangeStore;
import app.util2.AppUtils;
import app.visitreport.VisitReportRequest;
import app.visitreport.VisitReportLoader;

import employee.selection.MasterSelectionHelper;

import finance.ConsumeLoader;


import ru.dalvetix.R;
import ru.dalvetix.model.VisitReport;
import rx.subscriptions.CompositeSubscription;

public class VisitorsReportFragment extends ConnectivityAwareActivity {
    public TextView amountView;
    public TextView periodView;
    public View progressBar;
    public VisitReport report;
    public CompositeSubscription subscriptions = new CompositeSubscription();
    public TextView visitedNewView;
    public TextView visitedView;

    /**
     * Shows the progress bar, then builds the request from the argument dates, the ids of the
     * masters saved through MasterSelectionHelper and the groups and type lists.
     */
    public final void loadReport() {
        this.progressBar.setVisibility(View.VISIBLE);
        ArrayList loadSavedMasters = MasterSelectionHelper.loadSavedMasters(getContext(), false);
        // A missing date argument reads as 0, which Date turns into the epoch.
        VisitReportRequest request = new VisitReportRequest(new Date(getArguments().getLong("date_millis_start")), new Date(getArguments().getLong("date_millis_end")), AppUtils.map(loadSavedMasters, ItemFunctions.masterId), getArguments().getIntegerArrayList("groups"), getArguments().getStringArrayList("type"));
        // The loader is created on first use and is then shared through its static field.
        if (VisitReportLoader.instance == null) {
            VisitReportLoader.instance = new VisitReportLoader();
        }
        VisitReportLoader.instance.get(request, new VisitorsReportCallback(this));
    }

    /**
     * Recomputes the label from the arguments alone, so it gives the same text before and after a
     * report loads.
     */
    public final void updatePeriodLabel() {
        String formatDate;
        long startMillis = getArguments().getLong("date_millis_start");
        long endMillis = getArguments().getLong("date_millis_end");
        StringBuilder stringBuilder = new StringBuilder();
        // A custom interval always shows both dates, whatever the span.
        if (getArguments().containsKey("custom_interval")) {
            StringBuilder append = new StringBuilder().append(AppUtils.formatShortDate(new Date(getArguments().getLong("date_millis_start")))).append(" - ");
            java.util.Date date = new Date(getArguments().getLong("date_millis_end"));
            formatDate = append.append(AppUtils.formatShortDate(date)).toString();
        } else {
            long spanMillis = endMillis - startMillis;
            // More than 31 days: year only; up to 14 days: the date range; otherwise month and year.
            if (spanMillis > 2678400000L) {
                DateFormat format = new SimpleDateFormat("yyyy", DateRangeStore.instance.getLocale());
                formatDate = format.format(new Date(startMillis));
            } else if (spanMillis <= 1209600000L) {
                formatDate = AppUtils.formatShortDate(new Date(getArguments().getLong("date_millis_start"))) + " - " + AppUtils.formatShortDate(new Date(getArguments().getLong("date_millis_end")));
            } else {
                // LLLL gives the stand-alone month name, the form used when no day is shown.
                DateFormat format = new SimpleDateFormat("LLLL yyyy", DateRangeStore.instance.getLocale());
                formatDate = format.format(new Date(startMillis));
            }
        }
        this.periodView.setText(stringBuilder.append(formatDate).toString());
    }

    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.fragment_report_visitors_page, viewGroup, false);
        this.periodView = (TextView) inflate.findViewById(R.id.period);
        this.visitedView = (TextView) inflate.findViewById(R.id.visited);
        this.visitedNewView = (TextView) inflate.findViewById(R.id.visited_new);
        this.amountView = (TextView) inflate.findViewById(R.id.amount);
        this.progressBar = inflate.findViewById(R.id.progress_bar);
        return inflate;
    }

    /**
     * Unsubscribes everything the fragment added, and the composite stays usable for later
     * additions.
     */
    public final void onDetach() {
        this.subscriptions.clear();
        super.onDetach();
    }

    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        bundle = new Bundle();
        bundle.putLong(ConsumeLoader.ARG_LOADER_TIME_START, getArguments().getLong("date_millis_start"));
        bundle.putLong(ConsumeLoader.ARG_LOADER_TIME_END, getArguments().getLong("date_millis_end"));
        // The label is shown from the arguments right away, before any report arrives.
        updatePeriodLabel();
    }
}
