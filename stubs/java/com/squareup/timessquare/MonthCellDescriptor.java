// Stand-in for square's android-times-square (the app calls members of a customised copy that no served version has): only the members this app calls.
package com.squareup.timessquare;

import java.util.Date;

/**
 * The state of one day cell: its date, whether it belongs to the month shown (days of the
 * neighbouring months fill the first and last week), whether it can be picked, is picked, is
 * today or highlighted, plus what the app writes into it: a text under the day number (label),
 * the number of sessions of the day (eventCount) and whether the day still has free time.
 */
public class MonthCellDescriptor {
    public final Date date;
    public final int value;
    public final boolean currentMonth;
    public final boolean today;
    public boolean selectable;
    public boolean selected;
    public boolean highlighted;
    public String label;
    public int eventCount;
    public boolean available = true;

    public MonthCellDescriptor(Date date, boolean currentMonth, boolean selectable, boolean selected,
            boolean today, boolean highlighted, int value) {
        this.date = date;
        this.currentMonth = currentMonth;
        this.selectable = selectable;
        this.selected = selected;
        this.today = today;
        this.highlighted = highlighted;
        this.value = value;
    }

    public Date getDate() {
        return date;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isToday() {
        return today;
    }

    public int getValue() {
        return value;
    }
}
