/*
 * Dashboard income card comparing plan, fact, expenses and income between the selected report
 * interval and the one before it. loadPeriods clears both maps and requests both periods: the
 * current one goes to IncomeReportDataCallback and the previous one to a MultiActionListener.
 * updateTotals waits until both maps are set, then sums each measure, shows every current total
 * with its change against the previous period, and asks EventCache for the interval's events so
 * IncomeReportDataCallback can fill the bar diagram. bindViews must run before attachView, which
 * adds the content to the container and starts loading.
 */
package app.reports.income2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import services.callbacks.SpecializationsFunctions;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import app.calendarsync.MultiActionListener;
import app.clients.ReportPredicates;
import app.connection.ConnectionManager;
import app.connection.ConnectivityAwareActivity;
import app.reports.dashboard.ReportPeriodFilter;
import app.reports.income.BaseReportFragment;
import app.reports.income.DateRange;
import app.salon.flows.ReportFunction;
import app.util2.AppUtils;
import app.util2.CountryCodes;
import app.util2.EventCache;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.GeneralReportItem;

public final class IncomeHorizontalReportView extends BaseReportFragment {
    public ReportPeriodFilter periodSwitcher;

    /**
     * Each is the first child of its dashboard block; its child 1 shows the total and child 2 the
     * change text.
     */
    public ViewGroup planView;
    public ViewGroup factView;
    public ViewGroup expensesView;
    public ViewGroup incomeView;

    /**
     * Both maps stay null until their load finishes, which is how updateTotals tells that both
     * results are in.
     */
    public DateRange previousPeriod;
    public Map<Date, GeneralReportItem> previousData;

    public DateRange currentPeriod;
    public Map<Date, GeneralReportItem> currentData;

    /**
     * Host fragment; updateTotals does nothing while it has no activity.
     */
    public Fragment fragment;

    public IncomeHorizontalReportView(Fragment parentFragment) {
        this.fragment = parentFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_report_income_horizontal;
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);

        planView = (ViewGroup) ((ViewGroup) this.contentView.findViewById(R.id.db_plan_layout)).getChildAt(0);
        factView = (ViewGroup) ((ViewGroup) this.contentView.findViewById(R.id.db_fact_layout)).getChildAt(0);
        expensesView = (ViewGroup) ((ViewGroup) this.contentView.findViewById(R.id.db_expenses_layout)).getChildAt(0);
        incomeView = (ViewGroup) ((ViewGroup) this.contentView.findViewById(R.id.db_income_layout)).getChildAt(0);


        // Changing the interval reloads both periods; the default interval is a DateRange of kind
        // 2 built from the current time.
        periodSwitcher = new ReportPeriodFilter(R.string.dash_reports_income, fragment) {
            @Override
            public void onIntervalChanged() {
                loadPeriods();
            }

            @Override
            public DateRange getInterval() {
                return new DateRange(2, Calendar.getInstance());
            }
        };
        periodSwitcher.bindTitle(titleView);
    }

    public void attachView(ConnectivityAwareActivity activity) {
        // The inherited parentFragment is set to the activity before the first load.
        parentFragment = activity;
        container.addView(contentView);
        diagramView.setVisibility(View.VISIBLE);
        loadPeriods();
        periodSwitcher.bindTitle(titleView);
    }

    // Percentage change of the difference relative to the previous value.
    public BigDecimal calculateChangePercent(BigDecimal previous, BigDecimal current) {
        // Both zero gives 0, and a zero previous with a nonzero difference gives 100, so division
        // by zero never happens.
        if (previous.signum() == 0 && current.signum() == 0) {
            return BigDecimal.ZERO;
        }
        if (previous.signum() == 0) {
            return BigDecimal.valueOf(100);
        }
        // movePointLeft(2) divides previous by 100, making the quotient a percentage, and abs
        // times the sign keeps the sign of the difference; e.g. previous 200, difference -50 gives
        // -50 / 2.00 = -25.
        return current.divide(previous.movePointLeft(2), CountryCodes.roundContext).abs().multiply(BigDecimal.valueOf(current.signum()));
    }

    public String formatChange(BigDecimal change, BigDecimal diff) {
        // intValue on the value times 100 truncates to two decimals: 12.345 becomes 1234, printed
        // as 12.34% followed by the raw difference; -25 prints as -25.0%.
        return Float.valueOf(change.movePointRight(2).intValue() / 100f) + "% (" + diff + ")";
    }

    public void setChangeIndicator(TextView view, String text) {
        int drawableId;
        // The sign is read from the text, so a drop must start with '-' and a zero change shows as
        // a rise.
        if (text.startsWith("-")) {
            view.setTextColor(SalonApp.instance.getResources().getColor(R.color.db_value_negative));
            drawableId = R.drawable.ic_dash_reports_change;
        }
        else {
            view.setTextColor(SalonApp.instance.getResources().getColor(R.color.db_value_positive));
            drawableId = R.drawable.ic_dash_reports_change_positive;
        }
        view.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        view.setText(text);
    }

    public void updateTotals() {
        // Either load may finish first, so this runs its work only once both maps are set and the
        // host fragment still has an activity.
        if (currentData == null || previousData == null || fragment == null || fragment.getActivity() == null) {
            return;
        }
        AppUtils.hideProgress(false);
        // Plan and income use shared selectors from ReportPredicates and ReportFunction, while
        // fact and expenses are summed directly from each item below.
        BigDecimal planPrev = AppUtils.sum(previousData.entrySet(), ReportPredicates.selector9, BigDecimal.ZERO);
        BigDecimal plan = AppUtils.sum(currentData.entrySet(), ReportPredicates.selector10, BigDecimal.ZERO);

        BigDecimal factPrev = BigDecimal.ZERO;
        for (Map.Entry<Date, GeneralReportItem> entry : previousData.entrySet()) {
            factPrev = factPrev.add(entry.getValue().fact);
        }
        BigDecimal fact = BigDecimal.ZERO;
        for (Map.Entry<Date, GeneralReportItem> entry : currentData.entrySet()) {
            fact = fact.add(entry.getValue().fact);
        }

        BigDecimal expensesPrev = BigDecimal.ZERO;
        for (Map.Entry<Date, GeneralReportItem> entry : previousData.entrySet()) {
            expensesPrev = expensesPrev.add(entry.getValue().expenses);
        }
        BigDecimal expenses = BigDecimal.ZERO;
        for (Map.Entry<Date, GeneralReportItem> entry : currentData.entrySet()) {
            expenses = expenses.add(entry.getValue().expenses);
        }

        BigDecimal incomePrev = AppUtils.sum(previousData.entrySet(), ReportFunction.profitAccumulator, BigDecimal.ZERO);
        BigDecimal income = AppUtils.sum(currentData.entrySet(), ReportFunction.profitSummer, BigDecimal.ZERO);

        // Each difference is current minus previous, and each change below is that difference
        // relative to the previous total.
        BigDecimal planDiff = plan.subtract(planPrev);
        BigDecimal factDiff = fact.subtract(factPrev);
        BigDecimal expensesDiff = expenses.subtract(expensesPrev);
        BigDecimal incomeDiff = income.subtract(incomePrev);

        BigDecimal planChange = calculateChangePercent(planPrev, planDiff);
        BigDecimal factChange = calculateChangePercent(factPrev, factDiff);
        BigDecimal expensesChange = calculateChangePercent(expensesPrev, expensesDiff);
        BigDecimal incomeChange = calculateChangePercent(incomePrev, incomeDiff);


        ((TextView) planView.getChildAt(1)).setText(AppUtils.formatMoney(plan));
        ((TextView) factView.getChildAt(1)).setText(AppUtils.formatMoney(fact));
        ((TextView) expensesView.getChildAt(1)).setText(AppUtils.formatMoney(expenses));
        ((TextView) incomeView.getChildAt(1)).setText(AppUtils.formatMoney(income));

        setChangeIndicator(((TextView) planView.getChildAt(2)), formatChange(planChange, planDiff));
        setChangeIndicator(((TextView) factView.getChildAt(2)), formatChange(factChange, factDiff));
        setChangeIndicator(((TextView) expensesView.getChildAt(2)), formatChange(expensesChange, expensesDiff));
        setChangeIndicator(((TextView) incomeView.getChildAt(2)), formatChange(incomeChange, incomeDiff));

        AppUtils.showProgress(false);

        // The diagram comes from the interval's events rather than the report maps; onEventsLoaded
        // builds it.
        EventCache.getInstance().loadEvents(ReportPeriodFilter.selectedInterval.getStart(), ReportPeriodFilter.selectedInterval.getEnd(),
                ConnectionManager.instance.isOfflineRequired(), new IncomeReportDataCallback(IncomeHorizontalReportView.this));
    }

    public void loadPeriods() {
        // Clearing both maps makes updateTotals wait for the new pair instead of mixing an old
        // result with a new one.
        currentData = null;
        previousData = null;
        currentPeriod = ReportPeriodFilter.selectedInterval;

        // The previous period is derived from the selected interval, so the comparison follows
        // whatever interval is chosen.
        previousPeriod = ReportPeriodFilter.selectedInterval.getPrevious();

        AppUtils.showProgress(false);

        // The two requests run independently, and each result reaches updateTotals by its own
        // callback.
        loadReport(currentPeriod.getStart().getTime(), currentPeriod.getEnd().getTime(),
                new IncomeReportDataCallback(this), SpecializationsFunctions.EXCEPTION_LOG);

        loadReport(previousPeriod.getStart().getTime(), previousPeriod.getEnd().getTime(),
                new MultiActionListener(this, 21), ReportFunction.genericFilter);
    }

}
