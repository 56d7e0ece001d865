/*
 * A second five-row wheel, like WheelPicker but with a fixed row layout and an optional footer
 * item. setData wraps the source in WheelAfterDataAdapter, which pads the items with two empty
 * rows at each end and puts the footer in the first trailing row. WheelAfterDataLayoutListener
 * rebuilds the rows when the height changes and reapplies selection; setSelection stores the
 * position and scrolls to it.
 */
package ru.dalvetix.screens.registration.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.util2.AppUtils;
import registration4.WheelPickerAfterDataView;

import ru.dalvetix.R;
import androidx.recyclerview.widget.LinearSnapHelper;

public class WheelPickerAfterData extends FrameLayout {
    public WheelPickerAfterDataView recycler;
    public Paint dividerPaint;
    public LinearLayoutManager layoutManager;
    public int selection = 0;

    public WheelPickerAfterData(Context context, AttributeSet attrs) {
        super(context, attrs);

        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth(AppUtils.dpToPx(1, getContext()));
        dividerPaint.setColor(0xffbef3f1);

        recycler = new WheelPickerAfterDataView(this, getContext());
        recycler.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(recycler);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        new LinearSnapHelper().attachToRecyclerView(recycler);
        recycler.addOnScrollListener(new registration4.WheelScrollListener(this));
        recycler.addOnLayoutChangeListener(new WheelAfterDataLayoutListener(this));
    }

    public int getSelectionIndex() {
        // Not clamped, so -1 comes back when no row is fully visible.
        return layoutManager.findFirstCompletelyVisibleItemPosition();
    }

    public <T> void setData(WheelDataSource<T> adapter) {
        recycler.setAdapter(new WheelAfterDataAdapter<>(adapter));
    }

    public final class WheelAfterDataAdapter<T> extends RecyclerView.Adapter {
        public WheelDataSource<T> source;

        public WheelAfterDataAdapter(WheelDataSource<T> source) {
            this.source = source;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A fifth of the list height, so five rows fill the view.
            int height = parent.getHeight() / 5;
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            // prepare runs on every view holder creation, not once per data set, so it is called
            // several times as rows are created and again after each rebuild.
            source.prepare();

            // Every row uses this one layout whatever the source, unlike WheelPicker, where the
            // source names the layout.
            View v = inflater.inflate(R.layout.item_wheel_place, parent, false);
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.height = height;
            v.setLayoutParams(params);
            return new WheelAfterDataHolder<>(v, source);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            WheelAfterDataHolder<T> itemHolder = (WheelAfterDataHolder<T>) holder;
            final T item;
            // The row right after the data shows the footer item, if there is one
            if (position < 2 || position > (source.getItems().size() + 2) - 1) {
                // With 3 items, rows 0 and 1 are empty, rows 2 to 4 hold the items, row 5 holds
                // the footer if getFooter is not null, and row 6 is empty.
                item = source.getFooter() != null && position == source.getItems().size() + 2 ? source.getFooter() : null;
            } else {
                item = source.getItems().get(position - 2);
            }
            itemHolder.bind(item);
        }

        @Override
        public final int getItemCount() {
            // Two padding rows at each end; the footer takes one of them rather than adding a row.
            return source.getItems().size() + 4;
        }
    }

    public final class WheelAfterDataHolder<T> extends RecyclerView.ViewHolder {
        public T item;

        public WheelDataSource<T> source;
        public View itemView;

        public WheelAfterDataHolder(View itemView, WheelDataSource<T> source) {
            super(itemView);
            this.itemView = itemView;
            this.source = source;
        }

        /**
         * Records the bound item, which is null for padding rows, and lets the source fill the
         * view.
         */
        public final void bind(T item) {
            this.item = item;
            source.bindView(itemView, item);
        }
    }

    public interface WheelDataSource<T> {
        /**
         * Called on the source before each row view is inflated.
         */
        void prepare();

        T getFooter();

        void bindView(View v, T item);

        List<T> getItems();
    }

    public void setSelection(int selection) {
        this.selection = selection;
        recycler.scrollToPosition(selection);
    }
}
