/*
 * Fills the day settings hour and minute pickers and preselects the given values; the switch has
 * only a default branch, so every kind runs the same code.
 */
package app.tree;

import ru.eldenex.screens.settings.schedule.day_settings.DaySettingsIds;

/**
 * Fills the hour and minute pickers of the day settings with the given hour (position) and minute
 * (count).
 */
public final class DeferredAction implements Runnable {
    /**
     * Only the default branch exists, so this value does not change what run does.
     */
    public final int kind;
    public final Object target;
    public final int position;
    public final int count;

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                DaySettingsIds ids = (DaySettingsIds) this.target;
                int hour = this.position;
                int minute = this.count;

                // The new minute adapter is kept on ids, while the hour adapter is only handed to
                // its picker.
                DaySettingsIds.ValuesAdapter hourAdapter = ids.new ValuesAdapter(ids.hourValues);
                ids.minuteAdapter = ids.new ValuesAdapter(ids.minuteValues);
                ids.hourPicker.setData(hourAdapter);
                ids.minutePicker.setData(ids.minuteAdapter);
                // indexOf returns -1 when the value is absent from the list, and that result goes
                // to setSelection unchanged.
                ids.hourPicker.setSelection(ids.hourValues.indexOf(hour));
                ids.minutePicker.setSelection(ids.minuteValues.indexOf(minute));
        }
    }

    /**
     * target must be a DaySettingsIds; position is the hour and count the minute to preselect.
     */
    public DeferredAction(Object target, int position, int count, int kind) {
        this.kind = kind;

        this.target = target;
        this.position = position;
        this.count = count;
    }
}
