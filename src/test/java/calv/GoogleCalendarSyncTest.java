package calv;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.dalvetix.R;
import ru.dalvetix.screens.GoogleCalendarSyncActivity;
import testing.SignedInMaster;

/** Job 83: the Google Calendar sync screen; turning sync on is a paid feature. */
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
        Activity sync = Robolectric.buildActivity(GoogleCalendarSyncActivity.class,
                new Intent(master.app, GoogleCalendarSyncActivity.class)).setup().get();
        CompoundButton toggle = sync.findViewById(R.id.sync_switch);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        SignedInMaster.waitFor("paid status answered", () -> !toggle.isChecked());
        assertFalse(toggle.isChecked());
    }
}
