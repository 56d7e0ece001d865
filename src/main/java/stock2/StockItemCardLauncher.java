/*
 * Opens the item card screen for a tapped stock row. It starts the screen from the balances
 * fragment so that the result is delivered there.
 */
package stock2;

import android.content.Intent;

import androidx.activity.ComponentActivity;

import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.stock.sockdetails.StockItemCardActivity;
import stock2.StockRemainsFragment.StockAdapter;
import stock2.StockRemainsFragment.StockRow;

public final class StockItemCardLauncher implements Runnable
{
    /**
     * The holder gives access to the adapter and fragment, and the row supplies the item.
     */
    public final StockAdapter.StockViewHolder holder;

    public final StockRow row;

    public StockItemCardLauncher(final StockAdapter.StockViewHolder holder, final StockRow row) {
        this.holder = holder;
        this.row = row;
    }

    @Override
    public final void run() {
        final ComponentActivity activity = this.holder.getStockAdapter().getFragment().getActivity();
        final StockItem item = this.row.item;
        final Intent intent = new Intent(activity, StockItemCardActivity.class);
        // Group header rows carry no item; the card then opens without the item extra.
        if (item != null) {
            intent.putExtra("StockDetailsActivity.EXTRA_STOCK_ITEM", item);
        }
        // Started from the balances list, so its onActivityResult (2341) takes the changed item.
        this.holder.getStockAdapter().getFragment().startActivityForResult(intent, 2341);
    }
}
