/*
 * Click handler shared by the four summary cards on the stock report screen. It picks three things
 * from the clicked view's id: a function that selects one kind of movement from a stock item, the
 * operation type to tag the list items with, and a title. It then hands these to
 * `StockReportFragment.openMovementList`. `ReportCallback.success` attaches it only after a report
 * has loaded, because building the list reads the fragment's stored report.
 */
package app.stockreport;

import android.view.View;

import app.convert.ItemFunctions;
import app.rx.Function;
import app.stockreport.StockReportFragment.ReportCallback;
import services.callbacks.SpecializationsFunctions;
import app.screens.FunctionalSelector;

import ru.dalvetix.R;
import ru.dalvetix.model.stock.MovementItem;

public final class StockCardClickListener implements View.OnClickListener {
    public final ReportCallback callback;

    public StockCardClickListener(ReportCallback reportCallback) {
        this.callback = reportCallback;
    }

    @Override
    public void onClick(View view) {
        StockReportFragment stockReportFragment;
        Function function;
        MovementItem.OperationType operationType;
        int titleRes;
        // Dispatches on the id of the clicked view; the cases are the four card layout ids.
        switch (view.getId()) {
            case R.id.db_total_income_layout:
                stockReportFragment = this.callback.fragment;
                function = ItemFunctions.stockIncome;
                operationType = MovementItem.OperationType.income;
                titleRes = R.string.report_stock_total_income;
                break;
            case R.id.db_total_outcome_layout:
                stockReportFragment = this.callback.fragment;
                function = MovementSelector.OUTCOME_SELECTOR;
                operationType = MovementItem.OperationType.outcome;
                titleRes = R.string.report_stock_total_outcome;
                break;
            case R.id.db_total_outcome_session_layout:
                stockReportFragment = this.callback.fragment;
                function = SpecializationsFunctions.OUTCOME_EVENT;
                // The session card also tags its items as `outcome_sell`, the same as the sell
                // card; only the selector and title differ.
                operationType = MovementItem.OperationType.outcome_sell;
                titleRes = R.string.report_stock_total_outcome_session;
                break;
            case R.id.db_total_sell_layout:
                stockReportFragment = this.callback.fragment;
                function = FunctionalSelector.outcomeSell;
                operationType = MovementItem.OperationType.outcome_sell;
                titleRes = R.string.report_stock_total_sell;
                break;
            default:
                // Any other id does nothing and opens no list.
                return;
        }
        // The title comes from the fragment's resources; `openMovementList` later cuts it at the
        // first colon.
        StockReportFragment.openMovementList(stockReportFragment, function, operationType, stockReportFragment.getString(titleRes));
    }
}
