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
import org.robolectric.shadows.ShadowActivity;

import app.callbacks.WelcomeActivity;
import ru.dalvetix.R;
import ru.dalvetix.screens.onboarding.OnboardingActivity;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;

/**
 * Job 2: the legacy welcome screen opens the five-page intro once (request 2364); its last page
 * leads to the registration. The welcome screen itself is started by nothing in the app (the
 * launcher is MainActivity), so the test starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroPagerTest {

    @Test
    public void introShownOnceAndLastPageRegisters() {
        RegistrationTest.signedOut();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowActivity.IntentForResult intro = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(OnboardingActivity.class.getName(), intro.intent.getComponent().getClassName());
        assertEquals(2364, intro.requestCode);

        OnboardingActivity pager = Robolectric.buildActivity(OnboardingActivity.class, intro.intent).setup().get();
        assertEquals(OnboardingActivity.PAGE_COUNT, pager.pager.getAdapter().getCount());
        pager.pager.setCurrentItem(OnboardingActivity.PAGE_COUNT - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.findViewById(R.id.register).performClick();
        assertEquals(RegistrationFlowActivity.class.getName(),
                shadowOf(pager).getNextStartedActivity().getComponent().getClassName());

        while (shadowOf(pager).getNextStartedActivity() != null) {
            // started before the second start
        }
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        for (Intent next; (next = shadowOf(again).getNextStartedActivity()) != null; ) {
            assertNotEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
