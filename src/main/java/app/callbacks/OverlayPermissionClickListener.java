/*
 * Dialog button listener that opens the system overlay-permission settings for this app's own
 * package. It starts them for a result under request code 123, which NewClientsSettingsActivity
 * receives on return.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import ru.dalvetix.screens.NewClientsSettingsActivity;

public final class OverlayPermissionClickListener implements DialogInterface.OnClickListener {
    public final NewClientsSettingsActivity activity;

    public OverlayPermissionClickListener(NewClientsSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The package: URI built from getPackageName scopes the settings screen to this app.
        Intent intent = new Intent(
                "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                Uri.parse("package:" + activity.getPackageName())
        );
        activity.startActivityForResult(intent, 123);
    }
}
