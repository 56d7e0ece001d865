package auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.api.sdk.VK;
import com.vk.api.sdk.VKApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Constructor;

import backend.BackendServer;
import kotlin.jvm.internal.DefaultConstructorMarker;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.registration.activity.LoginActivity;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;
import testing.SignedInMaster;

/**
 * Job 6: the VK button on the login screen opens the VK SDK's sign-in screen (request 282); the
 * test stands in for VK and hands back the token the way that screen does. The app signs in with
 * it on the stand-in (GET /master/auth/vkontakte); a first VK sign-in has no finished
 * registration, so the registration wizard opens.
 */
@RunWith(RobolectricTestRunner.class)
public class VkLoginTest {

    @Test
    public void vkTokenSignsInAndOpensRegistration() throws Exception {
        BackendServer server = RegistrationTest.signedOut();
        configureVk(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.welcome_login_with_vk_button).performClick();
        ShadowActivity.IntentForResult vkScreen = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.vk.api.sdk.ui.VKWebViewAuthActivity", vkScreen.intent.getComponent().getClassName());

        String token = "vk" + System.nanoTime();
        Intent result = new Intent().putExtra("extra-token-data", "access_token=" + token + "&user_id=77&expires_in=0");
        shadowOf(login).receiveResult(vkScreen.intent, Activity.RESULT_OK, result);
        SignedInMaster.waitFor("signed in with VK", () -> GlobalData.getInstance().getCurrentMaster() != null);
        SignedInMaster.waitFor("registration opened", () -> {
            Intent next = shadowOf(login).peekNextStartedActivity();
            return next != null && RegistrationFlowActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // the stand-in made a new master for this VK account
        assertFalse(server.store.master(GlobalData.getInstance().getCurrentMaster().id).has("registration_status"));
    }

    /**
     * The app declares no VK app id (the SDK's init provider needs one); the test gives the SDK a
     * configuration with its defaults, as VK.initialize would.
     */
    private static void configureVk(Context context) throws Exception {
        Constructor<?> withDefaults = null;
        for (Constructor<?> constructor : VKApiConfig.class.getDeclaredConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            if (types.length > 0 && types[types.length - 1] == DefaultConstructorMarker.class) {
                withDefaults = constructor;
            }
        }
        Object[] args = new Object[withDefaults.getParameterCount()];
        Class<?>[] types = withDefaults.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            if (types[i] == int.class) {
                args[i] = 0;
            } else if (types[i] == long.class) {
                args[i] = 0L;
            } else if (types[i] == boolean.class) {
                args[i] = false;
            }
        }
        args[0] = context;
        args[1] = 1;
        // every parameter after the context and the app id takes its default
        args[args.length - 2] = ((1 << (args.length - 2)) - 1) & ~3;
        VK.setConfig((VKApiConfig) withDefaults.newInstance(args));
    }
}
