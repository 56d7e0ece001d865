/*
 * Shows income per service for a chosen period and set of masters as a ring chart, a legend list
 * and a total in the ring's center. onViewCreated wires a master filter and a period filter, and
 * changes in either call loadReport. Online, loadReport requests a JSON map from
 * IncomeReportLoader, keeps the positive amounts sorted largest first, and pushes them to the
 * legend adapter, the chart and updateTotal. Offline it computes a ServiceGroupReport locally and
 * hands the result to a DispatchAdapter. The offline subscription is replaced on each offline load
 * and cancelled in onDetach.
 */
package app.reports.income3;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.api.callbacks.SalonRepository;
import app.clients.ReportPredicates;
import app.connection.ConnectivityAwareActivity;
import app.reports.dashboard.EmployeeFilterRow;
import app.reports.dashboard.MasterPicker;
import app.reports.dashboard.ReportPeriodFilter;
import app.reports.income.DateRange;
import app.util2.ActivityLinkSpan;
import app.util2.ListUtils;
import employee.selection.MasterSelectionHelper;
import fonts.AppTypefaces;
import income.IncomeCacheKey;
import income.IncomeReportLoader;
import rx.subscriptions.CompositeSubscription;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.eldenex.screens.reports.diagrams.ring.DBRingChart;
import salon.report.ReportObservables;
import salon.report.ServiceGroupReport;
import sync2.DispatchAdapter;
import helpers.ViewInflater;
import rx.Subscription;

public class IncomeReportFragment extends ConnectivityAwareActivity {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Holds the current offline report subscription; starting as an empty CompositeSubscription
     * lets onDetach and loadReport unsubscribe before any offline load has run.
     */
    public Subscription subscription;
    public EmployeeFilterRow overlay;
    public TextView titleView;
    public DBRingChart chartView;
    public ListView legendList;
    public TextView periodView;
    public LegendAdapter adapter;
    public IncomeReportLoader reportApi;
    public ReportPeriodFilter headerController;
    /**
     * Stays null until the first successful online load, and updateTotal shows an empty text while
     * it is null; afterwards it holds only positive amounts in descending order.
     */
    public Map<String, Float> amounts;

    public IncomeReportFragment() {
        this.subscription = new CompositeSubscription();
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = this.getActivity().getLayoutInflater().inflate(R.layout.fragment_db_report_outcome, viewGroup, false);
        this.legendList = (ListView) inflate.findViewById(R.id.legend_list);
        this.chartView = (DBRingChart) inflate.findViewById(R.id.outcome_chart);
        // periodView is assigned inside the call's argument, so it is set before the typeface is
        // applied and before updateTotal needs it.
        AppTypefaces.apply(AppTypefaces.gilroyMedium, this.periodView = (TextView) inflate.findViewById(R.id.period));
        return inflate;
    }

    @Override
    public void onDetach() {
        // Cancelling before detaching stops the offline report from delivering a result to this
        // fragment afterwards.
        this.subscription.unsubscribe();
        super.onDetach();
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.reportApi = new IncomeReportLoader();
        AppTypefaces.apply(AppTypefaces.gilroyMedium, this.titleView = (TextView) view.findViewById(R.id.report_title));
        // The filter row is bound to report_root in the host activity rather than in this
        // fragment's view, and each confirmed master selection reloads the report.
        this.overlay = new EmployeeFilterRow(this.getActivity().findViewById(R.id.report_root), this, new MasterPicker.MasterPickListener() {
            @Override
            public final void onMastersSelected(final List<Master> list) {
                IncomeReportFragment.this.loadReport();
            }
        });
        this.adapter = new LegendAdapter();
        this.legendList.setAdapter(this.adapter);
        // getInterval supplies a DateRange built from the current moment, and onIntervalChanged
        // reloads the report after the user picks another period.
        this.headerController = new ReportPeriodFilter(R.string.dash_reports_services, this) {
            public final DateRange getInterval() {
                return new DateRange(2, Calendar.getInstance());
            }

            public final void onIntervalChanged() {
                IncomeReportFragment.this.loadReport();
            }
        };
        this.headerController.bindTitle(this.titleView);
        // updateTotal runs before any data exists; with amounts still null it sets an empty text
        // and schedules the centering padding.
        this.updateTotal();
        this.loadReport();
    }

    public final void loadReport() {
        // The period comes from the static selectedInterval on ReportPeriodFilter, not from this
        // fragment's getInterval override, so both load paths read that shared value.
        final DateRange selectedInterval = ReportPeriodFilter.selectedInterval;
        if (this.isOnlineAllowed()) {
            final ArrayList loadSavedMasters = MasterSelectionHelper.loadSavedMasters(this.getContext(), false);
            final Calendar start = selectedInterval.getStart();
            final Calendar end = selectedInterval.getEnd();
            // The cache key combines the session key, the period's start and end times, and the
            // saved masters mapped through ReportPredicates.selector11.
            final IncomeCacheKey incomeCacheKey = new IncomeCacheKey(SalonRepository.getInstance().getSessionKey(), start.getTime(), end.getTime(), ListUtils.mapList(loadSavedMasters, ReportPredicates.selector11));
            IncomeReportFragment.this.reportApi.get(incomeCacheKey, new Callback<JsonElement>() {
                public void success(final JsonElement jsonElement, final Response response) {
                    // The response can arrive after the fragment was removed; this check keeps
                    // view updates and the error dialog from running without an activity.
                    if (IncomeReportFragment.this.getActivity() != null && IncomeReportFragment.this.isAdded()) {
                        final Map amounts = (Map) new Gson().fromJson(jsonElement, new MapTypeToken().getType());
                        final ArrayList<String> list = new ArrayList<String>();
                        list.addAll(amounts.keySet());
                        // For example, {Cut=1500, Color=3000, Nails=0} sorts to Color, Cut, Nails,
                        // and the loop below keeps Color=3000 then Cut=1500 in that order.
                        Collections.sort(list, new ValueDescComparator(amounts));
                        // Keep only positive amounts, largest first
                        final Map<String, Float> amounts_new = new LinkedHashMap<String, Float>();
                        for (final String s : list) {
                            if ((float) amounts.get(s) > 0.0f) {
                                amounts_new.put(s, (float) amounts.get(s));
                            }
                        }
                        IncomeReportFragment.this.amounts = amounts_new;
                        IncomeReportFragment.this.adapter.setData(amounts_new);
                        // An empty or all-zero response hides the legend, while the chart still
                        // receives the empty map.
                        IncomeReportFragment.this.legendList.setVisibility(amounts_new.isEmpty() ? View.GONE : View.VISIBLE);
                        IncomeReportFragment.this.chartView.setData(amounts_new);
                        // updateTotal must run after amounts is replaced, since it sums that
                        // field.
                        IncomeReportFragment.this.updateTotal();
                    }
                }

                public void failure(final RetrofitError retrofitError) {
                    if (IncomeReportFragment.this.getActivity() != null && IncomeReportFragment.this.isAdded()) {
                        ListUtils.showError(IncomeReportFragment.this.getActivity(), R.string.error_message_fail_to_load_report_date);
                    }
                }
            });
        }
        else {
            // Cancelling the previous offline load first means only the latest period's result
            // reaches the DispatchAdapter.
            this.subscription.unsubscribe();
            this.subscription = ReportObservables.toObservable(new ServiceGroupReport(this.getContext(), selectedInterval.getStart().getTime(), selectedInterval.getEnd().getTime())).subscribe(new DispatchAdapter(this, 12), error -> {
                // A failed local computation is reported like a failed online load.
                if (getActivity() != null && isAdded()) {
                    ListUtils.showError(getActivity(), R.string.error_message_fail_to_load_report_date);
                }
            });
        }
    }

    @Override
    public void onActivityResult(final int n, final int n2, final Intent intent) {
        super.onActivityResult(n, n2, intent);
        // The request code and result go to both the period picker and the master picker, and the
        // label is refreshed afterwards in either case.
        this.headerController.handlePickerResult(n, n2, intent);
        final EmployeeFilterRow overlay = this.overlay;
        overlay.picker.handleResult(n, n2, intent);
        overlay.updateLabel();
    }

    public final void updateTotal() {
        final StringBuilder sb = new StringBuilder();
        // A null amounts map leaves the text empty; a map whose sum is zero shows the empty-report
        // message instead.
        if (this.amounts != null) {
            float n = 0.0f;
            for (final Float n2 : this.amounts.values()) {
                n += n2;
            }
            String str;
            // For example, amounts {Color=3000, Cut=1500} sum to 4500, which is formatted as money
            // in the current master's currency.
            if (n > 0.0f) {
                str = ListUtils.formatMoney(new BigDecimal(n), GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault());
            } else {
                str = this.getString(R.string.report_income_by_services_empty_message);
            }
            sb.append(str);
        }
        this.periodView.setText(sb.toString());
        // Center the total inside the ring once the view has been measured
        this.periodView.post(new Runnable() {
            @Override
            public void run() {
                // For example, a 600-pixel-wide periodView and a 400-pixel inner chart space give
                // 100 pixels of padding on each side, leaving 400 pixels for the text.
                final int n = (IncomeReportFragment.this.periodView.getWidth() - IncomeReportFragment.this.chartView.getInternalSpaceWidth()) / 2;
                IncomeReportFragment.this.periodView.setPadding(n, 0, n, 0);
            }
        });
    }

    /**
     * Backs the legend list: each row shows a service name, its chart color, and its amount with a
     * rounded share of the total.
     */
    public final class LegendAdapter extends BaseAdapter {
        public Map<String, Float> values;
        public ArrayList<String> keys;
        /**
         * The sum of the values; the percentages are computed against it.
         */
        public float total;

        public LegendAdapter() {
            this.values = new HashMap<String, Float>();
            this.keys = new ArrayList<String>();
            this.total = 0;
        }

        /**
         * keys is rebuilt in the map's own iteration order, so a LinkedHashMap from loadReport
         * keeps the rows largest first; total is recomputed from zero on every call.
         */
        public final void setData(final Map<String, Float> values) {
            this.values = values;
            this.total = 0;
            for (final Float value : values.values()) {
                this.total += value;
            }
            this.keys.clear();
            this.keys.addAll(this.values.keySet());
            this.notifyDataSetChanged();
        }

        public int getCount() {
            int size;
            if (this.values != null) {
                size = this.values.size();
            } else {
                size = 0;
            }
            return size;
        }

        public Object getItem(final int n) {
            return this.keys.get(n);
        }

        public long getItemId(final int n) {
            return n;
        }

        public View getView(final int n, View inflate, final ViewGroup viewGroup) {
            // A recycled row is reused as is, and each field below is overwritten, so nothing from
            // its earlier position remains.
            if (inflate == null) {
                inflate = ViewInflater.inflate(viewGroup, R.layout.list_item_outcome_legend_db, viewGroup, false);
            }
            final String s = this.keys.get(n);
            final float floatValue = this.values.get(s);
            ((GradientDrawable) inflate.findViewById(R.id.legend_color).getBackground()).setColor(DBRingChart.colorFor(s, n));
            final TextView textView = (TextView) inflate.findViewById(R.id.name);
            final TextView textView2 = (TextView) inflate.findViewById(R.id.amount);
            textView.setText(s);
            AppTypefaces.apply(AppTypefaces.regular, textView, textView2);
            // For example, 1500 of a 4500 total is 33.33 percent and rounds to 33%.
            final String percent = Math.round(floatValue / this.total * 100.0f) + "%";
            ((TextView)inflate.findViewById(R.id.percent)).setVisibility(View.GONE);
            final String amount = ListUtils.formatMoney(
                    new BigDecimal(floatValue),
                    GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault()
            );
            final SpannableStringBuilder text = new SpannableStringBuilder(amount + " (" + percent + ")");
            // The span styles only the amount,
            // not the percentage.
            text.setSpan(new ActivityLinkSpan(AppTypefaces.gilroyMedium), 0, amount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView2.setText(text);
            return inflate;
        }
    }
}
