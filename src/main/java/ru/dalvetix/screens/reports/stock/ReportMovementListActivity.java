/*
 * Shows a report of the stock movements passed in the launching intent: a header with the period
 * and summed price, a list of rows with their percent shares, and a ring chart. onCreate does all
 * the work once. It filters and sorts the movements, computes the total and each row's percent,
 * and builds the header text. It then fills the SortedList behind the legend adapter, builds the
 * chart map and restarts the chart animation. The same filtered list feeds every part and is
 * sorted again before the chart is filled.
 */
package ru.dalvetix.screens.reports.stock;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.convert.ItemFunctions;
import app.core.DateRangeStore;
import app.screens.FunctionalSelector;
import app.stock.reports.MovementLegendAdapter;
import app.dispatch2.SortComparator;
import app.util2.AppUtils;


import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.view.RingChart;
import ru.dalvetix.view.WrapContentLinearLayoutManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.SortedList;

public class ReportMovementListActivity
        extends BaseScreenActivity {

    public static final int NONE = 0;
    public static final int GROUP_ID = 0;

    public RecyclerView list;
    public SortedList<MovementItem> sortedItems;
    public RingChart outcomeChart;
    public TextView periodView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarTitle(
                getIntent().getStringExtra("SessionMovementListActivity.EXTRA_TITLE"));

        setContentView(R.layout.fragment_stock_movements_reports);

        this.list = (RecyclerView) findViewById(R.id.list);
        this.outcomeChart = (RingChart) findView(R.id.outcome_chart);
        this.periodView = (TextView) findView(R.id.period);

        final LinearLayoutManager manager = new WrapContentLinearLayoutManager(this);

        this.list.setLayoutManager(manager);

        final RecyclerView.ItemDecoration decor = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        this.list.addItemDecoration(decor);

        // Only movements that have a non-zero total price are kept. The header sum, the legend and the
        // chart all read this one list, so they always cover the same items.
        final ArrayList<MovementItem> outcomeMovements = AppUtils.filter(
                getIntent().<MovementItem>getParcelableArrayListExtra("SessionMovementListActivity.EXTRA_MOVEMENTS"),
                FunctionalSelector.hasNonZeroPrice);

        // The percents list below is built from this sorted list, so its order follows the
        // descending price order.
        Collections.sort(outcomeMovements, SortComparator.byTotalPriceDesc);

        final BigDecimal totalPrice = AppUtils.sumPrices(outcomeMovements,
                ItemFunctions.brandMovementTotal, BigDecimal.ZERO);

        // Every row gets its share of the same grand total, computed once above, so each row is
        // measured against the whole set rather than against its neighbours.
        final ArrayList<Integer> percents = AppUtils.mapItems(outcomeMovements,
                input -> (int) Math.round(input.total_price.doubleValue() / totalPrice.doubleValue() * 100.0));

        // Each percent is rounded to the nearest whole number; for example, a row of 250 in a
        // total of 1000 gives round(25.0) = 25.
        final MovementLegendAdapter legendAdapter = new MovementLegendAdapter(this, percents);

        // The callback needs the adapter, so the adapter is built first and gets the SortedList
        // afterwards; the list's insert and change events then go to this adapter.
        this.sortedItems = new SortedList<>(MovementItem.class, new MovementSortedListCallback(legendAdapter));
        legendAdapter.items = sortedItems;
        this.list.setAdapter(legendAdapter);

        // A missing date extra defaults to 0 milliseconds, the Unix epoch.
        final Date startDate = new Date(getIntent().getLongExtra("SessionMovementListActivity.ARG_START_DATE_MILLIS", 0));
        final Date finishDate = new Date(getIntent().getLongExtra("SessionMovementListActivity.ARG_END_DATE_MILLIS", 0));
        final long dateDiff = finishDate.getTime() - startDate.getTime();

        final StringBuilder d = new StringBuilder();

        // The span picks the header format. Over 31 days shows only the start year, 14 days or
        // less shows both dates, and anything in between shows the start month and year. For
        // example, a span of 20 days falls to the month branch.
        if (dateDiff > 31 * DateUtils.DAY_IN_MILLIS) {
            SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", DateRangeStore.instance.getLocale());
            String dateRangeString = yearFormat.format(startDate);
            d.append(dateRangeString);
        } else if (dateDiff <= 14 * DateUtils.DAY_IN_MILLIS) {
            // Reads the same two extras again, so the text matches startDate and finishDate.
            String dateRangeString = AppUtils.formatDate(new Date(getIntent().getLongExtra("SessionMovementListActivity.ARG_START_DATE_MILLIS", 0))) + " - " + AppUtils.formatDate(new Date(getIntent().getLongExtra("SessionMovementListActivity.ARG_END_DATE_MILLIS", 0)));
            d.append(dateRangeString);
        } else {
            SimpleDateFormat monthFormat = new SimpleDateFormat("LLLL yyyy", DateRangeStore.instance.getLocale());
            String dateRangeString = monthFormat.format(startDate);
            d.append(dateRangeString);
        }

        // This sum covers the same items as totalPrice above.
        BigDecimal sum = BigDecimal.ZERO;
        for (MovementItem order : outcomeMovements) {
            sum = sum.add(order.total_price);
        }

        // movePointLeft(2) divides by 100 before formatting, so a sum of 12345 is shown as 123.45
        // in the current master's currency.
        d.append('\n')
                .append(AppUtils.formatMoney(sum.movePointLeft(2), GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault()));

        this.periodView.setText(d.toString());

        // replaceAll swaps the whole SortedList contents; the list orders them with
        // MovementSortedListCallback.compare and the legend adapter receives the change events.
        this.sortedItems.replaceAll(outcomeMovements);

        // LinkedHashMap keeps insertion order, so the chart sees entries from the highest price
        // down. Items equal under MovementItem.equals share one key, and the later value replaces
        // the earlier one.
        AbstractMap<MovementItemKey, Float> outcomeChartData = new LinkedHashMap<>();
        Collections.sort(outcomeMovements, SortComparator.byTotalPriceDesc);
        for (MovementItem order : outcomeMovements) {
            outcomeChartData.put(new MovementItemKey(order), order.total_price.floatValue());
        }

        RingChart chart = this.outcomeChart;
        BigDecimal outcomeSum = BigDecimal.ZERO;
        for (MovementItem order : outcomeMovements) {
            outcomeSum = outcomeSum.add(order.total_price);
        }

        // restart the chart animation before handing over the new data
        chart.stage = 0.0F;
        chart.animator.start();
        chart.data = outcomeChartData;
        // The chart total is the same sum the header shows, but not divided by 100.
        chart.total = outcomeSum.doubleValue();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes the activity, and every item is still passed on to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Map key for the chart: equality and hash follow the wrapped MovementItem, and toString
     * returns the stock item name.
     */
    public final class MovementItemKey {

        public MovementItem item;

        public MovementItemKey(MovementItem item) {
            this.item = item;
        }

        @Override public final boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            MovementItemKey that = (MovementItemKey) o;

            // True when both items are null or the two items are equal.
            return !(this.item != null ? !this.item.equals(that.item) : that.item != null);
        }

        @Override public final int hashCode() {
            return this.item != null ? this.item.hashCode() : 0;
        }

        @Override public final String toString() {
            return this.item.stock_item_name;
        }
    }
}
