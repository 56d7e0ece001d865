/*
 * Paged list adapter that draws the legend rows for a movement ring chart. Each row pairs a
 * movement item with a color swatch, a name, and an amount followed by its share in percent.
 * Shares come from a separate list of integers that is read by the same position as the items.
 * When the adapter is enabled, has no items and is not loading, it asks the base adapter for a
 * header. The empty-state hint view gets the plain typeface.
 */
package app.stockreport;

import app.list.PaginatedAdapter;
import app.util2.ActivityLinkSpan;
import app.util2.AppUtils;

import helpers.ViewInflater;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import fonts.AppTypefaces;

import notifications.VisibilityFunction;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.stock.MovementItem;
import ru.eldenex.screens.reports.diagrams.ring.DBRingChart;

public final class MovementLegendAdapter extends PaginatedAdapter<MovementItem> {
    /**
     * Turning this off stops `hasHeader` from asking for a header even when the list is empty.
     */
    public boolean enabled = true;
    /**
     * Holds one percent per item, read at the same index, so it must be at least as long as the
     * item list or `bindItem` fails.
     */
    public ArrayList<Integer> percents;

    public MovementLegendAdapter(Context context, ArrayList arrayList) {
        super(context);
        this.percents = arrayList;
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position) {
        LegendViewHolder legendViewHolder = (LegendViewHolder) holder;
        MovementItem item = this.items.get(position);
        ((GradientDrawable) legendViewHolder.legendColor.getBackground()).setColor(DBRingChart.colorFor(item.stock_item_name, position));
        // Commas in a name become line breaks, so "Shampoo, 250 ml" shows on two lines.
        legendViewHolder.nameView.setText(item.stock_item_name.replace(',', '\n'));
        AppTypefaces.setTypeface(AppTypefaces.regular, legendViewHolder.nameView, legendViewHolder.amountView);
        String percentText = this.percents.get(position) + "%";
        // The percent is shown inside the amount text instead.
        legendViewHolder.percentView.setVisibility(View.GONE);
        // The stored total is shifted two decimal places, so 12345 is formatted as 123.45 in the
        // current master's currency.
        String amount = AppUtils.formatMoney(item.total_price.movePointLeft(2), GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault());
        // Example result: "123.45 ₽ (12%)", built from the formatted amount and the share.
        String text = amount + " (" + percentText + ")";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        // Only the amount gets the accent style, not the percent
        // in brackets.
        spannableStringBuilder.setSpan(new ActivityLinkSpan(AppTypefaces.gilroyMedium), 0, amount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        legendViewHolder.amountView.setText(spannableStringBuilder);
    }

    @Override
    public final RecyclerView.ViewHolder createHintViewHolder(ViewGroup viewGroup) {
        RecyclerView.ViewHolder hintViewHolder = super.createHintViewHolder(viewGroup);
        // The base hint holder is reused and only restyled with the plain typeface function.
        AppTypefaces.applyRecursively(hintViewHolder.itemView, VisibilityFunction.PLAIN);
        return hintViewHolder;
    }

    @Override
    public final RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        return new LegendViewHolder(ViewInflater.inflate(viewGroup, R.layout.list_item_outcome_legend_db, viewGroup, false));
    }

    @Override
    public final String getHintText() {
        return this.context.getString(R.string.dash_report_store_movement_empty_hint);
    }

    @Override
    public final boolean hasHeader() {
        // Returns false once any item exists or while loading shows, so the header appears only
        // for a settled, empty, enabled list.
        return this.enabled && this.items.size() == 0 && !this.loadingVisible;
    }

    public final class LegendViewHolder extends RecyclerView.ViewHolder {
        public View legendColor;
        public TextView nameView;
        public TextView percentView;
        public TextView amountView;
        /**
         * Keeps its own reference to the row root alongside the one the `RecyclerView` holder
         * stores.
         */
        public View itemView;

        public LegendViewHolder(View view) {
            super(view);
            this.legendColor = view.findViewById(R.id.legend_color);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.percentView = (TextView) view.findViewById(R.id.percent);
            this.amountView = (TextView) view.findViewById(R.id.amount);
            this.itemView = view;
        }
    }
}
