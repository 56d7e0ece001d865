package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import testing.SignedInMaster;

/** Without exact alarms allowed the main screen asks for them and opens the system setting. */
@RunWith(RobolectricTestRunner.class)
public class StartupPromptTest {

    @Test
    public void exactAlarmPromptOpensTheSystemSetting() {
        SignedInMaster.create();
        MainActivity main = StartSupport.launch();
        String ask = main.getString(R.string.sms_exact_time);
        AlertDialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog && shown.isShowing() && ask.equals(String.valueOf(shadowOf((AlertDialog) shown).getMessage()))) {
                dialog = (AlertDialog) shown;
            }
        }
        assertTrue("no exact-alarm prompt", dialog != null);

        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the start opened under the prompt
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
    }
}
