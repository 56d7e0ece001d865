/*
 * Launches the app signed out and checks that MainActivity finishes and hands over to the start
 * screen, whose two buttons are shown and whose login button starts LoginActivity for a result
 * with the start screen's login request code.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.onboarding2.Onboarding2Activity;
import ru.dalvetix.screens.registration.activity.LoginActivity;
import testing.Screens;

/** The first start without a master shows the signed-out start screen; "Войти" opens the login. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Test
    public void firstStartShowsStartScreenAndOpensLogin() {
        StartSupport.signedOut();
        MainActivity main = StartSupport.launch();
        // Without a master the launcher screen finishes itself once it has started the start
        // screen.
        assertTrue(main.isFinishing());

        Onboarding2Activity start = Screens.next(main, Onboarding2Activity.class);
        View register = start.findViewById(R.id.register);
        View login = start.findViewById(R.id.login);
        assertTrue(register.isShown());
        assertTrue(login.isShown());

        login.performClick();
        // The login screen is started for a result, so the intent and request code are read from
        // the for-result queue.
        ShadowActivity.IntentForResult next = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(Onboarding2Activity.REQUEST_LOGIN, next.requestCode);
    }
}
