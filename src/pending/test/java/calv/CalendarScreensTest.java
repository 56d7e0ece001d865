package app.screens;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assume.assumeTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import testing.SignedInMaster;

@RunWith(RobolectricTestRunner.class)
public class CalendarScreensTest {
    @Before
    public void built() {
        assumeTrue(SignedInMaster.built("app.screens.CalendarFragment2"));
    }

    @After
    public void stop() {
        BackendServer.stop();
    }

    @Test
    public void opensCalendar() {
        SignedInMaster master = SignedInMaster.signIn("calendar@example.com");
        Activity main = Robolectric.buildActivity(SignedInMaster.activity("ru.dalvetix.screens.MainActivity"), new Intent()).setup().get();
        SignedInMaster.idle();
        assertNotNull(main.findViewById(ru.dalvetix.R.id.btn_segment_today));
    }
}
