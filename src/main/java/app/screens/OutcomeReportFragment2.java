/*
 * Shows expenses for the period stored in the arguments under date_millis_start and
 * date_millis_end. A ring chart shows each category's share, a legend list gives color, percent
 * and amount per category, and a header shows the period and the total. onCreateView binds the
 * views, and onViewCreated attaches the legend adapter, starts the loader with the time range and
 * draws a date-only header. Each finished load feeds the chart and the legend, stores the list and
 * redraws the header. The chart and the legend both take their ordering from aggregateByCategory.
 */
package app.screens;

import android.app.AlarmManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import app.connection.ConnectivityAwareActivity;
import app.core.DateRangeStore;
import app.util2.AppUtils;
import finance.ConsumeLoader;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.consumption.Category;
import ru.dalvetix.model.consumption.Consume;
import ru.dalvetix.view.RingChart;
import helpers.ViewInflater;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public class OutcomeReportFragment2 extends ConnectivityAwareActivity {

  public ListView legendList;
  public RingChart outcomeChart;
  public TextView periodView;
  /**
   * Null until the first successful load; it decides whether the chart animates and whether the
   * header shows a total.
   */
  public List<Consume> consumes;

  @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_report_outcome_page, container, false);

    legendList = (ListView) view.findViewById(R.id.legend_list);
    outcomeChart = (RingChart) view.findViewById(R.id.outcome_chart);
    periodView = (TextView) view.findViewById(R.id.period);
    return view;
  }

  @Override public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The adapter must exist before initLoader, because a loader that already holds a result can
    // deliver it to onLoadFinished right away.
    legendAdapter = new OutcomeLegendAdapter();
    legendList.setAdapter(legendAdapter);
    Bundle args = new Bundle();
    args.putLong(ConsumeLoader.ARG_LOADER_TIME_START, getArguments().getLong("date_millis_start"));
    args.putLong(ConsumeLoader.ARG_LOADER_TIME_END, getArguments().getLong("date_millis_end"));
    // initLoader reuses a live loader with the same id instead of creating a new one, so a
    // recreated view gets the cached result.
    getLoaderManager().initLoader(51432, args, loaderCallbacks);
    refreshHeader();
  }

  public LoaderManager.LoaderCallbacks<List<Consume>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<Consume>>() {
    @Override public Loader<List<Consume>> onCreateLoader(int id, Bundle args) {
      return new ConsumeLoader(getActivity(), args);
    }

    @Override public void onLoadFinished(Loader<List<Consume>> loader, List<Consume> data) {
      // A null list means the load failed; the chart, the legend and the stored list keep their
      // previous state.
      if (data == null) {
        AppUtils.showMessage(getActivity(), R.string.error_message_fail_to_load_expanses);
      } else {
        // consumes is still the previous result here, so only the first load animates and later
        // reloads redraw in place.
        if (consumes == null) {
          outcomeChart.setData(aggregateByCategory(data));
        } else {
          outcomeChart.setDataNoAnimation(aggregateByCategory(data));
        }
        consumes = data;
        legendAdapter.setConsumes(data);
        legendList.setVisibility(data.isEmpty()? View.GONE : View.VISIBLE);
        refreshHeader();
      }
    }

    // Only the legend is emptied; the chart keeps its last data.
    @Override public void onLoaderReset(Loader<List<Consume>> loader) {
      legendAdapter.setConsumes(new ArrayList<Consume>());
    }
  };

  public OutcomeLegendAdapter legendAdapter;

  /**
   * Sums amounts per category name as floats, with uncategorized expenses under the localized
   * no-category name, then divides each sum by the BigDecimal total. Example: food 30 and 60 plus
   * 10 uncategorized gives a total of 100, so food maps to 0.9 and no category to 0.1, in that
   * order. Categories that share a name are merged.
   */
  public final LinkedHashMap<String, Float> aggregateByCategory(List<Consume> data) {
    HashMap<String, Float> amountByCategory = new HashMap<>();
    BigDecimal total = BigDecimal.ZERO;
    Category noCategory = new Category();
    noCategory.id = -1;
    noCategory.name = getString(R.string.consumption_no_category);
    for (Consume consume : data) {
      total = total.add(consume.amount);
      if (consume.expense_category != null) {
        if (!amountByCategory.containsKey(consume.expense_category.name)) {
          amountByCategory.put(consume.expense_category.name, consume.amount.floatValue());
        } else {
          amountByCategory.put(consume.expense_category.name, amountByCategory.get(consume.expense_category.name) + consume.amount.floatValue());
        }
      } else {
        if (!amountByCategory.containsKey(noCategory.name)) {
          amountByCategory.put(noCategory.name, consume.amount.floatValue());
        } else {
          amountByCategory.put(noCategory.name, amountByCategory.get(noCategory.name) + consume.amount.floatValue());
        }
      }
    }
    // Replacing the value of an existing key is not a structural change, so this keySet iteration
    // is not disturbed.
    for (String key : amountByCategory.keySet()) {
      // With a zero total every share becomes 0 instead of the NaN or infinity that float division
      // would give.
      amountByCategory.put(key, total.signum() == 0 ? 0f : amountByCategory.get(key) / total.floatValue());
    }
    ArrayList<String> amountByCategoryKeys = new ArrayList<String>(amountByCategory.keySet());
    // The sort is stable, so equal shares keep the HashMap's unspecified iteration order.
    Collections.sort(amountByCategoryKeys, new AmountComparator(amountByCategory));

    LinkedHashMap<String, Float> sortedAmountByCategory = new LinkedHashMap<>();
    for (String key : amountByCategoryKeys) {
      sortedAmountByCategory.put(key, amountByCategory.get(key));
    }
    return sortedAmountByCategory;
  }

  /**
   * One row per category, in the descending-share order from aggregateByCategory.
   */
  public final class OutcomeLegendAdapter extends BaseAdapter {
    public ArrayList<Consume> consumeList = new ArrayList<>();
    public LinkedHashMap<String, Float> percentByCategory;
    public LinkedHashMap<String, BigDecimal> amountByCategory;
    public BigDecimal totalAmount;
    public ArrayList<String> categoryNames;

    @Override public final int getCount() {
      // Reports no rows until setConsumes has filled categoryNames.
      return categoryNames != null ? categoryNames.size() : 0;
    }

    @Override public final Object getItem(int position) {
      return categoryNames.get(position);
    }

    @Override public final long getItemId(int position) {
      return position;
    }

    @Override public final View getView(int position, View convertView, ViewGroup parent) {
      // Reuses a recycled row when the list passes one, and inflates a new one only otherwise.
      if (convertView == null) {
        convertView = ViewInflater.inflate(parent, R.layout.list_item_outcome_legend, parent, false);
      }
      // The percent is share times 100, rounded, so a share of 0.125 shows as 13%; rounded rows
      // need not add up to 100%.
      String categoryName = categoryNames.get(position);
      convertView.findViewById(R.id.legend_color).setBackgroundColor(RingChart.pickColor(categoryName, position));
      ((TextView) convertView.findViewById(R.id.name)).setText(categoryName);
      ((TextView) convertView.findViewById(R.id.percent)).setText(Math.round(100 * percentByCategory.get(categoryName)) + "%");
      ((TextView) convertView.findViewById(R.id.amount)).setText(AppUtils.formatAmount(amountByCategory.get(categoryName), GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault()));
      return convertView;
    }

    /**
     * Copies the data into the adapter's own list, then rebuilds the shares, the total, the row
     * order and the per-category amounts from that copy.
     */
    public final void setConsumes(List<Consume> data) {
      consumeList.clear();
      consumeList.addAll(data);
      percentByCategory = aggregateByCategory(consumeList);

      totalAmount = BigDecimal.ZERO;
      for (Consume consume : consumeList) {
        totalAmount = totalAmount.add(consume.amount);
      }
      categoryNames = new ArrayList<>(percentByCategory.keySet());
      // The BigDecimal amount column is looked up by the same category names that order the rows.
      amountByCategory = Consume.sumByCategory(consumeList, getContext());
      // Called last, so redrawn rows see all the fields already updated.
      notifyDataSetChanged();
    }
  }

  public static final int initialIndex = 0;

  // The header shows the year, the month or the date range, depending on the period length
  public final void refreshHeader() {
    long start = getArguments().getLong("date_millis_start");
    long end = getArguments().getLong("date_millis_end");
    StringBuilder stringBuilder = new StringBuilder();
    String dateText;
    // A span over 31 days shows the start's year only, a span over 14 and up to 31 days shows the
    // start's standalone month name and year, and anything shorter shows both dates; a 30-day span
    // gives the month form.
    if (end - start > AlarmManager.INTERVAL_DAY * 31) {
      dateText = new SimpleDateFormat("yyyy", DateRangeStore.instance.getLocale()).format(new Date(start));
    } else if (end - start > 2 * AlarmManager.INTERVAL_DAY * 7) {
      dateText = new SimpleDateFormat("LLLL yyyy", DateRangeStore.instance.getLocale()).format(new Date(start));
    } else {
      dateText = AppUtils.formatDate(new Date(getArguments().getLong("date_millis_start"))) +
          " - " + AppUtils.formatDate(new Date(getArguments().getLong("date_millis_end")));
    }
    stringBuilder.append(dateText);
    BigDecimal amount = BigDecimal.ZERO;
    // The total line is added only after a successful load; a zero or negative sum shows the
    // empty-report text instead of an amount.
    if (consumes != null) {
      for (Consume consume : consumes) {
        amount = amount.add(consume.amount);
      }
      stringBuilder.append('\n');
      if (amount.compareTo(BigDecimal.ZERO) > 0) {
        stringBuilder.append(AppUtils.formatAmount(amount, GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault()));
      } else {
        stringBuilder.append(getString(R.string.consumption_report_empty));
      }
    }
    periodView.setText(stringBuilder.toString());
  }
}
