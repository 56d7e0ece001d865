/*
 * Starts MainActivity for a signed-in master and checks two startup paths: the exact-alarm prompt,
 * whose positive button opens the system setting for this package, and a deep link that must still
 * open the linked session when the profile reload fails. Both build the master and server with
 * SignedInMaster.create. The second test makes the server unreachable before the activity is
 * created, lets the failure come in, then brings the server back before the rest of the lifecycle
 * runs.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.SessionActivity;
import testing.SignedInMaster;

/** The main screen's start: without exact alarms allowed it asks for them and opens the system setting. */
@RunWith(RobolectricTestRunner.class)
public class StartupPromptTest {

    @Test
    public void exactAlarmPromptOpensTheSystemSetting() {
        SignedInMaster.create();
        MainActivity main = StartSupport.launch();
        String ask = main.getString(R.string.sms_exact_time);
        AlertDialog dialog = null;
        // Several dialogs can be shown at startup; only a showing alert whose message is the
        // exact-alarm text counts, and the last such match wins.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog && shown.isShowing() && ask.equals(String.valueOf(shadowOf((AlertDialog) shown).getMessage()))) {
                dialog = (AlertDialog) shown;
            }
        }
        assertTrue("no exact-alarm prompt", dialog != null);

        // Drains the screens startup already started, so the next read after the click returns the
        // settings intent.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the start opened under the prompt
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        // The intent must carry the schedule-exact-alarm settings action and a package: URI naming
        // this app.
        assertEquals("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
    }

    /** The start's profile reload gets no answer; the start goes on and opens the session of the Avito link. */
    @Test
    public void failedProfileReloadStillOpensTheLinkedSession() throws InterruptedException {
        SignedInMaster master = SignedInMaster.create();
        // Made unreachable before the activity is created, so the reload started at creation gets
        // no answer.
        master.server.setUnreachable(true);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/?pid=avito&deep_link_value=7"));
        link.setClass(master.app, MainActivity.class);
        // Only create() runs here; start, resume and showing follow once the server answers again.
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class, link).create();
        // the reload's failure arrives while the screen is still being shown; the server answers again
        Thread.sleep(1000);
        master.server.setUnreachable(false);
        MainActivity main = start.start().postCreate(null).resume().visible().get();
        SignedInMaster.waitFor("linked session", () -> {
            Intent started;
            // Drains started intents until a SessionActivity one turns up; it passes only if its
            // event_id is 7, the link's deep_link_value, and otherwise false lets waitFor try
            // again.
            while ((started = shadowOf(main).getNextStartedActivity()) != null) {
                if (started.getComponent() != null && SessionActivity.class.getName().equals(started.getComponent().getClassName())) {
                    return started.getIntExtra("event_id", 0) == 7;
                }
            }
            return false;
        });
    }
}
