/*
 * A paginated RecyclerView adapter for stock movements. Each row shows the item name, the
 * formatted date, the quantity with its unit, and the operation type with a background matching
 * income, write-off or sale. Rows are clicked through the listener given at construction. Each
 * view holder reads the row's MovementItem back from the tag that bindItem sets.
 */
package stock;

import helpers.QueryBuilder;
import helpers.ViewInflater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.list.PaginatedAdapter;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockItem;

public final class MovementsAdapter extends PaginatedAdapter<MovementItem> {

    public MovementClickListener listener;
    /**
     * Starts true. It is only read by hasHeader here, so the header can appear only while more
     * pages are possible.
     */
    public boolean hasMore = true;

    @Override
    public final boolean hasHeader() {
        // The hint header shows only when no items have been loaded, loading is not visible and
        // more pages may exist. For example, it shows when the list is empty and no request is
        // running.
        return hasMore && items.size() == 0 && !loadingVisible;
    }

    @Override
    public final String getHintText() {
        return context.getString(R.string.store_movement_empty_hint);
    }

    public MovementsAdapter(Context context, MovementClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.list_item_movement, parent, false);
        return new MovementViewHolder(view);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position) {
        MovementViewHolder viewHolder = (MovementViewHolder) holder;
        MovementItem item = items.get(position);
        // The tag lets the single click listener set in the holder's constructor read whichever
        // item is currently bound after the view is recycled.
        viewHolder.itemView.setTag(item);
        viewHolder.nameView.setText(item.stock_item_name);
        viewHolder.dateView.setText(AppUtils.formatDate(item.date));
        String text;
        Context context = viewHolder.itemView.getContext();
        // Looks up the stock item in the local database on every bind. If no row matches, only the
        // bare number is shown, such as "5". Otherwise the unit name is appended, as in "5 "
        // followed by the unit name.
        StockItem stockItem = QueryBuilder.select(StockItem.class).where("StockItemId=?", item.stock_item_id).executeSingle();
        if (stockItem == null) {
            text = Integer.toString(item.quantity);
        } else {
            String unitName = StockItem.unitName(context, stockItem.unit);
            text = item.quantity + " " + unitName;
        }
        viewHolder.quantityView.setText(text);
        // Each of the three operation types sets its own background drawable and fills the shared
        // movement-type string with its own operation label.
        switch (item.operation_type) {
            case income:
                viewHolder.quantityView.setBackgroundResource(R.drawable.bg_stock_replenish);
                viewHolder.typeView.setText(viewHolder.typeView.getContext().getString(R.string
                        .store_movement_type, context.getString(R.string
                        .store_session_add_operation_replenish)));
                break;
            case outcome:
                viewHolder.quantityView.setBackgroundResource(R.drawable.bg_stock_write_off);
                viewHolder.typeView.setText(viewHolder.typeView.getContext().getString(R.string
                        .store_movement_type, context.getString(R.string.store_session_add_operation_outcome)));
                break;
            case outcome_sell:
                viewHolder.quantityView.setBackgroundResource(R.drawable.bg_stock_sell);
                viewHolder.typeView.setText(viewHolder.typeView.getContext().getString(R.string
                        .store_movement_type, context.getString(R.string.store_session_add_operation_sell)));
                break;
        }
    }

    public interface MovementClickListener {
        void onMovementClick(MovementItem item);
    }

    /**
     * The holder is an inner class so that it can reach the adapter's listener.
     */
    public final class MovementViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView dateView;
        public TextView typeView;
        public TextView quantityView;
        public View itemView;

        public MovementViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.name);
            this.dateView = itemView.findViewById(R.id.date);
            this.quantityView = itemView.findViewById(R.id.movement);
            this.typeView = itemView.findViewById(R.id.type);
            this.itemView = itemView;
            // The listener is checked once, when the holder is created. Holders built while it is
            // null never become clickable, even if a listener is set later.
            if (listener != null) {
                itemView.setOnClickListener(view -> listener.onMovementClick((MovementItem) view.getTag()));
            }
        }
    }
}
