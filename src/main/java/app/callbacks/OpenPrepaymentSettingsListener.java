/*
 * A dialog button listener that opens PrepaymentSettingsActivity from the held MainActivity and
 * then dismisses the dialog, whichever button was pressed.
 */
package app.callbacks;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.prepayment.PrepaymentSettingsActivity;

public final class OpenPrepaymentSettingsListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public OpenPrepaymentSettingsListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Activity host = this.activity;
        int defaultCode = PrepaymentSettingsActivity.defaultCode;
        // The settings screen starts before the dismiss. It is launched without a request code, so
        // no result comes back.
        host.startActivity(new Intent(host, PrepaymentSettingsActivity.class));
        dialogInterface.dismiss();
    }
}
