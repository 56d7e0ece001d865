package dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * OK of the "update the SMS app" alert: opens the store page of the installed, outdated SMS app
 * (ru.dalvetix.moiprofisms) so the user can update it.
 */
public final class OldAppAlertListener implements DialogInterface.OnClickListener {
    public static final String SMS_APP_STORE_URL = "https://play.google.com/store/apps/details?id=ru.dalvetix.moiprofisms";

    public final Activity activity;
    public final int kind;

    public OldAppAlertListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SMS_APP_STORE_URL)));
        dialog.dismiss();
    }
}
