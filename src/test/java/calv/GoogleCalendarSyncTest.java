package calv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dbsettings.DbSettingsFragment;
import ru.dalvetix.R;
import ru.dalvetix.screens.GoogleCalendarSyncActivity;
import ru.dalvetix.screens.MainActivity;
import testing.MainScreen;
import testing.Screens;
import testing.SignedInMaster;

/** The settings hub's sync card opens the Google Calendar sync screen; turning sync on is a paid feature. */
@RunWith(RobolectricTestRunner.class)
public class GoogleCalendarSyncTest {

    /** The calendar's many loads answer within this test, not as a later test's signed-out app. */
    @After
    public void settle() {
        long end = System.currentTimeMillis() + 2000;
        SignedInMaster.waitFor("loads answered", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void unpaidMasterCannotTurnSyncOn() {
        SignedInMaster master = SignedInMaster.create();
        MainActivity main = MainScreen.main(master, "google_calendar_sync");
        ((DbSettingsFragment) MainScreen.drawer(main, R.string.title_settings)).getBinding().syncCard.performClick();
        GoogleCalendarSyncActivity sync = Screens.next(main, GoogleCalendarSyncActivity.class);
        CompoundButton toggle = sync.findViewById(R.id.sync_switch);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        SignedInMaster.waitFor("paid feature offer", () -> !toggle.isChecked()
                && sync.getSupportFragmentManager().findFragmentByTag("PaidFeatureDialogFragment") != null);
    }

    /** The action bar's "Pro" label is shown as on the app's other screens (by locale), to a paid master too. */
    @Test
    public void paidMasterSeesProLabel() {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        MainActivity main = MainScreen.main(master, "google_calendar_sync");
        ((DbSettingsFragment) MainScreen.drawer(main, R.string.title_settings)).getBinding().syncCard.performClick();
        GoogleCalendarSyncActivity sync = Screens.next(main, GoogleCalendarSyncActivity.class);
        View label = sync.getActionBar().getCustomView();
        assertNotNull("no Pro label in the action bar", label);
        assertEquals(sync.getString(R.string.profile_pro_version), ((TextView) label).getText().toString());
    }
}
