/*
 * Handles the response for the previous period. It pairs each of four movement totals in that
 * response with the same total in the owner fragment's current report, and writes the percent
 * change onto the matching value holder. It reads the owner's `reports` field, so it relies on
 * `ReportCallback.success` having stored the current report before it sent the comparison request.
 * The four totals are income, outcome, sell and calendar-event outcome. A failed comparison
 * request leaves the change fields as they were.
 */
package app.stockreport;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.stockreport.StockReportFragment.ReportCallback;

import ru.dalvetix.model.stock.StocksReports;

public final class MovementComparisonCallback implements Callback {
    public final ReportCallback owner;

    public MovementComparisonCallback(ReportCallback reportCallback) {
        this.owner = reportCallback;
    }

    /**
     * No error is shown here; the main report callback already reports load failures, and the
     * values on screen stay without a change line.
     */
    @Override
    public final void failure(RetrofitError retrofitError) {
    }

    // Compares the loaded report with the previous period's report.
    @Override
    public final void success(Object obj, Response response) {
        long currentIncome;
        long previousIncome;
        // The response is the previous period's report; the current report is taken from the
        // fragment, not from this object.
        StocksReports stocksReports = (StocksReports) obj;
        ReportCallback reportCallback = this.owner;
        StockReportFragment stockReportFragment = reportCallback.fragment;
        StocksReports.ReportMovement reportMovement = stockReportFragment.reports.report.stats.summary.stockMovements.income;
        // A movement kind that is absent from the report counts as zero, so the comparison still
        // runs; for example, current 0 against previous 5000 gives a negative change.
        if (reportMovement != null) {
            currentIncome = reportMovement.totalPrice;
        } else {
            currentIncome = 0;
        }
        StocksReports.ReportMovement reportMovement2 = stocksReports.report.stats.summary.stockMovements.income;
        if (reportMovement2 != null) {
            previousIncome = reportMovement2.totalPrice;
        } else {
            previousIncome = 0;
        }
        // Argument order matters: `formatPercentChange` takes the current value first and the
        // previous value second, and measures the change against the previous one.
        stockReportFragment.incomeView.setChange(StockReportFragment.formatPercentChange(reportCallback.fragment, currentIncome, previousIncome));
        StockReportFragment stockReportFragment2 = this.owner.fragment;
        StocksReports.ReportMovement reportMovement3 = stockReportFragment2.reports.report.stats.summary.stockMovements.outcome;
        long currentOutcome = 0;
        if (reportMovement3 != null) {
            currentOutcome = reportMovement3.totalPrice;
        }
        StocksReports.ReportMovement reportMovement4 = stocksReports.report.stats.summary.stockMovements.outcome;
        long previousOutcome = 0;
        if (reportMovement4 != null) {
            previousOutcome = reportMovement4.totalPrice;
        }
        // The same null-to-zero pairing repeats below for the outcome, sell and calendar-event
        // totals, each on its own view.
        stockReportFragment2.outcomeView.setChange(StockReportFragment.formatPercentChange(this.owner.fragment, currentOutcome, previousOutcome));
        StockReportFragment stockReportFragment3 = this.owner.fragment;
        StocksReports.ReportMovement reportMovement5 = stockReportFragment3.reports.report.stats.summary.stockMovements.outcomeSell;
        long currentSell = 0;
        if (reportMovement5 != null) {
            currentSell = reportMovement5.totalPrice;
        }
        StocksReports.ReportMovement reportMovement6 = stocksReports.report.stats.summary.stockMovements.outcomeSell;
        long previousSell = 0;
        if (reportMovement6 != null) {
            previousSell = reportMovement6.totalPrice;
        }
        stockReportFragment3.sellView.setChange(StockReportFragment.formatPercentChange(this.owner.fragment, currentSell, previousSell));
        StockReportFragment stockReportFragment4 = this.owner.fragment;
        StocksReports.ReportMovement reportMovement7 = stockReportFragment4.reports.report.stats.summary.stockMovements.outcomeCalendarEvent;
        long currentSession = 0;
        if (reportMovement7 != null) {
            currentSession = reportMovement7.totalPrice;
        }
        StocksReports.ReportMovement reportMovement8 = stocksReports.report.stats.summary.stockMovements.outcomeCalendarEvent;
        long previousSession = 0;
        if (reportMovement8 != null) {
            previousSession = reportMovement8.totalPrice;
        }
        // The calendar-event outcome total feeds the session card.
        stockReportFragment4.outcomeSessionView.setChange(StockReportFragment.formatPercentChange(this.owner.fragment, currentSession, previousSession));
    }
}
