/*
 * A RecyclerView for a wheel picker that draws two divider lines with the picker's paint, framing
 * the middle band of five equal row bands.
 */
package registration4;

import android.content.Context;
import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

import ru.dalvetix.screens.registration.view.WheelPicker;

public final class WheelPickerView extends RecyclerView {

    public final WheelPicker picker;

    public WheelPickerView(WheelPicker picker, Context context) {
        super(context);
        this.picker = picker;
    }

    @Override
    public final void onDraw(Canvas c) {
        super.onDraw(c);
        // Skipped until the view is laid out. Example: a 600-wide, 500-high view gets lines at y
        // 200 and 300, from x 100 to 500. Rows draw after onDraw and so paint over the lines.
        if (getHeight() > 0) {
            int lineHeight = getHeight() / 5;
            int padding = getWidth() / 6;

            c.drawLine(padding, 2 * lineHeight, getWidth() - padding, 2 * lineHeight, picker.dividerPaint);
            c.drawLine(padding, 3 * lineHeight, getWidth() - padding, 3 * lineHeight, picker.dividerPaint);
        }
    }
}
