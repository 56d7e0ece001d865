// Stand-in for the shuhart material-calendarview library (not served by Maven Central): only the members this app calls.
package com.shuhart.materialcalendarview.draw;

import android.graphics.RectF;

/**
 * Geometry of one day cell while it is drawn: the circle (centre cx, cy and radius) and the bands
 * that join a selected range: rangeRect spans the whole cell, firstRect its right half (start of a
 * range), lastRect its left half (end of a range).
 */
public final class DayDrawData {
    public float radius;
    public float cx;
    public float cy;
    public final RectF rangeRect = new RectF();
    public final RectF firstRect = new RectF();
    public final RectF lastRect = new RectF();

    public void set(int width, int height) {
        cx = width / 2f;
        cy = height / 2f;
        radius = Math.min(width, height) / 2f * 0.9f;
        rangeRect.set(0, cy - radius, width, cy + radius);
        firstRect.set(cx, cy - radius, width, cy + radius);
        lastRect.set(0, cy - radius, cx, cy + radius);
    }
}
