/*
 * A RecyclerView for a wheel picker that draws two divider lines, using the picker data's paint,
 * to frame the middle band of five equal row bands.
 */
package registration4;

import android.content.Context;
import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

import ru.dalvetix.screens.registration.view.WheelPickerAfterData;

public final class WheelPickerAfterDataView extends RecyclerView {

    public final WheelPickerAfterData pickerData;

    public WheelPickerAfterDataView(WheelPickerAfterData pickerData, Context context) {
        super(context);
        this.pickerData = pickerData;
    }

    @Override
    public final void onDraw(Canvas c) {
        super.onDraw(c);
        // Skipped until the view is laid out. Example: a 600-wide, 500-high view gets lines at y
        // 200 and 300, running from x 100 to 500. onDraw runs before children are drawn, so rows
        // paint over the lines.
        if (getHeight() > 0) {
            int lineHeight = getHeight() / 5;
            int padding = getWidth() / 6;

            c.drawLine(padding, 2 * lineHeight, getWidth() - padding, 2 * lineHeight, pickerData.dividerPaint);
            c.drawLine(padding, 3 * lineHeight, getWidth() - padding, 3 * lineHeight, pickerData.dividerPaint);
        }
    }
}
