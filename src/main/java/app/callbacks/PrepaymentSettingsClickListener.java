/*
 * Add-card button handler for PrepaymentCardCheckCallback's dialog. It opens
 * PrepaymentSettingsActivity from the owner's MainActivity, then dismisses the dialog; the owner
 * is used only to reach that activity.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.content.Intent;

import ru.dalvetix.screens.prepayment.PrepaymentSettingsActivity;

public final class PrepaymentSettingsClickListener implements DialogInterface.OnClickListener {
    public final PrepaymentCardCheckCallback owner;

    public PrepaymentSettingsClickListener(PrepaymentCardCheckCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        owner.activity.startActivity(new Intent(owner.activity, PrepaymentSettingsActivity.class));
        dialog.dismiss();
    }
}
