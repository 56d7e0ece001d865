// Stand-in for square's android-times-square (the app calls members of a customised copy that no served version has): only the members this app calls.
package com.squareup.timessquare;

import java.util.Date;

/** One month of the picker, the item of its list: month (0-based), year, first day and title. */
public class MonthDescriptor {
    public final int month;
    public final int year;
    public final Date date;
    public String label;

    public MonthDescriptor(int month, int year, Date date, String label) {
        this.month = month;
        this.year = year;
        this.date = date;
        this.label = label;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public Date getDate() {
        return date;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
