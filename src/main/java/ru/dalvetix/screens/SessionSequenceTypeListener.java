/*
 * Picker callback that sets the session sequence type from the chosen row and refreshes the
 * labels.
 */
package ru.dalvetix.screens;

import app.dialog2.StringPickerDialogFragment;

import helpers.QueryBuilder;

public final class SessionSequenceTypeListener implements StringPickerDialogFragment.OnValueSelectedListener {
    public final SessionSequenceActivity activity;

    public SessionSequenceTypeListener(SessionSequenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelected(int index) {
        // The row index selects from QueryBuilder.sequenceTypes(), so the picker must list types
        // in that array's order.
        activity.params.sequenceType = QueryBuilder.sequenceTypes()[index];
        activity.updateLabels();
    }
}
