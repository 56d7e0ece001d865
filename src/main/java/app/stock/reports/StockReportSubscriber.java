/*
 * Renders a stock report into its page fragment as an RxJava subscriber. onNext keeps the report
 * on the fragment, hides the progress bar and fills four totals: income, outcome, sales and
 * session outcome, each formatted as a price in the current master's currency. onError hides the
 * progress bar and shows a toast only while the fragment is attached and active.
 */
package app.stock.reports;

import android.view.View;

import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.stock.StocksReports;
import rx.Subscriber;

public final class StockReportSubscriber extends Subscriber<StocksReports> {
  public final StockReportPageFragment fragment;


  public StockReportSubscriber(final StockReportPageFragment fragment) {
    this.fragment = fragment;
  }


  @Override
  public void onError(final Throwable throwable) {
    // The progress bar is hidden before the attachment checks, so it disappears even when no toast
    // is shown.
    this.fragment.progressBar.setVisibility(View.GONE);

    // Without an activity, or when the fragment is not added, there is no context for the toast,
    // so the error is dropped.
    if(this.fragment.getActivity()==null||!this.fragment.isAdded())
      return;
    if(!this.fragment.isActive())
      return;

    AppUtils.showToast(this.fragment.getActivity(), R.string.error_message_fail_to_load_report_date);
  }


  @Override
  public void onNext(final StocksReports stocksReports) {
    // The chain report.stats.summary.stockMovements is read without checks, so only the four
    // movements themselves may be null.
    this.fragment.report = stocksReports;
    this.fragment.progressBar.setVisibility(View.GONE);

    // A null movement is shown as a zero total instead of leaving the text unchanged; the same
    // pattern repeats for the other three totals.
    StocksReports.ReportMovement income = stocksReports.report.stats.summary.stockMovements.income;
    if (income != null) {
      this.fragment.totalIncomeText.setText(this.fragment.getString(R.string.report_stock_total_income,
        AppUtils.formatPrice(income.totalPrice, GlobalData.getInstance().getCurrentMaster()
                .getCurrencyOrDefault())));
    }
    else {
      this.fragment.totalIncomeText.setText(this.fragment.getString(R.string.report_stock_total_income,
              AppUtils.formatPrice(0L, GlobalData.getInstance().getCurrentMaster()
                      .getCurrencyOrDefault())));
    }

    StocksReports.ReportMovement outcome = stocksReports.report.stats.summary.stockMovements.outcome;
    if (outcome != null) {
      this.fragment.totalOutcomeText.setText(this.fragment.getString(R.string.report_stock_total_outcome,
        AppUtils.formatPrice(outcome.totalPrice, GlobalData.getInstance().getCurrentMaster()
                .getCurrencyOrDefault())));
    }
    else {
      this.fragment.totalOutcomeText.setText(this.fragment.getString(R.string.report_stock_total_outcome,
              AppUtils.formatPrice(0L, GlobalData.getInstance().getCurrentMaster()
                      .getCurrencyOrDefault())));
    }

    StocksReports.ReportMovement outcomeSell = stocksReports.report.stats.summary.stockMovements.outcomeSell;
    if (outcomeSell != null) {
      this.fragment.totalSellText.setText(this.fragment.getString(R.string.report_stock_total_sell,
        AppUtils.formatPrice(outcomeSell.totalPrice, GlobalData.getInstance().getCurrentMaster()
                .getCurrencyOrDefault())));
    }
    else {
      this.fragment.totalSellText.setText(this.fragment.getString(R.string.report_stock_total_sell,
              AppUtils.formatPrice(0L, GlobalData.getInstance().getCurrentMaster()
                      .getCurrencyOrDefault())));
    }


    // Calendar-event outcomes fill the session total line.
    StocksReports.ReportMovement outcomeCalendarEvent = stocksReports.report.stats.summary.stockMovements.outcomeCalendarEvent;
    if (outcomeCalendarEvent != null) {
      this.fragment.totalOutcomeSessionText.setText(this.fragment.getString(R.string.report_stock_total_outcome_session,
        AppUtils.formatPrice(outcomeCalendarEvent.totalPrice, GlobalData.getInstance().getCurrentMaster()
                .getCurrencyOrDefault())));
    }
    else {
      this.fragment.totalOutcomeSessionText.setText(this.fragment.getString(R.string.report_stock_total_outcome_session,
              AppUtils.formatPrice(0L, GlobalData.getInstance().getCurrentMaster()
                      .getCurrencyOrDefault())));
    }
  }


  /**
   * Completion needs no work, since all rendering happens in onNext.
   */
  @Override
  public void onCompleted() {
  }

}
