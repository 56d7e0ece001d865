/*
 * Handles the choice in a stock operation dialog: item 0 picks outcome_sell and any other item
 * picks plain outcome. The chosen type is sent to StockSelectionActivity as its enum ordinal under
 * request code 3389, started from the fragment's activity. The receiver has to map the ordinal
 * back using the same enum order.
 */
package app.session.edit;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.activity.ComponentActivity;

import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.screens.stock.session.StockSelectionActivity;

public final class StockOperationClickListener implements DialogInterface.OnClickListener {
    public final StockSessionFragment fragment;

    public StockOperationClickListener(StockSessionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ComponentActivity activity = fragment.activity;
        MovementItem.OperationType operationType;
        if (which == 0)
            operationType = MovementItem.OperationType.outcome_sell;
        else
            operationType = MovementItem.OperationType.outcome;

        Intent intent = new Intent(activity, StockSelectionActivity.class);
        intent.putExtra("StockSelectionActivity.EXTRA_OPERATION_TYPE", operationType.ordinal());
        activity.startActivityForResult(intent, 3389);
    }
}
