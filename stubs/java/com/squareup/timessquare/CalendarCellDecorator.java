// Stand-in for square's android-times-square (the app calls members of a customised copy that no served version has): only the members this app calls.
package com.squareup.timessquare;

import java.util.Date;

/** Styles a day cell after the picker has drawn its state. */
public interface CalendarCellDecorator {
    void decorate(CalendarCellView cellView, Date date);
}
