/*
 * Opens the three-day slot picker from a row of the action-time list and passes along the screen's
 * current day-slot map, so slots chosen earlier are carried into the picker.
 */
package app.client.threedays;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import ru.dalvetix.model.DaySlotMap;
import ru.dalvetix.screens.discount.ActionTimeActivity;
import ru.dalvetix.screens.discount.ThreeDaysSelectionActivity;

public final class ActionTimeClickListener implements AdapterView.OnItemClickListener {
    public final ActionTimeActivity activity;

    public ActionTimeClickListener(ActionTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView aView, View rowView, int i, long l) {
        Intent intent = new Intent(activity, ThreeDaysSelectionActivity.class);

        DaySlotMap daySlots = activity.daySlots;
        if(daySlots != null)
            intent.putExtra(ThreeDaysSelectionActivity.EXTRA_DAY_SLOTS_MAP_KEY, daySlots);

        // The activity's result handler receives request code 7528 when the picker returns. The
        // tapped row's position and id are not used.
        activity.startActivityForResult(intent, 7528);
    }
}
