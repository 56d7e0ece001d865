/*
 * Shows the income sum and number of sessions for a period whose start and end, in epoch
 * milliseconds, come from the fragment arguments. When isOnlineAllowed() returns true, it asks the
 * host IncomeReportActivity's viewModel for a ReportIncomesResult. The request carries both dates
 * cut to the start of day, the session key and the saved master selection. Otherwise an
 * EventTotalsReport is computed on the io scheduler and delivered on the main thread, and its
 * subscription is kept so onDetach can cancel it. Either way the progress bar stays visible until
 * a result or a failure arrives.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.SalonRepository;
import app.connection.ConnectivityAwareActivity;
import app.rx.Consumer;
import app.util2.AppUtils;
import report2.IncomeReportRequest;
import employee.selection.MasterSelectionHelper;
import ru.dalvetix.R;
import ru.dalvetix.api.results.ReportIncomesResult;
import ru.dalvetix.screens.reports.IncomeReportActivity;
import salon.report.EventTotalsReport;
import salon.report.ReportObservables;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class IncomeReportFragment extends ConnectivityAwareActivity {

    public Subscription subscription;
    public long periodStart;
    public long periodEnd;
    public TextView incomeView;
    public TextView sessionsView;
    public ProgressBar progressBar;

    public IncomeReportFragment() {
        // Starts as an empty composite so onDetach can always unsubscribe, even when the online
        // path never replaces it.
        this.subscription = new CompositeSubscription();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_report_page, container, false);
        incomeView = (TextView) view.findViewById(R.id.income);
        sessionsView = (TextView) view.findViewById(R.id.count);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // Missing keys give 0, and with no arguments at all both fields stay 0, which is the
            // epoch.
            periodStart = getArguments().getLong("arg_period_start", 0);
            periodEnd = getArguments().getLong("arg_period_end", 0);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (isOnlineAllowed()) {
            final Calendar startInstance = Calendar.getInstance();
            startInstance.setTimeInMillis(periodStart);
            // Both ends are cut to the start of their day, so an end at 18:30 becomes 00:00 of
            // that same day; the offline path below uses the raw values instead.
            final Calendar calendarIncomeStart = AppUtils.startOfDay(startInstance);

            final Calendar finishInstance = Calendar.getInstance();
            finishInstance.setTimeInMillis(periodEnd);
            final Calendar calendarIncomeFinish = AppUtils.startOfDay(finishInstance);

            IncomeReportRequest request = new IncomeReportRequest(calendarIncomeStart.getTime(),
                    calendarIncomeFinish.getTime(),
                    SalonRepository.getInstance().getSessionKey(),
                    MasterSelectionHelper.loadSavedMasters(getContext(), false));

            ((IncomeReportActivity) getActivity()).viewModel.get(request, new Callback<ReportIncomesResult>() {
                @Override
                public void success(final ReportIncomesResult result, final Response response) {
                    // The response may arrive after the fragment was removed, so views are only
                    // touched while it is still added.
                    if (!IncomeReportFragment.this.isAdded()) {
                        return;
                    }
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (incomeView != null) {
                        // Online income is formatted with formatMoney, while the offline sum below
                        // uses formatAmount.
                        incomeView.setText(AppUtils.formatMoney(result.income));
                    }
                    if (sessionsView != null) {
                        sessionsView.setText(String.valueOf(result.sessions));
                    }
                }

                @Override
                public void failure(final RetrofitError error) {
                    if (!IncomeReportFragment.this.isAdded()) {
                        return;
                    }
                    // A failure leaves both text views unchanged and only removes the progress
                    // bar.
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });

        } else {
            this.subscription = ReportObservables.toObservable(new EventTotalsReport(new Date(periodStart), new Date(periodEnd)))
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribeOn(Schedulers.io())
                                                        .subscribe(new Consumer<EventTotalsReport.Totals>() {
                                                            @Override
                                                            public void call(EventTotalsReport.Totals result) {
                                                                progressBar.setVisibility(View.GONE);
                                                                if (incomeView != null) {
                                                                    incomeView.setText(AppUtils.formatAmount(result.sum));
                                                                }
                                                                if (sessionsView != null) {
                                                                    sessionsView.setText(String.valueOf(result.count));
                                                                }
                                                            }
                                                        }, error -> {
                                                            // A failed local computation only hides the progress, as the online failure does.
                                                            if (isAdded() && progressBar != null) {
                                                                progressBar.setVisibility(View.GONE);
                                                            }
                                                        });
        }

    }

    @Override
    public void onDetach() {
        // Keeps a pending offline result from reaching the views of a detached fragment; on the
        // online path this unsubscribes the empty initial composite.
        this.subscription.unsubscribe();
        super.onDetach();
    }
}
