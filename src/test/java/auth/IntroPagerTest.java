package auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.callbacks.WelcomeActivity;
import ru.dalvetix.R;
import ru.dalvetix.screens.onboarding.OnboardingActivity;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;
import start.StartSupport;
import testing.Screens;

/**
 * The legacy welcome screen opens the five-page intro once (request 2364); its last page
 * leads to the registration.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroPagerTest {

    @Test
    public void introShownOnceAndLastPageRegisters() {
        StartSupport.signedOut();
        // Nothing in the app starts WelcomeActivity (the launcher is MainActivity, which hands a
        // signed-out user to Onboarding2Activity), so the test starts it.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(2364, shadowOf(welcome).peekNextStartedActivityForResult().requestCode);

        OnboardingActivity pager = Screens.next(welcome, OnboardingActivity.class);
        assertEquals(OnboardingActivity.PAGE_COUNT, pager.pager.getAdapter().getCount());
        pager.pager.setCurrentItem(OnboardingActivity.PAGE_COUNT - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.findViewById(R.id.register).performClick();
        Screens.next(pager, RegistrationFlowActivity.class);

        // nothing in the app starts WelcomeActivity: the second start is the test's too
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        for (Intent next; (next = shadowOf(again).getNextStartedActivity()) != null; ) {
            assertNotEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
