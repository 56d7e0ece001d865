package ui;

import android.graphics.Typeface;
import android.widget.TextView;

import fonts.AppTypefaces;

/**
 * A report part bound into a host's view: a report body or a period filter.
 */
public abstract class ReportSection {

    public static void applyTo(Typeface typeface, TextView... views) {
        AppTypefaces.apply(typeface, views);
    }
}
