/*
 * Base for report views that share one screen layout. bindViews looks up the title, container and
 * bar diagram, creates the report provider and inflates the layout from getLayoutId into
 * contentView. loadReport then fetches report items keyed by date. Loading goes through the
 * network provider unless the connection manager requires offline mode; in that case stored report
 * entities are converted in place. bindViews must run before an online loadReport, because
 * dataLoader is only created there.
 */
package app.reports.income;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import fonts.AppTypefaces;

import ru.dalvetix.R;
import ru.dalvetix.model.GeneralReportEntity;
import ru.dalvetix.model.GeneralReportItem;
import ru.eldenex.screens.reports.diagrams.bar.BarDiagramView;
import ru.eldenex.screens.reports.diagrams.bar.BarTypeSwitch;

import app.api.callbacks.SalonRepository;
import app.connection.ConnectionManager;
import app.connection.ConnectivityAwareActivity;
import app.data.SalonQueries;
import app.rx.Consumer;
import report.GeneralReportProvider;
import report.ReportRequestKey;
import ui.ReportSection;

public abstract class BaseReportFragment extends ReportSection {

    /**
     * loadReport checks both this host and its activity before doing anything.
     */
    public ConnectivityAwareActivity parentFragment;
    public FrameLayout container;
    public View contentView;
    public TextView titleView;
    public BarDiagramView diagramView;
    public GeneralReportProvider dataLoader;

    public abstract int getLayoutId();

    /**
     * If the host or its activity is missing, nothing is loaded and neither callback fires. The
     * offline path runs synchronously and never calls error.
     */
    public final void loadReport(Date from, Date to, Consumer<Map<Date, GeneralReportItem>> success, Consumer<Exception> error) {
        if (parentFragment != null && parentFragment.getActivity() != null) {
            if (!ConnectionManager.instance.isOfflineRequired()) {
                // The session key is part of the request key, so the same dates under another
                // session make a different request.
                final ReportRequestKey requestKey = new ReportRequestKey(from, to, SalonRepository.getInstance().getSessionKey());

                dataLoader.get(requestKey, new LoadReportCallback(success, error));
            } else {
                List<GeneralReportEntity> reports = SalonQueries.getGeneralReports(from, to);

                // TreeMap keeps the result ordered by date. If two entities share a date, the
                // later one in the list replaces the earlier.
                TreeMap<Date, GeneralReportItem> result = new TreeMap<>();

                for (GeneralReportEntity report : reports) {
                    GeneralReportItem item = new GeneralReportItem();

                    item.fact = report.fact;
                    item.plan = report.plan;
                    item.expenses = report.expenses;
                    item.profit = report.profit;

                    result.put(report.date, item);
                }

                success.call(result);
            }
        }
    }

    public void bindViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.report_title);
        applyTo(AppTypefaces.regular, titleView);

        container = (FrameLayout) rootView.findViewById(R.id.view_container);

        diagramView = (BarDiagramView) rootView.findViewById(R.id.income_diagram);

        BarTypeSwitch switchView = (BarTypeSwitch) rootView.findViewById(R.id.income_diagram_switch);

        this.dataLoader = new GeneralReportProvider();
        // The container supplies layout parameters, but the inflated view is not attached to it
        // here.
        contentView = LayoutInflater.from(rootView.getContext()).inflate(getLayoutId(), container, false);
    }

    public void clearContainer() {
        // Removes every child of the shared container so that another report can take its place.
        container.removeAllViews();
    }
}
