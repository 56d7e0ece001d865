/*
 * Single-choice variant of the horizontal chip strip. setItems copies the list and setAdapter
 * stores the adapter, and both rebuild the chips through refreshViews and return this for
 * chaining. During a rebuild the optional decorator styles each chip, and the chip whose item
 * equals the adapter's current selection is marked selected. setSelection changes the selected
 * chip by position without rebuilding.
 */
package ru.eldenex.screens.profile.view.selectors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.util2.ThrottledClickListener;

import clicks.ClickDispatcher;

import ru.dalvetix.R;

public class HorizontalSelectorView<T> extends FrameLayout {

    public LayoutInflater inflater;
    public ViewGroup container;

    public ArrayList<T> items = new ArrayList<>();
    public ViewDecorator decorator;
    public SelectionAdapter<T> adapter;

    public final ThrottledClickListener clickListener = new ThrottledClickListener(new ClickDispatcher(this, 3));

    public HorizontalSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        View root = inflater.inflate(getLayout(), this, false);
        addView(root);
        container = (ViewGroup) root.findViewById(R.id.container);
    }

    public final void refreshViews() {
        container.removeAllViews();
        for (T item : items) {
            TextView itemView = (TextView) inflater.inflate(R.layout.view_item_horizontal_selection, container, false);
            if (decorator != null) {
                // The decorator runs before the text, tag and listener are set, so those calls
                // override anything it sets for the same properties.
                decorator.decorate(itemView);
            }
            itemView.setText(item.toString());
            itemView.setTag(item);
            itemView.setOnClickListener(clickListener);
            // Matching uses equals on the item, so items must be non-null; every item equal to the
            // selection is marked, and a null selection marks none.
            if (adapter != null && item.equals(adapter.getSelection())) {
                itemView.setSelected(true);
            }
            container.addView(itemView);
        }
    }

    public int getLayout() {
        return R.layout.view_horizontal_selection;
    }

    /**
     * Takes effect only on the next rebuild through setItems or setAdapter.
     */
    public void setDecorator(ViewDecorator decorator) {
        this.decorator = decorator;
    }

    public final HorizontalSelectorView<T> setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        refreshViews();
        return this;
    }

    public final HorizontalSelectorView<T> setAdapter(SelectionAdapter<T> adapter) {
        this.adapter = adapter;
        refreshViews();
        return this;
    }

    /**
     * An index outside 0..childCount-1, such as -1, deselects every chip; the next refreshViews
     * resets the marks from the adapter.
     */
    public void setSelection(int index) {
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setSelected(i == index);
        }
    }

    public interface SelectionAdapter<T> {
        void bind(T t, int viewId);
        T getSelection();
    }

    public interface ViewDecorator {
        void decorate(View itemView);
    }
}
