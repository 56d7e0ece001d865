package mkt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import companion.SmsAutomatorStandIn;
import ru.dalvetix.R;
import ru.dalvetix.managers.new_sms.ui.SmsStatusActivity;
import ru.dalvetix.screens.settings.SmsModuleInstallActivity;
import testing.MktSession;

/**
 * Job 53, the phone's SMS channel: the status screen the SMS settings open (SmsStatusActivity,
 * a plain intent) tells whether the companion SMS app is there, may schedule and can send.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsChannelJobTest {

    @After
    public void forgetPaidList() {
        MktSession.forgetPaidList();
    }

    private static String text(SmsStatusActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** With the companion app installed and bound, every row reads ready. */
    @Test
    public void companionAppReady() {
        MktSession session = MktSession.signIn(false);
        SmsAutomatorStandIn.install(session.app);
        SmsStatusActivity screen = MktSession.open(SmsStatusActivity.class, new Intent(session.app, SmsStatusActivity.class));
        String available = screen.getString(R.string.sms_app_status_permission_available);
        MktSession.waitFor(() -> available.equals(text(screen, R.id.default_handler)));

        assertEquals(screen.getString(R.string.sms_app_status_application_installed), text(screen, R.id.status));
        assertEquals(available, text(screen, R.id.permission));
    }

    /** Without it the screen says so, and its row leads to the module's install screen. */
    @Test
    public void missingAppLeadsToInstall() {
        MktSession session = MktSession.signIn(false);
        SmsStatusActivity screen = MktSession.open(SmsStatusActivity.class, new Intent(session.app, SmsStatusActivity.class));

        assertEquals(screen.getString(R.string.sms_app_status_application_not_installed), text(screen, R.id.status));
        screen.findViewById(R.id.status_layout).performClick();
        assertEquals(SmsModuleInstallActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
