/*
 * Keeps a wheel picker's selection and row fading in step with scrolling. When scrolling stops, it
 * stores the picker's selection index less 2. On every scroll step, it sets each visible row's
 * alpha by how far the row sits from the centre band.
 */
package registration4;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ru.dalvetix.screens.registration.view.WheelPickerAfterData;

public final class WheelScrollListener extends RecyclerView.OnScrollListener {

    public final WheelPickerAfterData pickerData;

    public WheelScrollListener(WheelPickerAfterData pickerData) {

        this.pickerData = pickerData;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            pickerData.selection = pickerData.getSelectionIndex() - 2;
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        pickerData.layoutManager.findFirstCompletelyVisibleItemPosition();

        // This is the top of the middle of five rows. For a height of 500 it is 250 - 50 = 200,
        // the same y as the first divider line.
        int height = recyclerView.getHeight() / 2 - recyclerView.getHeight() / 5 / 2;

        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);

            float d = child.getY();

            // Fade rows by their distance from the centre line
            float alpha = Math.max(1 - Math.abs(d - height) / height, 0.3f);

            // Example with a centre y of 200: a row at y 200 gets 1 and a row at y 100 gets 0.5,
            // while rows at y 0 or 400 drop to the 0.3 floor.
            child.setAlpha(alpha);
        }
    }
}
