/*
 * Shows one page of a stock report for a date range with optional store, category and brand
 * filters. newInstance packs the range and the filters into arguments, and onCreateView binds the
 * four total views to one click listener. onViewCreated writes the period label, and loadReport
 * requests the report from SalonRepository and hands the result to StockReportSubscriber. Tapping
 * a total turns the report's per-item movements into MovementItem objects and opens
 * ReportMovementListActivity with them. The report field has to be set before any total is tapped,
 * because openMovementList reads it without a check.
 */
package app.stock.reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.screens.FunctionalSelector;
import app.convert.ItemFunctions;
import app.filter.DispatchFunction;
import app.salon.flows.ReportFunction;
import app.connection.ConnectivityAwareActivity;
import app.core.DateRangeStore;
import app.rx.Function;
import app.api.callbacks.SalonRepository;
import app.util2.AppUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import ru.dalvetix.R;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StocksReports;
import ru.dalvetix.screens.reports.stock.ReportMovementListActivity;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class StockReportPageFragment extends ConnectivityAwareActivity {
    public TextView periodText;
    public View progressBar;
    /**
     * Must be non-null when a total is clicked; openMovementList walks
     * report.report.stats.stockItems.
     */
    public StocksReports report;
    /**
     * Starts as an empty CompositeSubscription, so onDetach can unsubscribe even if loadReport
     * never ran. loadReport replaces it with the live request.
     */
    public Subscription subscription = new CompositeSubscription();
    public TextView totalIncomeText;
    public TextView totalOutcomeSessionText;
    public TextView totalOutcomeText;
    public TextView totalSellText;

    /**
     * One listener for all four totals: the clicked view's id picks the movement getter, the
     * operation type and the title string. For example, total_income picks stockIncome, income and
     * report_stock_total_income.
     */
    class TotalClickListener implements View.OnClickListener {
        TotalClickListener() {
        }

        @Override
        public void onClick(View view) {
            StockReportPageFragment fragment;
            Function function;
            MovementItem.OperationType operationType;
            int i;
            switch (view.getId()) {
                case R.id.total_sell:
                    fragment = StockReportPageFragment.this;
                    function = FunctionalSelector.outcomeSell;
                    operationType = MovementItem.OperationType.outcome_sell;
                    i = R.string.report_stock_total_sell;
                    break;
                case R.id.total_outcome_session:
                    fragment = StockReportPageFragment.this;
                    function = DispatchFunction.OUTCOME_EVENT_GETTER;
                    operationType = MovementItem.OperationType.outcome_sell;
                    i = R.string.report_stock_total_outcome_session;
                    break;
                case R.id.total_outcome:
                    fragment = StockReportPageFragment.this;
                    function = ReportFunction.stockOutcomeGetter;
                    operationType = MovementItem.OperationType.outcome;
                    i = R.string.report_stock_total_outcome;
                    break;
                case R.id.total_income:
                    fragment = StockReportPageFragment.this;
                    function = ItemFunctions.stockIncome;
                    operationType = MovementItem.OperationType.income;
                    i = R.string.report_stock_total_income;
                    break;
                // Clicks from any other view id are ignored.
                default:
                    return;
            }
            StockReportPageFragment.openMovementList(fragment, function, operationType, fragment.getString(i));
        }
    }

    /**
     * custom_interval is written only when true, and onViewCreated checks for the key's presence,
     * not its value. The stock item filter is always stored as 0.
     */
    public static StockReportPageFragment newInstance(Calendar calendar, Calendar calendar2, ArrayList stocks, ArrayList brands, ArrayList categories, boolean customInterval) {
        StockReportPageFragment fragment = new StockReportPageFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("date_millis_start", calendar.getTimeInMillis());
        bundle.putLong("date_millis_end", calendar2.getTimeInMillis());
        bundle.putParcelableArrayList("ARG_FILTER_STOCK_ID", stocks);
        bundle.putInt("ARG_FILTER_STOCK_ITEM_ID", 0);
        bundle.putParcelableArrayList("ARG_FILTER_BRAND_ID", brands);
        bundle.putParcelableArrayList("ARG_FILTER_CATEGORY_ID", categories);
        if (customInterval) {
            bundle.putBoolean("custom_interval", true);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.fragment_report_stock_page, viewGroup, false);
        this.periodText = (TextView) inflate.findViewById(R.id.period);
        this.totalIncomeText = (TextView) inflate.findViewById(R.id.total_income);
        this.totalOutcomeText = (TextView) inflate.findViewById(R.id.total_outcome);
        this.totalSellText = (TextView) inflate.findViewById(R.id.total_sell);
        this.totalOutcomeSessionText = (TextView) inflate.findViewById(R.id.total_outcome_session);
        this.progressBar = inflate.findViewById(R.id.progress_bar);
        // A single listener instance is shared by all four totals and reads the clicked view's id.
        View.OnClickListener totalClickListener = new TotalClickListener();
        this.totalIncomeText.setOnClickListener(totalClickListener);
        this.totalOutcomeText.setOnClickListener(totalClickListener);
        this.totalSellText.setOnClickListener(totalClickListener);
        this.totalOutcomeSessionText.setOnClickListener(totalClickListener);
        return inflate;
    }

    /**
     * For each stock item, the function extracts one ReportMovement from its stockMovements. Items
     * that yield null are left out, so the list holds only items that have that kind of movement.
     */
    public static void openMovementList(StockReportPageFragment stockReportPageFragment, Function function, MovementItem.OperationType operationType, String str) {
        ArrayList arrayList = new ArrayList();
        Iterator it = stockReportPageFragment.report.report.stats.stockItems.iterator();
        while (it.hasNext()) {
            StocksReports.StockItem stockItem = (StocksReports.StockItem) it.next();
            StocksReports.ReportMovement reportMovement = (StocksReports.ReportMovement) function.map(stockItem.stockMovements);
            if (reportMovement != null) {
                MovementItem movementItem = new MovementItem();
                movementItem.total_price = new BigDecimal(reportMovement.totalPrice);
                movementItem.id = stockItem.id;
                movementItem.stock_item_name = stockItem.name;
                movementItem.operation_type = operationType;
                // The quantity is narrowed to int by a cast.
                movementItem.quantity = (int) reportMovement.quantity;
                arrayList.add(movementItem);
            }
        }
        // The title keeps only the text before the first colon, so "Sold: 5" becomes "Sold"; a
        // title without a colon stays whole.
        str = str.split(":")[0];
        // The list screen gets the same date range this page was created with.
        Date date = new Date(stockReportPageFragment.getArguments().getLong("date_millis_start"));
        Date date2 = new Date(stockReportPageFragment.getArguments().getLong("date_millis_end"));
        int i = ReportMovementListActivity.NONE;
        Intent intent = new Intent(stockReportPageFragment.getActivity(), ReportMovementListActivity.class);
        intent.putExtra("SessionMovementListActivity.EXTRA_MOVEMENTS", arrayList);
        intent.putExtra("SessionMovementListActivity.EXTRA_TITLE", str);
        intent.putExtra("SessionMovementListActivity.ARG_START_DATE_MILLIS", date.getTime());
        intent.putExtra("SessionMovementListActivity.ARG_END_DATE_MILLIS", date2.getTime());
        stockReportPageFragment.startActivity(intent);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        String period;
        super.onViewCreated(view, bundle);
        long startMillis = getArguments().getLong("date_millis_start");
        long endMillis = getArguments().getLong("date_millis_end");
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder rangeBuilder;
        // A custom interval always shows "start - end", using AppUtils.formatDate for both dates.
        if (getArguments().containsKey("custom_interval")) {
            rangeBuilder = new StringBuilder();
            rangeBuilder.append(AppUtils.formatDate(new Date(getArguments().getLong("date_millis_start"))));
            rangeBuilder.append(" - ");
            rangeBuilder.append(AppUtils.formatDate(new Date(getArguments().getLong("date_millis_end"))));
            period = rangeBuilder.toString();
        } else {
            // Otherwise the span picks the format. Over 2,678,400,000 ms (31 days) shows only the
            // start year, and over 1,209,600,000 ms (14 days) shows the start month name and year.
            // Shorter spans show the explicit range. For example, a 20-day span is 1,728,000,000
            // ms and shows month and year.
            long spanMillis = endMillis - startMillis;
            if (spanMillis > 2678400000L) {
                period = new SimpleDateFormat("yyyy", DateRangeStore.instance.getLocale()).format(new Date(startMillis));
            } else if (spanMillis > 1209600000) {
                period = new SimpleDateFormat("LLLL yyyy", DateRangeStore.instance.getLocale()).format(new Date(startMillis));
            } else {
                rangeBuilder = new StringBuilder();
                rangeBuilder.append(AppUtils.formatDate(new Date(getArguments().getLong("date_millis_start"))));
                rangeBuilder.append(" - ");
                rangeBuilder.append(AppUtils.formatDate(new Date(getArguments().getLong("date_millis_end"))));
                period = rangeBuilder.toString();
            }
        }
        stringBuilder.append(period);
        this.periodText.setText(stringBuilder.toString());
    }

    @Override
    public final void onDetach() {
        // Unsubscribing stops report results from reaching the subscriber after the page leaves
        // its activity.
        this.subscription.unsubscribe();
        super.onDetach();
    }

    /**
     * Shows progress, sends the date range and filter ids, and keeps the subscription so onDetach
     * can stop it.
     */
    public final void loadReport() {
        this.progressBar.setVisibility(View.VISIBLE);
        ArrayList parcelableArrayList = getArguments().getParcelableArrayList("ARG_FILTER_STOCK_ID");
        ArrayList parcelableArrayList2 = getArguments().getParcelableArrayList("ARG_FILTER_CATEGORY_ID");
        ArrayList parcelableArrayList3 = getArguments().getParcelableArrayList("ARG_FILTER_BRAND_ID");
        SalonRepository instance = SalonRepository.getInstance();
        // The filter lists are mapped to ids: brands through brandIdGetter, categories through
        // categoryId, and stocks through STOCK_ID_GETTER. They are passed in that order after the
        // stock item id.
        this.subscription = instance.getStockReport(new Date(getArguments().getLong("date_millis_start")), new Date(getArguments().getLong("date_millis_end")), getArguments().getInt("ARG_FILTER_STOCK_ITEM_ID"), AppUtils.map(parcelableArrayList3, ReportFunction.brandIdGetter), AppUtils.map(parcelableArrayList2, FunctionalSelector.categoryId), AppUtils.map(parcelableArrayList, DispatchFunction.STOCK_ID_GETTER)).subscribe(new StockReportSubscriber(this));
    }
}
