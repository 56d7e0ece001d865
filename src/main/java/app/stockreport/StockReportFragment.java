/*
 * Stock movement report screen. When the view is created, it builds four value holders (income,
 * outcome, sell, calendar-event outcome) and takes the filter button from the host activity. It
 * also sets up a period filter whose changes call `loadReport`. `onViewCreated` creates the stock,
 * category and brand filter controller and then runs the first load. `loadReport` requests the
 * selected period. `ReportCallback` stores the result, fills the four values, enables the card
 * clicks, and then requests the previous period. `MovementComparisonCallback` handles that second
 * response and adds the change lines. Clicking a card opens a detail activity with that movement
 * kind for every stock item.
 */
package app.stockreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import fonts.AppTypefaces;

import app.util2.AppUtils;
import app.util2.CountryCodes;

import app.connection.ConnectivityAwareActivity;
import app.reports.dashboard.ReportPeriodFilter;
import app.reports.income.DateRange;
import app.rx.Function;
import app.ui.binding.ReportValueHolder;
import app.salon.flows.ReportFunction;
import app.stock.reports.StockReportFilterController;
import services.callbacks.SpecializationsFunctions;
import settings.notification.ActionRunnable;
import ui.typeface.TypefaceSetter;

import api.StockReportClient;
import api.StockReportRequest;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StocksReports;
import ru.eldenex.screens.reports.fragments.stock.DBReportMovementListActivity;

public class StockReportFragment extends ConnectivityAwareActivity {
    /**
     * Sent as the integer argument of the comparison request; `loadReport` passes a literal 0 in
     * the same place.
     */
    public static final int DEFAULT_INDEX = 0;
    public TextView titleView;
    public ImageView filterButton;
    public View filterLayout;
    public ReportValueHolder incomeView;
    public ReportValueHolder outcomeView;
    public ReportValueHolder sellView;
    public ReportValueHolder outcomeSessionView;
    /**
     * Stays null until the first successful load. The comparison callback and `openMovementList`
     * read it without a null check.
     */
    public StocksReports reports;
    public StockReportClient reportClient = new StockReportClient();
    public ReportPeriodFilter dateFilter;
    /**
     * Created in `onViewCreated`; `loadReport` reads its selections, so no load may start before
     * that.
     */
    public StockReportFilterController dataSource;

    // Handles the report of the selected period; the filter lists are reused for the comparison request.
    public final class ReportCallback implements Callback {
        public final StockReportFragment fragment = StockReportFragment.this;
        /**
         * The three filter lists are kept so the previous-period request can send the same filters
         * as the current one.
         */
        public final List brands;
        public final List categories;
        public final List stocks;

        public ReportCallback(List brands, List categories, List stocks) {
            this.brands = brands;
            this.categories = categories;
            this.stocks = stocks;
        }

        @Override
        public final void success(Object obj, Response response) {
            StocksReports stocksReports = (StocksReports) obj;
            // Ends the loading state begun in `loadReport`; `failure` does the same, so either
            // outcome closes it.
            AppUtils.endLoading(false);
            StockReportFragment stockReportFragment = StockReportFragment.this;
            // Stored first, because the reads below and the later comparison response go through
            // this field.
            stockReportFragment.reports = stocksReports;
            StocksReports.ReportMovement reportMovement = stockReportFragment.reports.report.stats.summary.stockMovements.income;
            // A missing income movement is shown as a formatted zero rather than left blank; the
            // same rule applies to each card below.
            if (reportMovement != null) {
                stockReportFragment.incomeView.setValue(AppUtils.formatCents(reportMovement.totalPrice, GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault()));
            } else {
                stockReportFragment.incomeView.setValue(AppUtils.formatCents(0L, GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault()));
            }
            StocksReports.ReportMovement reportMovement2 = StockReportFragment.this.reports.report.stats.summary.stockMovements.outcome;
            if (reportMovement2 != null) {
                StockReportFragment.this.outcomeView.setValue(AppUtils.formatCents(reportMovement2.totalPrice, GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault()));
            } else {
                StockReportFragment.this.outcomeView.setValue(AppUtils.formatCents(0L, GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault()));
            }
            StocksReports.ReportMovement reportMovement3 = StockReportFragment.this.reports.report.stats.summary.stockMovements.outcomeSell;
            if (reportMovement3 != null) {
                StockReportFragment.this.sellView.setValue(AppUtils.formatCents(reportMovement3.totalPrice, GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault()));
            } else {
                StockReportFragment.this.sellView.setValue(AppUtils.formatCents(0L, GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault()));
            }
            StocksReports.ReportMovement reportMovement4 = StockReportFragment.this.reports.report.stats.summary.stockMovements.outcomeCalendarEvent;
            if (reportMovement4 != null) {
                StockReportFragment.this.outcomeSessionView.setValue(AppUtils.formatCents(reportMovement4.totalPrice, GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault()));
            } else {
                StockReportFragment.this.outcomeSessionView.setValue(AppUtils.formatCents(0L, GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault()));
            }
            // One listener serves all four cards and tells them apart by view id. It is attached
            // only here, so no card can open a list before `reports` is set.
            StockCardClickListener clickListener = new StockCardClickListener(this);
            StockReportFragment.this.incomeView.filterButton.setOnClickListener(clickListener);
            StockReportFragment.this.outcomeView.filterButton.setOnClickListener(clickListener);
            StockReportFragment.this.sellView.filterButton.setOnClickListener(clickListener);
            StockReportFragment.this.outcomeSessionView.filterButton.setOnClickListener(clickListener);
            // Loads the previous period to show the change against it.
            DateRange previous = ReportPeriodFilter.selectedInterval.getPrevious();
            // The second request's response goes to `MovementComparisonCallback`, which compares
            // it against the report stored above. A new `loadReport` before that response arrives
            // will replace `reports`.
            StockReportFragment.this.reportClient.request(new StockReportRequest(AppUtils.normalizeDate(previous.getStart().getTime()), AppUtils.normalizeDate(previous.getEnd().getTime()), Integer.valueOf(StockReportFragment.DEFAULT_INDEX), AppUtils.mapList(this.brands, ReportFunction.trialStatusFilter), AppUtils.mapList(this.categories, SpecializationsFunctions.STOCK_CATEGORY_ID), AppUtils.mapList(this.stocks, SpecializationsFunctions.STOCK_ID)), new MovementComparisonCallback(this));
        }

        @Override
        public final void failure(RetrofitError retrofitError) {
            AppUtils.endLoading(false);
            // Skips the toast when the screen is no longer attached, since `getActivity()` would
            // be null there.
            if (StockReportFragment.this.getActivity() != null && StockReportFragment.this.isAdded()) {
                StockReportFragment stockReportFragment = StockReportFragment.this;
                // Shows a different message depending on whether online access is allowed: a
                // load-failure message when it is, the offline message when it is not.
                if (stockReportFragment.isOnlineAllowed()) {
                    AppUtils.showToast(StockReportFragment.this.getActivity(), R.string.error_message_fail_to_load_report_date);
                    return;
                }
                AppUtils.showToast(StockReportFragment.this.getActivity(), R.string.dash_report_store_offline);
            }
        }
    }

    /**
     * Builds the detail list for one movement kind. The function picks that kind from each stock
     * item's movements, and items with nothing of that kind are left out. For example, three stock
     * items of which only two have outcome give a two-item list.
     */
    public static void openMovementList(StockReportFragment stockReportFragment, Function function, MovementItem.OperationType operationType, String title) {
        ArrayList movements = new ArrayList();
        for (StocksReports.StockItem stockItem : stockReportFragment.reports.report.stats.stockItems) {
            StocksReports.ReportMovement reportMovement = (StocksReports.ReportMovement) function.map(stockItem.stockMovements);
            if (reportMovement != null) {
                MovementItem movementItem = new MovementItem();
                // `new BigDecimal(long)` is exact, so the total keeps the report's units
                // unchanged.
                movementItem.total_price = new BigDecimal(reportMovement.totalPrice);
                movementItem.id = stockItem.id;
                movementItem.stock_item_name = stockItem.name;
                movementItem.operation_type = operationType;
                // The quantity is narrowed to `int` by the cast.
                movementItem.quantity = (int) reportMovement.quantity;
                movements.add(movementItem);
            }
        }
        // Keeps the text before the first colon, so "Total income: period" becomes "Total income";
        // a title with no colon is passed whole.
        String shortTitle = title.split(":")[0];
        // The dates come from the shared selected interval, so the detail screen shows the same
        // period as the summary.
        Date startDate = ReportPeriodFilter.selectedInterval.getStart().getTime();
        Date endDate = ReportPeriodFilter.selectedInterval.getEnd().getTime();
        Intent intent = new Intent(stockReportFragment.getActivity(), DBReportMovementListActivity.class);
        // These extra keys must match the ones `DBReportMovementListActivity` reads.
        intent.putExtra("SessionMovementListActivity.EXTRA_MOVEMENTS", movements);
        intent.putExtra("SessionMovementListActivity.EXTRA_TITLE", shortTitle);
        intent.putExtra("SessionMovementListActivity.ARG_START_DATE_MILLIS", startDate.getTime());
        intent.putExtra("SessionMovementListActivity.ARG_END_DATE_MILLIS", endDate.getTime());
        stockReportFragment.startActivity(intent);
    }

    // Change from previous to current in percent, followed by the difference in whole currency units.
    public static String formatPercentChange(StockReportFragment stockReportFragment, long current, long previous) {
        BigDecimal percent;
        long difference = current - previous;
        // The change is measured against the previous value: 15000 now against 10000 before gives
        // a difference of 5000 and a base of 100.00 after the shift, so 50% and "(50)".
        BigDecimal base = BigDecimal.valueOf(previous);
        BigDecimal delta = BigDecimal.valueOf(difference);
        // Both values zero give "0.0% (0)".
        if (base.equals(BigDecimal.ZERO) && delta.equals(BigDecimal.ZERO)) {
            percent = BigDecimal.ZERO;
        } else {
            if (base.equals(BigDecimal.ZERO)) {
                // With a zero previous value and any difference the percent is fixed at 100, so 0
                // to 3000 gives "100.0% (30)".
                percent = BigDecimal.valueOf(100L);
            } else {
                // Taking the absolute value and multiplying by the signum makes the sign follow
                // the difference even when the previous value is negative.
                percent = delta.divide(base.movePointLeft(2), CountryCodes.DIVISION_CONTEXT).abs().multiply(BigDecimal.valueOf((long) delta.signum()));
            }
        }
        // The percent is cut, not rounded, to two decimals: 33.3333 becomes 3333, then 33.33.
        // Integer division truncates the amount, so -250 shows as -2.
        return (((float) percent.movePointRight(2).intValue()) / 100.0f) + "% (" + (difference / 100) + ")";
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with the host activity's inflater; the container is passed for layout params
        // but the view is not attached to it here.
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.fragment_db_report_stock, viewGroup, false);
        this.titleView = (TextView) inflate.findViewById(R.id.report_title);
        AppTypefaces.applyRecursively(inflate, TypefaceSetter.STOCK_REPORT);
        AppTypefaces.setTypeface(AppTypefaces.gilroyMedium, this.titleView);
        this.incomeView = new ReportValueHolder(inflate.findViewById(R.id.db_total_income_layout));
        this.outcomeView = new ReportValueHolder(inflate.findViewById(R.id.db_total_outcome_layout));
        this.sellView = new ReportValueHolder(inflate.findViewById(R.id.db_total_sell_layout));
        this.outcomeSessionView = new ReportValueHolder(inflate.findViewById(R.id.db_total_outcome_session_layout));
        // The filter button belongs to the host activity's layout, not to this view, so the host
        // must contain `db_option`. `onDetach` clears its icon again.
        ImageView imageView = (ImageView) getActivity().findViewById(R.id.db_option);
        this.filterButton = imageView;
        imageView.setImageResource(R.drawable.ic_dash_stock_filter);
        this.filterLayout = inflate.findViewById(R.id.filter_layout);
        // The filter layout starts hidden.
        this.filterLayout.setVisibility(View.GONE);
        ReportPeriodFilter reportPeriodFilter = new ReportPeriodFilter(R.string.dash_reports_stock, this) {
            @Override
            public final DateRange getInterval() {
                // The default interval is built from the current time.
                return new DateRange(2, Calendar.getInstance());
            }

            @Override
            public final void onIntervalChanged() {
                // Each period change issues a fresh report request with the current filter
                // selections.
                StockReportFragment.this.loadReport();
            }
        };
        this.dateFilter = reportPeriodFilter;
        reportPeriodFilter.bindTitle(this.titleView);
        return inflate;
    }

    @Override
    public final void onDetach() {
        // Cancels any pending report requests and clears the shared host button's icon before the
        // base detach runs.
        this.reportClient.calls.cancel();
        this.filterButton.setImageResource(0);
        super.onDetach();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ActionRunnable actionRunnable = new ActionRunnable(this, 12);
        FragmentActivity activity = getActivity();
        StockReportFilterController stockReportFilterController = new StockReportFilterController(activity, actionRunnable);
        // The controller gets a link back to this screen in addition to the runnable it was built
        // with.
        stockReportFilterController.fragment = this;
        this.dataSource = stockReportFilterController;
        // The hub's case 8 belongs to another screen; the filter button opens the filter type picker.
        this.filterButton.setOnClickListener(button -> this.dataSource.showFilterTypeDialog());
        // Runs only after `dataSource` is set, because `loadReport` reads its selections.
        loadReport();
    }

    public final void loadReport() {
        // Every call must be matched by the `endLoading` in one of `ReportCallback`'s two paths.
        AppUtils.beginLoading(false);
        StockReportFilterController stockReportFilterController = this.dataSource;
        List stocks = stockReportFilterController.selectedStocks;
        List categories = stockReportFilterController.selectedCategories;
        List brands = stockReportFilterController.selectedBrands;
        // Both bounds go through `normalizeDate` before they are sent; the comparison request
        // normalizes the previous range the same way.
        Date startDate = AppUtils.normalizeDate(ReportPeriodFilter.selectedInterval.getStart().getTime());
        Date endDate = AppUtils.normalizeDate(ReportPeriodFilter.selectedInterval.getEnd().getTime());
        Integer num = 0;
        StockReportRequest request = new StockReportRequest(startDate, endDate, num, AppUtils.mapList(brands, ReportFunction.brandIdGetter), AppUtils.mapList(categories, SpecializationsFunctions.STOCK_CATEGORY_ID), AppUtils.mapList(stocks, SpecializationsFunctions.STOCK_ID));
        // The callback is given the raw selection lists, so it can map them again when it sends
        // the comparison request.
        this.reportClient.request(request, new ReportCallback(brands, categories, stocks));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Each result is offered to both the period filter and the filter controller.
        this.dateFilter.handlePickerResult(requestCode, resultCode, intent);
        this.dataSource.onActivityResult(requestCode, resultCode, intent);
    }
}
