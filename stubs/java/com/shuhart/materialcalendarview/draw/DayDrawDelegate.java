// Stand-in for the shuhart material-calendarview library (not served by Maven Central): only the members this app calls.
package com.shuhart.materialcalendarview.draw;

import android.graphics.Canvas;

import com.shuhart.materialcalendarview.DayView;

/**
 * Draws the background of day cells (selection marks); the cell draws its number on top. onDayBind
 * and onDayRecycle tell when the cell at that grid index gets a day of the shown month or loses it.
 */
public interface DayDrawDelegate {
    void onDayBind(int index);

    void onDayRecycle(int index);

    void drawDay(Canvas canvas, DayDrawData data, DayView dayView);
}
