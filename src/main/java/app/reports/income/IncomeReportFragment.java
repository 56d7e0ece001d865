/*
 * Shows one of two income report views, chosen with a pair of image switches. Each report view is
 * created and bound to the root view the first time its switch is picked, and is reused after
 * that. Switching clears the previous report's container before attaching the next one. Picker
 * results that arrive in onActivityResult go to the period switcher of every report view created
 * so far.
 */
package app.reports.income;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ru.dalvetix.R;

import app.connection.ConnectivityAwareActivity;
import app.reports.income2.IncomeHorizontalReportView;
import app.reports.income2.VerticalIncomeReportView;
import clicks.ClickDispatcher;

public class IncomeReportFragment extends ConnectivityAwareActivity {

    public static final int DEFAULT_MODE = 0;

    public View rootView;

    public ImageView verticalSwitch;
    public ImageView horizontalSwitch;

    public View diagramSwitchView;

    public IncomeHorizontalReportView incomeReport;
    public VerticalIncomeReportView diagramReport;
    public BaseReportFragment activeReport;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each created report gets the same result, and nothing here filters by request code.
        if (diagramReport != null)
            diagramReport.periodSwitcher.handlePickerResult(requestCode, resultCode, data);
        if (incomeReport != null)
            incomeReport.periodSwitcher.handlePickerResult(requestCode, resultCode, data);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_db_report_income, container, false);

        verticalSwitch = (ImageView) rootView.findViewById(R.id.switch_vertical);
        horizontalSwitch = (ImageView) rootView.findViewById(R.id.switch_horizontal);

        diagramSwitchView = rootView.findViewById(R.id.income_diagram_switch);

        // One dispatcher object serves both switches.
        ImageView.OnClickListener onClickListener = new ClickDispatcher(this, 7);

        verticalSwitch.setOnClickListener(onClickListener);
        horizontalSwitch.setOnClickListener(onClickListener);

        // The first call selects the vertical switch, which builds and shows the
        // IncomeHorizontalReportView.
        selectSwitch(verticalSwitch);

        return rootView;
    }

    public final void selectSwitch(ImageView selected) {
        // Choosing the switch that is already selected does nothing, so repeated taps don't
        // rebuild or reattach a report.
        if (!selected.isSelected()) {
            verticalSwitch.setSelected(verticalSwitch == selected);
            horizontalSwitch.setSelected(horizontalSwitch == selected);

            // Clears the shared container so the outgoing report's views don't stay under the new
            // one.
            if (activeReport != null) activeReport.clearContainer();

            // In this branch the horizontal switch is selected. It gets the black tint, the
            // vertical one is cleared, and the VerticalIncomeReportView is shown with the bar-type
            // switch hidden.
            if (!verticalSwitch.isSelected()) {
                verticalSwitch.setColorFilter(null);
                horizontalSwitch.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);

                // Created and bound only once; later selections reuse it.
                if (diagramReport == null) {
                    diagramReport = new VerticalIncomeReportView(this);
                    diagramReport.bindViews(rootView);
                }

                activeReport = diagramReport;

                diagramReport.attachView(this);

                diagramSwitchView.setVisibility(View.GONE);
            } else {
                horizontalSwitch.setColorFilter(null);
                verticalSwitch.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);

                if (incomeReport == null) {
                    incomeReport = new IncomeHorizontalReportView(this);
                    incomeReport.bindViews(rootView);
                }

                activeReport = incomeReport;

                incomeReport.attachView(this);
            }
        }
    }
}
