/*
 * Shows one page of a profit report for a time period given as start and end milliseconds in the
 * arguments. The date label picks a year, a month-and-year or an explicit date range from the
 * period's length. When online, the income comes from the hosting ProfitReportActivity's
 * dataHelper keyed by period and session; otherwise a local BalanceReport observable computes it.
 * Every result and error path hides the progress bar, shows the content and ignores callbacks once
 * the fragment is no longer added.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.api.callbacks.SalonRepository;
import rx.subscriptions.CompositeSubscription;
import app.core.DateRangeStore;
import app.profit.ProfitReportCacheKey;
import app.util2.AppUtils;
import app.connection.ConnectivityAwareActivity;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.R;
import ru.dalvetix.api.results.ReportProfitResult;
import ru.dalvetix.screens.reports.ProfitReportActivity;
import salon.report.BalanceReport;
import salon.report.ReportObservables;
import rx.Subscription;

public class ProfitReportFragment extends ConnectivityAwareActivity {
    public TextView incomeView;
    public TextView dateView;

    /**
     * Period bounds in milliseconds, read in onCreate and 0 when there are no arguments.
     */
    public long periodStart;
    public long periodEnd;

    public ProgressBar progressBar;

    public View contentView;
    /**
     * Starts as an empty subscription so onDetach can always unsubscribe; the offline branch
     * replaces it with the live one.
     */
    public Subscription pendingRequest = new CompositeSubscription();

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        if (getArguments() != null) {
            this.periodStart = getArguments().getLong("arg_period_start", 0);
            this.periodEnd = getArguments().getLong("arg_period_end", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View root = inflater.inflate(R.layout.fragment_profit_report_page, container, false);

        incomeView = (TextView) root.findViewById(R.id.income);
        dateView = (TextView) root.findViewById(R.id.date);
        contentView = root.findViewById(R.id.content);

        progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);

        // Unlike onCreate, this requires the arguments to be present.
        long start = getArguments().getLong("arg_period_start");
        long end = getArguments().getLong("arg_period_end");

        StringBuilder builder = new StringBuilder();
        long diff = end - start;

        String defaultPeriod;

        // Spans over 31 days show the year, spans over 14 days a standalone month name with year,
        // and shorter ones a range; exactly 31 days is not over 31, so it shows the month.
        if (diff > TimeUnit.DAYS.toMillis(31)) {
            defaultPeriod = new SimpleDateFormat("yyyy", DateRangeStore.instance.getLocale()).
                    format(new Date(start));
        } else
        if (diff > TimeUnit.DAYS.toMillis(14)) {
            defaultPeriod = new SimpleDateFormat("LLLL yyyy", DateRangeStore.instance.getLocale()).
                    format(new Date(start));
        } else {
            defaultPeriod = AppUtils.formatDate(new Date(getArguments().getLong("arg_period_start"))) + " - " +
                    AppUtils.formatDate(new Date(getArguments().getLong("arg_period_end")));
        }

        builder.append(defaultPeriod);

        dateView.setText(builder.toString());

        return root;
    }

    @Override
    public void onViewCreated(View root, Bundle savedState) {
        super.onViewCreated(root, savedState);

        // Progress is shown and content hidden until a result or error arrives.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }

        if (isOnlineAllowed()) {
            // The cast requires the host activity to be a ProfitReportActivity; the key combines
            // both period dates with the session key.
            ProfitReportCacheKey key = new ProfitReportCacheKey(new Date(periodStart), new Date(periodEnd), SalonRepository.getInstance().getSessionKey());

            ((ProfitReportActivity) getActivity()).dataHelper.get(key
                    , new Callback<ReportProfitResult>() {
                @Override
                public void success(ReportProfitResult profit, Response response) {
                    if (!isAdded()) return;

                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                        contentView.setVisibility(View.VISIBLE);
                    }

                    TextView profitView = incomeView;

                    if (profitView != null) {
                        profitView.setText(AppUtils.formatMoney(profit.profit));
                    }
                }

                // On failure the content is shown with whatever income text it already had.
                @Override
                public void failure(RetrofitError error) {
                    if (!isAdded()) return;

                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                        contentView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Offline, the balance is computed locally and its result is cast to BigDecimal for
            // formatting.
            pendingRequest = ReportObservables.toObservable(
                    new BalanceReport(new Date(periodStart), new Date(periodEnd))).
                    subscribe(result -> {
                        if (!isAdded()) return;

                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                            contentView.setVisibility(View.VISIBLE);
                        }

                        if (incomeView != null) {
                            incomeView.setText(AppUtils.formatMoney((BigDecimal) result));
                        }
                    }, error -> {
                        if (!isAdded()) return;

                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                            contentView.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    @Override
    public void onDetach() {
        // Cancels a pending offline computation, so its callbacks cannot run after detaching.
        pendingRequest.unsubscribe();
        super.onDetach();
    }
}
