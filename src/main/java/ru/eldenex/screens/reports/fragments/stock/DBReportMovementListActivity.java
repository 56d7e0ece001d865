/*
 * Shows stock movement items passed in the launching Intent as a legend list and a ring chart,
 * under a header with the period and the summed price. onCreate drops zero-price items, sorts them
 * by total price descending, and maps them through DispatchAdapter with the total into integers
 * for MovementLegendAdapter. The items then go into a SortedList ordered by MovementSortCallback,
 * which forwards changes to that adapter. The period label depends on the range length, and the
 * chart gets a LinkedHashMap from MovementKey to float price plus a total.
 */
package ru.eldenex.screens.reports.fragments.stock;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import fonts.AppTypefaces;

import activity.HeaderSecondaryActivity;
import app.list.PaginatedAdapter;
import app.dispatch2.SortComparator;
import app.clients.ReportPredicates;
import app.core.DateRangeStore;
import app.screens.FunctionalSelector;
import app.salon.flows.ReportFunction;
import app.stockreport.CenterPaddingRunnable;
import app.stockreport.MovementLegendAdapter;
import sync2.DispatchAdapter;
import app.util2.AppUtils;
import androidx.recyclerview.widget.SortedList;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.view.WrapContentLinearLayoutManager;
import ru.eldenex.screens.reports.diagrams.ring.DBRingChart;
import androidx.recyclerview.widget.DividerItemDecoration;

public class DBReportMovementListActivity extends HeaderSecondaryActivity {
    public static final int UNSET = 0;

	public RecyclerView list;
	public DBRingChart ringChart;
	public TextView periodView;
	/**
	 * The same SortedList is assigned to adapter.items, so replaceAll on it updates the visible
	 * list.
	 */
	public SortedList<MovementItem> movements;

	@Override
	public final int getContentLayoutId() {
		return R.layout.fragment_db_stock_details;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				// finish is called for home, but the item is still passed to super.
				finish();
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The sender must use these exact extra keys for the title, movements and start and end
		// millis.
		setTitleText(getIntent().getStringExtra("SessionMovementListActivity.EXTRA_TITLE"));

		list = findViewById(R.id.list);
		ringChart = findViewById(R.id.outcome_chart);
		periodView = findViewById(R.id.period);

		AppTypefaces.setTypeface(AppTypefaces.gilroyBold, periodView);

		WrapContentLinearLayoutManager llm = new WrapContentLinearLayoutManager(this);
		list.setLayoutManager(llm);
		list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

		final List<MovementItem> categories
			= getIntent().getParcelableArrayListExtra("SessionMovementListActivity.EXTRA_MOVEMENTS");

		List<MovementItem> nonZeroMovements = AppUtils.filter(
			categories, FunctionalSelector.hasNonZeroPrice
		);
		Collections.sort(nonZeroMovements, SortComparator.byTotalPriceDesc);

		BigDecimal totalPrice = AppUtils.sum(
			nonZeroMovements,
			ReportPredicates.selector12,
			BigDecimal.ZERO
		);

		ArrayList<Integer> chartMovements = AppUtils.map(
			nonZeroMovements,
			new DispatchAdapter(totalPrice, 13)
		);

		PaginatedAdapter adapter
			= new MovementLegendAdapter(this, chartMovements);
		MovementSortCallback comparator = new MovementSortCallback(adapter);

		// The callback is built with the adapter, so the adapter must exist before the SortedList
		// is created for changes to reach it.
		adapter.items = movements = new SortedList<>(MovementItem.class, comparator);
		list.setAdapter(adapter);

		// dates
		long startDateMillis = getIntent().getLongExtra("SessionMovementListActivity.ARG_START_DATE_MILLIS", 0L);
		long endDateMillis = getIntent().getLongExtra("SessionMovementListActivity.ARG_END_DATE_MILLIS", 0L);
		StringBuilder sb = new StringBuilder();

		String datesTitle;
		// Example: a 20-day range is 1728000000 ms, above the 14-day bound but below 31 days, so
		// the label is the start date's month name and year.
		long delta = endDateMillis - startDateMillis;

		// больше 31 дня - год, больше 14 дней - месяц, иначе диапазон дат
		if (delta > 2678400000L) {
			DateFormat df = new SimpleDateFormat("yyyy", DateRangeStore.instance.getLocale());
			datesTitle = df.format(new Date(startDateMillis));
		} else if (delta > 1209600000L) {
			DateFormat df = new SimpleDateFormat("LLLL yyyy",
				DateRangeStore.instance.getLocale());
			datesTitle = df.format(new Date(startDateMillis));
		} else {
			// These re-read the same start and end extras held in startDateMillis and
			// endDateMillis.
			String dateFrom = AppUtils.formatShortDate(new Date(getIntent().getLongExtra
				("SessionMovementListActivity.ARG_START_DATE_MILLIS", 0L)));
			String dateTo = AppUtils.formatShortDate(new Date(getIntent().getLongExtra
				("SessionMovementListActivity.ARG_END_DATE_MILLIS", 0L)));
			datesTitle = dateFrom + " - " + dateTo;
		}

		sb.append(datesTitle);
		sb.append('\n');

		// Summed over the filtered items; movePointLeft(2) divides by 100, so a sum of 12345 is
		// formatted as 123.45.
		BigDecimal mP = BigDecimal.ZERO;
		for (MovementItem m: nonZeroMovements) {
			mP = mP.add(m.total_price);
		}
		String periodTitle = AppUtils.formatPrice(
			mP.movePointLeft(2),
			GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault()
		);
		sb.append(periodTitle);
		// installing
		periodView.setText(sb.toString());

		// центрируем текст
		periodView.post(new CenterPaddingRunnable(this));

		// инит данных
		movements.replaceAll(nonZeroMovements);

		// update chart, если есть данные
		if (!nonZeroMovements.isEmpty()) {
			// LinkedHashMap keeps the sorted order, so ring segments follow the sort
			// below.
			AbstractMap outcomes = new LinkedHashMap<>();
			Collections.sort(nonZeroMovements, SortComparator.byTotalPriceDesc);
			for (MovementItem m : nonZeroMovements) {
				// Items equal under MovementItem.equals yield equal keys, so they merge into one
				// map entry and one ring segment.
				outcomes.put(new MovementKey(m), m.total_price.floatValue());
			}
			BigDecimal chartTotal = AppUtils.sum(nonZeroMovements, ReportFunction.genericMapper, BigDecimal.ZERO);
			// The animation stage is reset to 0 and the animator restarted each time new values
			// are set.
			ringChart.stage = 0.0F;
			ringChart.animator.start();
			ringChart.values = outcomes;
			ringChart.total = chartTotal.doubleValue();
		} else {
			// With no non-zero items the whole period header is hidden, and the chart keeps no
			// values.
			findViewById(R.id.period_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * Map key for the ring chart: its equality and hash delegate to the wrapped item, two keys
	 * with null items are equal, and toString gives the stock item name.
	 */
	public final class MovementKey {

		public MovementItem m;

		public MovementKey(MovementItem m) {
			this.m = m;
		}

		@Override
		public final int hashCode() {
			return m != null ? m.hashCode() : 0;
		}

		@Override
		public final boolean equals(Object obj) {

			if (this == obj) {
				return true;
			}

			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}

			MovementKey that = (MovementKey) obj;

			return !(m != null ? !m.equals(that.m) : that.m != null);
		}

		@Override
		public final String toString() {
			return m.stock_item_name;
		}
	}
}
