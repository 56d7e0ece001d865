/*
 * Picker callback that turns a chosen row into a start date for the session sequence and refreshes
 * the screen's labels.
 */
package ru.dalvetix.screens;

import java.util.ArrayList;
import java.util.Date;

import app.dialog2.StringPickerDialogFragment;

public final class SessionSequenceDateListener implements StringPickerDialogFragment.OnValueSelectedListener {
    public final SessionSequenceActivity activity;
    /**
     * Must hold Date values in the same order as the picker's rows, since the row index is used
     * directly.
     */
    public final ArrayList dates;

    public SessionSequenceDateListener(SessionSequenceActivity activity, ArrayList dates) {
        this.activity = activity;
        this.dates = dates;
    }

    @Override
    public final void onSelected(int index) {
        // An index outside `dates` throws.
        activity.params.startDate = (Date) dates.get(index);
        activity.updateLabels();
    }
}
