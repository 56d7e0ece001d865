/*
 * Acts on a Boolean that says whether the slot is open. When it is true, the confirm action runs
 * at once. Otherwise the user gets an OK/Cancel prompt, and OK runs that same action through a
 * RunnableDialogClickListener.
 */
package app.screens;

import android.app.AlertDialog;

import app.rx.Consumer;
import ru.dalvetix.R;
import ru.dalvetix.SalonApp;

public final class ConfirmOpenSlotCallback implements Consumer {
    public final CalendarDayFragment.SlotsStateDelegate slotsState;
    public final Runnable onConfirm;

    public ConfirmOpenSlotCallback(
            CalendarDayFragment.SlotsStateDelegate slotsState,
            Runnable onConfirm
    ) {
        this.slotsState = slotsState;
        this.onConfirm = onConfirm;
    }

    @Override
    public void call(Object value) {
        // The cast expects a non-null Boolean. A null value or another type throws here.
        final boolean open = (Boolean) value;
        if (open) {
            onConfirm.run();
        } else {
            // Shows nothing when the fragment has no activity, since a dialog needs a window. Cancel
            // uses the shared noOp action.
            if (slotsState.fragment.getActivity() == null) {
                return;
            }
            // The dialog uses the device-default light theme. Its title and message come from the
            // slot-opening prompt strings.
            new AlertDialog.Builder(slotsState.fragment.getActivity() != null ?
                    slotsState.fragment.getActivity() : SalonApp.instance,
                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(R.string.slots_open_prompt_title)
                    .setMessage(R.string.slots_open_prompt)
                    .setPositiveButton(R.string.alert_dialog_ok, new RunnableDialogClickListener(onConfirm, 0))
                    .setNegativeButton(R.string.cancel, DialogAction.noOp).show();
        }
    }
}
