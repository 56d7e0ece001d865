package mkt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import companion.SmsAutomatorStandIn;
import ru.dalvetix.R;
import ru.dalvetix.managers.new_sms.ui.SmsStatusActivity;
import ru.dalvetix.screens.settings.SmsModuleInstallActivity;
import testing.Screens;
import testing.SignedInMaster;

/**
 * The phone's SMS channel: drawer "Clients" → the SMS dispatch card, which opens the status
 * screen (SmsStatusActivity) while no SMS channel is ready; it tells whether the companion SMS app
 * is there, may schedule and can send.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsChannelJobTest {

    private static String text(SmsStatusActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static SmsStatusActivity statusScreen(SignedInMaster master) {
        return MktScreens.card(MktScreens.clientsHub(master, "marketing_tools"), R.id.sms_dispatch, SmsStatusActivity.class);
    }

    /** The companion app installed without its permission: granted from the status screen, every row reads ready. */
    @Test
    public void companionAppReady() {
        SignedInMaster master = SignedInMaster.create();
        SmsAutomatorStandIn.install(master.app);
        shadowOf(master.app).denyPermissions(SmsAutomatorStandIn.PERMISSION);
        SmsStatusActivity screen = statusScreen(master);
        assertEquals(screen.getString(R.string.sms_app_status_permission_unavailable), text(screen, R.id.permission));

        screen.findViewById(R.id.permission_layout).performClick();
        // the system's permission dialog, answered "allow"
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(SmsAutomatorStandIn.PERMISSION, request.requestedPermissions[0]);
        shadowOf(master.app).grantPermissions(SmsAutomatorStandIn.PERMISSION);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        String available = screen.getString(R.string.sms_app_status_permission_available);
        SignedInMaster.waitFor("sending ready", () -> available.equals(text(screen, R.id.default_handler)));

        assertEquals(screen.getString(R.string.sms_app_status_application_installed), text(screen, R.id.status));
        assertEquals(available, text(screen, R.id.permission));
    }

    /** Without it the screen says so, and its row leads to the module's install screen. */
    @Test
    public void missingAppLeadsToInstall() {
        SmsStatusActivity screen = statusScreen(SignedInMaster.create());

        assertEquals(screen.getString(R.string.sms_app_status_application_not_installed), text(screen, R.id.status));
        screen.findViewById(R.id.status_layout).performClick();
        Screens.next(screen, SmsModuleInstallActivity.class);
    }
}
