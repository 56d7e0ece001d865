/*
 * Paginated list of stock movement legend rows, each showing a color swatch, item name, percent
 * share and money amount. The percents arrive as a separate list given to the constructor and are
 * read at the same position as items, so that list needs an entry for every bound position. When
 * the list is empty and not loading, a header with the empty-movement hint is shown, unless
 * emptyHintEnabled has been turned off.
 */
package app.stock.reports;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.list.PaginatedAdapter;
import app.util2.AppUtils;

import helpers.ViewInflater;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.view.RingChart;

public final class MovementLegendAdapter extends PaginatedAdapter<MovementItem> {
    /**
     * Set to false to suppress the empty-hint header even when there are no items.
     */
    public boolean emptyHintEnabled = true;
    /**
     * Parallel to items: percents.get(i) is the share shown for items.get(i).
     */
    public ArrayList<Integer> percents;

    public final class LegendViewHolder extends RecyclerView.ViewHolder {
        public View legendColor;
        public TextView nameText;
        public TextView percentText;
        public TextView amountText;
        public View root;

        public LegendViewHolder(View view) {
            super(view);
            this.legendColor = view.findViewById(R.id.legend_color);
            this.nameText = (TextView) view.findViewById(R.id.name);
            this.percentText = (TextView) view.findViewById(R.id.percent);
            this.amountText = (TextView) view.findViewById(R.id.amount);
            this.root = view;
        }
    }

    public MovementLegendAdapter(Context context, ArrayList<Integer> arrayList) {
        super(context);
        this.percents = arrayList;
    }

    @Override
    public final String getHintText() {
        return this.context.getString(R.string.store_movement_empty_hint);
    }

    @Override
    public final boolean hasHeader() {
        return this.emptyHintEnabled && this.items.size() == 0 && !this.loadingVisible;
    }

    @Override
    public final RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        return new LegendViewHolder(ViewInflater.inflate(viewGroup, R.layout.list_item_outcome_legend, viewGroup, false));
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder viewHolder, int i) {
        LegendViewHolder legendViewHolder = (LegendViewHolder) viewHolder;
        MovementItem movementItem = this.items.get(i);
        // The swatch color comes from RingChart.pickColor given the item's name and its position.
        legendViewHolder.legendColor.setBackgroundColor(RingChart.pickColor(movementItem.stock_item_name, i));
        // Commas become line breaks, so "Shampoo, 250 ml" shows as "Shampoo" above " 250 ml".
        legendViewHolder.nameText.setText(movementItem.stock_item_name.replace(',', '\n'));
        legendViewHolder.percentText.setText(String.valueOf(this.percents.get(i)) + "%");
        // movePointLeft(2) divides by 100, so a total_price of 12345 is formatted as 123.45 in the
        // current master's currency.
        legendViewHolder.amountText.setText(AppUtils.formatMoney(movementItem.total_price.movePointLeft(2), GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault()));
    }
}
