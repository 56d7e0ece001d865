/*
 * Scroll listener for WheelPicker: while scrolling it fades rows by their distance from the
 * centre, and when the list goes idle it stores the chosen item index and tells the picker's
 * listener.
 */
package ru.dalvetix.screens.registration.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class WheelScrollListener extends RecyclerView.OnScrollListener {
    public final WheelPicker picker;

    public WheelScrollListener(WheelPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int position = this.picker.layoutManager.findFirstCompletelyVisibleItemPosition();
        // Top edge of the centre row, half the height minus half a row: a 500 px list gives 250 −
        // 50 = 200.
        int centralY = recyclerView.getHeight()/2-recyclerView.getHeight()/5/2;
        // Fade rows out with their distance from the central row
        for (int x = 0; x < recyclerView.getChildCount(); x++) {
            View v = recyclerView.getChildAt(x);
            float childY = v.getY();
            float distance = Math.abs(childY-centralY);
            // With centralY 200, a row at y 200 gets 1 and a row at y 0 gets 0, which is then
            // raised to the 0.3 floor.
            float alpha = 1f - distance / (float)centralY;
            alpha = Math.max(alpha, 0.3f);
            v.setAlpha(alpha);
        }
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Selection is the first fully visible row minus 2,
        // so row 5 gives 3. Negative values don't notify.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            this.picker.selection = this.picker.getSelectionIndex() - 2;

            if (this.picker.onItemSelectedListener != null && this.picker.selection >= 0)
                this.picker.onItemSelectedListener.onSelected();
        }
    }
}
