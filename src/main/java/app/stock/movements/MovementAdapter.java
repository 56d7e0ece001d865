/*
 * Binds a paged list of stock rows for one stock item: rows that carry a movement use the movement
 * layout, showing the item name, date, quantity with unit and an operation label, while
 * balance-only rows use a header layout with a day and the quantity after it. getItemViewType
 * splits the base class's type 3 into these two types, createItemViewHolder builds the matching
 * holder, and bindItem hands each row to its holder's bind.
 */
package app.stock.movements;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import helpers.QueryBuilder;
import helpers.ViewInflater;
import app.list.PaginatedAdapter;
import app.listeners3.ClickDispatcher;
import app.stock.paging.PaginatedListController;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockItem;

public final class MovementAdapter extends PaginatedAdapter<MovementRow> {
    /**
     * When non-null at holder creation, each movement row gets a click dispatcher in the holder's
     * constructor.
     */
    public ClickListener listener;
    /**
     * Its name is shown on every movement row, whatever stock_item_id that movement carries.
     */
    public StockItem stockItem;
    public boolean loadMoreEnabled = true;

    public MovementAdapter(Context context, StockItem stockItem, ClickListener listener) {
        super(context);
        this.listener = listener;
        this.stockItem = stockItem;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 3: {
                View v = ViewInflater.inflate(parent, R.layout.list_item_movement,
                        parent, false);

                return new MovementViewHolder(v);
            }
            case 4: {
                View header = ViewInflater.inflate(parent, R.layout.list_item_movement_header,
                        parent, false);

                return new HeaderViewHolder(header);
            }
        }
        // View types other than 3 and 4 get no holder from this method.
        return null;
    }

    /**
     * The cast assumes each holder bound here was built above; any other holder type would throw
     * ClassCastException.
     */
    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        int superType = super.getItemViewType(position);
        // Only a base type of 3 is refined: a row with a movement stays 3 and a balance-only row
        // becomes 4, so a balance with two movements yields one type 4 row and two type 3 rows.
        if (superType == 3) {
            MovementRow row = items.get(position);

            if (row.movement != null) {
                return 3;
            }
                return 4;
        }
        return superType;
    }

    @Override
    public boolean hasHeader() {
        // True only when loading more is on, the list holds no rows and no loading indicator is
        // shown.
        return loadMoreEnabled && items.size() == 0 && !loadingVisible;
    }

    @Override
    public String getHintText() {
        return context.getString(R.string.store_movement_empty_hint);
    }

    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(MovementRow movementRow);
    }

    public final class MovementViewHolder extends BaseViewHolder {
        public final MovementAdapter adapter = MovementAdapter.this;
        public TextView movementView, nameView, dateView, typeView;

        public MovementViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.name);
            dateView = itemView.findViewById(R.id.date);
            movementView = itemView.findViewById(R.id.movement);
            typeView = itemView.findViewById(R.id.type);

            if (listener != null) {
                itemView.setOnClickListener(new ClickDispatcher(this, 2));
            }

        }

        @Override
        public void bind(MovementRow row) {
            // Only type 3 rows, which have a movement, are bound here, so movement is not null.
            MovementItem movement = row.movement;

            itemView.setTag(row);
            // The row is stored as the view's tag before the listener is set, and this listener
            // replaces any set by the constructor, on every bind.
            itemView.setOnClickListener(new settings.notification.ClickDispatcher(this, 1));

            nameView.setText(stockItem.name);
            dateView.setText(AppUtils.formatDate(movement.date));
            Context context = itemView.getContext();

            // The stock item is looked up in the local database on every bind to get its unit;
            // with no match a quantity of 5 shows as "5", otherwise as 5, a space and the unit
            // name.
            StockItem storeItem = QueryBuilder.selectFrom(StockItem.class).where("StockItemId=?", movement.stock_item_id).executeSingle();
            if (storeItem == null) {
                movementView.setText(Integer.toString(movement.quantity));
            } else {
                String quantityName = StockItem.unitName(context, storeItem.unit);
                movementView.setText(movement.quantity + " " + quantityName);
            }

            // Operation types other than these three leave the background and type text as the
            // recycled view last showed them.
            switch (movement.operation_type) {
                case income:
                    movementView.setBackgroundResource(R.drawable.bg_stock_replenish);
                    typeView.setText(typeView.getContext().getString(R.string.store_movement_type,context.getString(R.string.store_session_add_operation_replenish)));
                    break;
                case outcome_sell:
                    movementView.setBackgroundResource(R.drawable.bg_stock_sell);
                    typeView.setText(typeView.getContext().getString(R.string.store_movement_type,context.getString(R.string.store_session_add_operation_sell)));

                    break;
                case outcome:
                    movementView.setBackgroundResource(R.drawable.bg_stock_write_off);
                    typeView.setText(typeView.getContext().getString(R.string.store_movement_type,context.getString(R.string.store_session_add_operation_outcome)));
                    break;
            }

        }
    }

    public final class HeaderViewHolder extends BaseViewHolder {

        public TextView balanceView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            balanceView = itemView.findViewById(R.id.text);
        }

        @Override
        public void bind(MovementRow movementRow) {
            // The header reads the day of the balance date, a space, then the balance string
            // filled with getQuantityAfter().
            StringBuilder text = new StringBuilder();
            text.append(AppUtils.formatDay(movementRow.balance.getDate()))
                    .append(" ")
                    .append(itemView.getContext().getString(R.string.store_movement_balance, movementRow.balance.getQuantityAfter()));
                balanceView.setText(text);
        }
    }


    /**
     * Row clicks reach the selection listener of the list controller that owns this adapter.
     */
    public interface ClickListener {
        PaginatedListController getController();
    }
}
