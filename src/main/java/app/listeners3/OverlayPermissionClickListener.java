/*
 * Dialog button listener that opens the system screen for granting this app the
 * draw-over-other-apps permission. It builds the package: URI from the activity's package name and
 * starts that screen for result with request code 123; which button was pressed is not read.
 */
package app.listeners3;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import helpers.QueryBuilder;

import ru.dalvetix.screens.settings.SmsChannelSelectionActivity;

public final class OverlayPermissionClickListener implements DialogInterface.OnClickListener {
    public final SmsChannelSelectionActivity activity;

    public OverlayPermissionClickListener(SmsChannelSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface iDialog, int iWhich) {
        Intent intent = new Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse(QueryBuilder.startWith("package:").append(activity.getPackageName()).toString())
        );
        activity.startActivityForResult(intent, 123);
    }
}
