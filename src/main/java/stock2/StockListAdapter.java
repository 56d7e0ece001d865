/*
 * Shows item rows and stock header rows from StockListEntry values in one layout. bind styles a
 * row by which field the entry holds. An item gets its name, quantity with unit and a white
 * background; a header gets the stock name, top padding of 16 dp and a grey background. Taps pass
 * the bound entry, read from the row's tag, to the selection listener.
 */
package stock2;

import helpers.ViewInflater;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.list.PaginatedAdapter;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.stock.StockItem;

public final class StockListAdapter extends PaginatedAdapter<StockListEntry> {
    public StockItemSelectionListener listener;
    public int paddingTop;

    public StockListAdapter(final Context context) {
        super(context);
        paddingTop = AppUtils.dpToPx(16f, context);
    }

    @Override
    public void bindItem(final RecyclerView.ViewHolder holder, final int position) {
        ((StockItemViewHolder) holder).bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(final ViewGroup parent, final int viewType) {
        final View view = ViewInflater.inflate(parent, R.layout.list_item_stock, parent, false);
        return new StockItemViewHolder(view);
    }

    @Override
    public boolean hasHeader() {
        // True only when the list is empty and no page is loading, so this state is not reported
        // during a load.
        return items.size() == 0 && !loadingVisible;
    }

    @Override
    public RecyclerView.ViewHolder createHintViewHolder(final ViewGroup parent) {
        return super.createHintViewHolder(parent);
    }

    @Override
    public String getHintText() {
        return context.getString(R.string.store_empty_hint);
    }

    public interface StockItemSelectionListener {
        void onItemSelected(StockListEntry stockItem);
    }

    public final class StockItemViewHolder extends RecyclerView.ViewHolder {
        public final View container;
        public final TextView nameView;
        public final TextView countView;

        public StockItemViewHolder(final View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            countView = itemView.findViewById(R.id.count);
            // listener must be set before any row is tapped; the tag read here is the entry stored
            // by the last bind.
            itemView.setOnClickListener(view -> listener.onItemSelected((StockListEntry) view.getTag()));
            this.container = itemView;
        }

        private void bind(final StockListEntry stockEntry) {
            if (stockEntry.stockItem != null) {
                nameView.setText(stockEntry.stockItem.name);
                final int quantity = stockEntry.stockItem.quantity;
                final String unitLabel = stockEntry.stockItem.unitLabel(itemView.getContext());
                // For example, quantity 5 with unit label kg shows "5 kg".
                countView.setText(quantity + " " + unitLabel);
                countView.setVisibility(View.VISIBLE);

                container.setBackground(new ColorDrawable(0xffffffff));
                // Rows are recycled, so each branch resets what the other changes: padding, count
                // visibility and background.
                nameView.setPadding(0, 0, 0, 0);
            } else {
                // Stock header row
                nameView.setPadding(0, paddingTop, 0, 0);
                nameView.setText(stockEntry.stock.name);
                countView.setVisibility(View.GONE);

                container.setBackground(new ColorDrawable(0xfff0f0f2));
            }

            container.setTag(stockEntry);
        }
    }
}
