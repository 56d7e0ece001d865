/*
 * A vertical wheel that shows five rows at once and snaps a row into place. setData wraps a data
 * source in WheelAdapter, which adds two empty rows above and below the items so the first and
 * last item can reach the middle. WheelScrollListener fades rows and, when scrolling stops, stores
 * the pick in selection and calls the item-selected listener. WheelLayoutListener rebuilds the
 * rows when the height changes and then reapplies selection.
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
import registration4.WheelPickerView;
import androidx.recyclerview.widget.LinearSnapHelper;

public class WheelPicker extends FrameLayout {
    public WheelPickerView recycler;
    public Paint dividerPaint;
    public LinearLayoutManager layoutManager;
    public OnItemSelectedListener onItemSelectedListener;
    /**
     * Written by WheelScrollListener when scrolling stops and read back by WheelLayoutListener
     * after a rebuild.
     */
    public int selection = 0;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth(AppUtils.dpToPx(1, getContext()));
        dividerPaint.setColor(0xffbef3f1);

        recycler = new WheelPickerView(this, getContext());
        recycler.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(recycler);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        // Snaps the row nearest the list's centre into place after a fling or drag.
        new LinearSnapHelper().attachToRecyclerView(recycler);
        recycler.addOnScrollListener(new WheelScrollListener(this));
        recycler.addOnLayoutChangeListener(new WheelLayoutListener(this));
    }

    public int getSelectionIndex() {
        // findFirstCompletelyVisibleItemPosition gives -1 when no row is fully visible; this
        // clamps that to 0.
        return Math.max(layoutManager.findFirstCompletelyVisibleItemPosition(), 0);
    }

    public <T> void setData(WheelDataSource<T> adapter) {
        recycler.setAdapter(new WheelAdapter<>(adapter));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;

    }

    public final class WheelAdapter<T> extends RecyclerView.Adapter {
        public WheelDataSource<T> source;

        public WheelAdapter(WheelDataSource<T> source) {
            this.source = source;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row gets a fifth of the list's height, so 500 px gives 100 px rows; this is why
            // the rows are rebuilt when the height changes.
            int height = parent.getHeight() / 5;
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(source.getLayoutRes(), parent, false);
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.height = height;
            v.setLayoutParams(params);
            return new WheelItemHolder<>(v, source);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            WheelItemHolder<T> itemHolder = (WheelItemHolder<T>) holder;
            final T item;
            // The first two and the last two rows are empty padding rows
            if (position < 2 || position > (source.getItems().size() + 2) - 1) {
                item = null;
            } else {
                item = source.getItems().get(position - 2);
                itemHolder.item = item;
            }
            // Padding rows reach bindView with a null item, so data sources must accept null.
            itemHolder.source.bindView(itemHolder.itemView, item);
        }

        @Override
        public int getItemCount() {
            // Four padding rows are added: 3 items give 7 rows, with the items at positions 2 to
            // 4.
            return source.getItems().size() + 4;
        }
    }

    public final class WheelItemHolder<T> extends RecyclerView.ViewHolder {
        public T item;

        public WheelDataSource<T> source;
        public View itemView;

        public WheelItemHolder(View itemView, WheelDataSource<T> source) {
            super(itemView);
            this.itemView = itemView;
            this.source = source;
        }
    }

    public interface WheelDataSource<T> {
        int getLayoutRes();
        void bindView(View v, T item);
        List<T> getItems();
    }

    public void setSelection(int selection) {
        this.selection = selection;
        // Scrolls just far enough to bring that adapter position into view; it is also called
        // after every height-driven rebuild.
        recycler.scrollToPosition(selection);
    }

    public interface OnItemSelectedListener {
        void onSelected();
    }
}
