/*
 * Layout listener for WheelPicker that rebuilds its rows whenever the list's height changes once
 * an adapter is attached.
 */
package ru.dalvetix.screens.registration.view;

import android.view.View;


public final class WheelLayoutListener implements View.OnLayoutChangeListener {

    /**
     * Last list height seen; it starts at 0, so the first layout with an adapter and a nonzero
     * height triggers a rebuild.
     */
    public int lastHeight;
    public final WheelPicker picker;

    public WheelLayoutListener(WheelPicker picker) {
        this.picker = picker;
        this.lastHeight = 0;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Without an adapter nothing happens and lastHeight keeps its old value, so the first
        // rebuild waits until data is set.
        if (picker.recycler.getAdapter() != null && lastHeight != picker.recycler.getHeight()) {
            this.lastHeight = this.picker.recycler.getHeight();
            // Row heights follow the new height, so the rows are recreated and the selection restored.
            picker.recycler.post(() -> {
                picker.recycler.setAdapter(picker.recycler.getAdapter());
                picker.setSelection(picker.selection);
            });
        }
    }
}
