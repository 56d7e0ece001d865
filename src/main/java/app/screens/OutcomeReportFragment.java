/*
 * Shows one report page for the date range in its arguments, date_millis_start and
 * date_millis_end, with a ring chart, a legend list and a period label. onCreateView binds the
 * views, then onViewCreated attaches the legend adapter. When online access is allowed, it asks
 * the hosting IncomeByServiceReportActivity's report store for the data. Otherwise it computes a
 * ServiceGroupReport locally through an observable. Results return through ReportDatesCallback or
 * CallbackAdapter, both of which hold this fragment, and the subscription is dropped in onDetach.
 */
package app.screens;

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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.api.callbacks.SalonRepository;
import app.connection.ConnectivityAwareActivity;
import app.core.DateRangeStore;
import finance.ConsumeLoader;
import income.IncomeCacheKey;
import salon.report.ReportObservables;
import salon.report.ServiceGroupReport;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.reports.IncomeByServiceReportActivity;
import ru.dalvetix.view.RingChart;
import employee.selection.MasterSelectionHelper;
import app.transition.DispatchFunction;
import app.ui.CallbackAdapter;
import app.util2.AppUtils;
import helpers.ViewInflater;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class OutcomeReportFragment extends ConnectivityAwareActivity {

    public RingChart ringChart;
    public ListView legendList;
    /**
     * Created in onViewCreated. The views it attaches to are bound earlier, in onCreateView.
     */
    public LegendAdapter legendAdapter;
    public TextView periodText;

    public static final int DEFAULT_PAGE;
    /**
     * Starts as an empty CompositeSubscription, so onDetach can unsubscribe even when the online
     * path never replaces it.
     */
    public Subscription subscription = new CompositeSubscription();

    static {
        DEFAULT_PAGE = 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        legendAdapter = new LegendAdapter();
        legendList.setAdapter(legendAdapter);

        final Bundle args = new Bundle();
        args.putLong(ConsumeLoader.ARG_LOADER_TIME_START, getArguments().getLong("date_millis_start"));
        args.putLong(ConsumeLoader.ARG_LOADER_TIME_END, getArguments().getLong("date_millis_end"));
        // The label is drawn before any data arrives, so at first it shows only the period,
        // without a total line.
        updatePeriodText();

        if (isOnlineAllowed()) {
            // The masters saved for the report selection supply the id list of the cache key.
            final ArrayList saved = MasterSelectionHelper
                    .loadSavedMasters(getContext(), false);
            final Calendar start = Calendar.getInstance();
            start.setTimeInMillis(getArguments().getLong("date_millis_start"));
            // Both ends are cut to their day, so the key holds day-level dates rather than the
            // exact millis from the arguments.
            final Calendar cStart = AppUtils.truncateToDay(start);
            final Calendar end = Calendar.getInstance();
            end.setTimeInMillis(getArguments().getLong("date_millis_end"));
            final Calendar cEnd = AppUtils.truncateToDay(end);

            // The key combines the session key, both days and the master ids mapped by
            // masterIdMapperAlt. The hosting activity must be an IncomeByServiceReportActivity, or
            // the cast below throws.
            final IncomeCacheKey key = new IncomeCacheKey(
                    SalonRepository.getInstance().getSessionKey(), cStart.getTime(), cEnd.getTime(),
                    AppUtils.map(saved,
                            DispatchFunction.masterIdMapperAlt)
            );
            ((IncomeByServiceReportActivity) getActivity()).reportStore.get(key, new ReportDatesCallback(this));
        } else {
            // Offline, the report is built from the raw Dates rather than the day-truncated ones.
            // Each result goes to a CallbackAdapter tagged 20.
            subscription = ReportObservables.toObservable(new ServiceGroupReport(
                    getContext(),
                    new Date(getArguments().getLong("date_millis_start")),
                    new Date(getArguments().getLong("date_millis_end"))
            )).subscribe(new CallbackAdapter(this, 20), error -> {
                // A failed local computation is reported like a failed online load.
                if (getActivity() != null && isAdded()) {
                    AppUtils.showMessage(getActivity(), R.string.error_message_fail_to_load_report_date);
                }
            });
        }
    }

    /**
     * Category totals for this page. They are null until data arrives, and while null,
     * updatePeriodText adds no total line.
     */
    public Map<String, Float> totalsByCategory;

    /**
     * Picks the label by range length. More than 31 days shows the start year, more than 14 days
     * shows the start month and year, and anything shorter shows both formatted dates. Example: a
     * 30-day range uses the month form, and a 6-day range shows "start - end".
     */
    public final void updatePeriodText() {
        final long start = getArguments().getLong("date_millis_start");
        final long end = getArguments().getLong("date_millis_end");
        String text = "";
        // 31 * 24 * 60 * 60 * 1000L is 2,678,400,000 ms. The L suffix keeps the last
        // multiplication in long arithmetic, so it cannot overflow an int.
        if (end - start > 31 * 24 * 60 * 60 * 1000L) {
            text = new SimpleDateFormat("yyyy", DateRangeStore.instance.getLocale())
                    .format(new Date(start));
        } else if (end - start > 14 * 24 * 60 * 60 * 1000L) {
            // LLLL is the standalone full month name, formatted in the store's locale.
            text = new SimpleDateFormat("LLLL yyyy", DateRangeStore.instance.getLocale())
                    .format(new Date(start));
        } else {
            text = AppUtils.formatDate(new Date(getArguments().getLong("date_millis_start")))
                    + " - " +
                    AppUtils.formatDate(new Date(getArguments().getLong("date_millis_end")));
        }
        // The totals are summed as floats. A sum of zero or less shows the empty-report message
        // instead of an amount.
        if (totalsByCategory != null) {
            float total = 0;
            for (final float v : totalsByCategory.values()) {
                total += v;
            }
            final String content;
            if (total > 0) {
                content = AppUtils.formatMoney(
                        BigDecimal.valueOf(total),
                        GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault()
                );
            } else {
                content = getString(R.string.report_income_by_services_empty_message);
            }
            // The amount goes on its own line under the period.
            text += '\n' + content;
        }
        periodText.setText(text);
    }

    /**
     * Backs the legend list with one row per category label. Each row shows the label's color, its
     * share of the grand total and its amount.
     */
    public final class LegendAdapter extends BaseAdapter {
        public Map<String, Float> values = new HashMap<>();
        public ArrayList<String> labels = new ArrayList<>();
        public float total;

        /**
         * Replaces the data, recomputes the total and rebuilds the labels from the map keys, so
         * row order follows the map's iteration order. A null map throws while summing.
         */
        public final void setValues(final Map<String, Float> inputValues) {
            values = inputValues;
            total = 0;
            for (final float v : values.values()) {
                total += v;
            }
            labels.clear();
            labels.addAll(values.keySet());
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // After setValues, the map size equals the number of labels, so every index up to the
            // count is valid in labels.
            return values != null ? values.size() : 0;
        }

        @Override
        public Object getItem(final int i) {
            return labels.get(i);
        }

        @Override
        public long getItemId(final int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, final ViewGroup viewGroup) {
            if (view == null) {
                view = ViewInflater.inflate(viewGroup, R.layout.list_item_outcome_legend, viewGroup, false);
            }
            final String label = labels.get(i);
            // Unboxing expects every label to have a non-null value in the map.
            final float value = values.get(label);
            // Example: a value of 250 out of a 1000 total shows 25%, and a 33.4% share rounds to
            // 33%.
            view.findViewById(R.id.legend_color)
                    .setBackgroundColor(RingChart.pickColor(label, i));
            ((TextView) view.findViewById(R.id.name)).setText(labels.get(i));
            ((TextView) view.findViewById(R.id.percent))
                    .setText((Math.round(value / total * 100)) + "%");
            ((TextView) view.findViewById(R.id.amount))
                    .setText(AppUtils.formatMoney(
                    BigDecimal.valueOf(value),
                    GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault()
            ));
            return view;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Inflates with the activity's inflater rather than the one passed in. attachToRoot is
        // false, so the container adds the view itself.
        final View root = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_report_outcome_page, container, false);
        legendList = (ListView) root.findViewById(R.id.legend_list);
        ringChart = (RingChart) root.findViewById(R.id.outcome_chart);
        periodText = (TextView) root.findViewById(R.id.period);
        return root;
    }

    @Override
    public void onDetach() {
        // Unsubscribing stops the offline computation from delivering results to a fragment that
        // is going away.
        subscription.unsubscribe();
        super.onDetach();
    }
}
