package app.calendarsync;

import android.content.DialogInterface;

import java.util.List;

/**
 * Runs the action of the menu item picked in a list dialog; items are in the dialog's order.
 */
public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final List<FlexScheduleController.MenuItem2> items;

    public DialogChoiceListener(List<FlexScheduleController.MenuItem2> items) {
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        items.get(which).action.run();
    }
}
