/*
 * Layout listener for WheelPickerAfterData that rebuilds its rows whenever the list's height
 * changes once an adapter is attached.
 */
package ru.dalvetix.screens.registration.view;

import android.view.View;


public final class WheelAfterDataLayoutListener implements View.OnLayoutChangeListener {

    /**
     * Last list height seen; it starts at 0, so the first layout with an adapter and a nonzero
     * height triggers a rebuild.
     */
    public int lastHeight;
    public final WheelPickerAfterData data;

    public WheelAfterDataLayoutListener(WheelPickerAfterData picker) {
        this.data = picker;
        this.lastHeight = 0;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Without an adapter nothing happens and lastHeight keeps its old value, so the first
        // rebuild waits until data is set.
        if (data.recycler.getAdapter() != null && lastHeight != data.recycler.getHeight()) {
            this.lastHeight = this.data.recycler.getHeight();
            // Row heights follow the new height, so the rows are recreated and the selection restored.
            data.recycler.post(() -> {
                data.recycler.setAdapter(data.recycler.getAdapter());
                data.setSelection(data.selection);
            });
        }
    }
}
