package auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

import backend.AuthRoutes;
import backend.BackendServer;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.registration.activity.LoginActivity;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;
import start.StartSupport;
import testing.MainScreen;
import testing.ProcessStartRunner;
import testing.Screens;
import testing.SignedInMaster;

/**
 * The VK button on the login screen (reached from the launcher's start screen) opens the VK
 * SDK's sign-in screen (request 282); the test stands in for VK and hands back the token the way
 * that screen does. The app signs in with it on the stand-in (GET /master/auth/vkontakte); a first
 * VK sign-in has no finished registration, so the registration wizard opens. The SDK is set up
 * only by the app's process start (the manifest's VKInitProvider with com_vk_sdk_AppId).
 */
@RunWith(ProcessStartRunner.class)
public class VkLoginTest {

    @After
    public void dropPaidFeatureCache() {
        StartSupport.dropPaidFeatureCache();
    }

    @Test
    public void vkTokenSignsInAndOpensRegistration() {
        BackendServer server = StartSupport.signedOut();
        LoginActivity login = StartSupport.loginScreen(StartSupport.startScreen());
        login.findViewById(R.id.welcome_login_with_vk_button).performClick();
        ShadowActivity.IntentForResult vkScreen = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.vk.api.sdk.ui.VKWebViewAuthActivity", vkScreen.intent.getComponent().getClassName());
        assertEquals(282, vkScreen.requestCode);
        // the SDK was set up with the app's VK app id (the README's placeholder)
        assertEquals(login.getResources().getInteger(R.integer.com_vk_sdk_AppId),
                vkScreen.intent.getBundleExtra("vk_auth_params").getInt("vk_app_id"));

        String token = "vk" + System.nanoTime();
        Intent result = new Intent().putExtra("extra-token-data", "access_token=" + token + "&user_id=77&expires_in=0");
        shadowOf(login).receiveResult(vkScreen.intent, Activity.RESULT_OK, result);
        SignedInMaster.waitFor("signed in with VK", () -> GlobalData.getInstance().getCurrentMaster() != null);
        Screens.next(login, RegistrationFlowActivity.class);
        // the stand-in made a new master for this VK account
        assertFalse(server.store.master(GlobalData.getInstance().getCurrentMaster().id).has("registration_status"));
    }

    /** A VK account whose registration is finished (on another device) opens the main screen as an e-mail sign-in does: no quick tour. */
    @Test
    public void vkTokenOfFinishedMasterOpensMainWithoutTour() {
        BackendServer server = StartSupport.signedOut();
        int id = server.addMaster("vk" + System.nanoTime() + "@example.org", "secret1");
        String token = "vk" + System.nanoTime();
        AuthRoutes.linkSocial("vkontakte", token, id);
        LoginActivity login = StartSupport.loginScreen(StartSupport.startScreen());
        login.findViewById(R.id.welcome_login_with_vk_button).performClick();
        ShadowActivity.IntentForResult vkScreen = shadowOf(login).getNextStartedActivityForResult();
        Intent result = new Intent().putExtra("extra-token-data", "access_token=" + token + "&user_id=77&expires_in=0");
        shadowOf(login).receiveResult(vkScreen.intent, Activity.RESULT_OK, result);

        MainActivity main = Screens.next(login, MainActivity.class);
        assertEquals(id, GlobalData.getInstance().getCurrentMaster().id);
        MainScreen.drawer(main, R.string.title_calendar);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("tag_fragment_quick"));
    }
}
