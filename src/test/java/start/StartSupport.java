package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.api.callbacks.SalonRepository;
import app.bradavel.BradaVelManager;
import backend.BackendServer;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.onboarding2.Onboarding2Activity;
import ru.dalvetix.screens.registration.activity.LoginActivity;
import testing.Screens;

/** Start and sign-in test support: a signed-out app, the launcher started as a launcher does, the screens it leads to. */
public final class StartSupport {
    private StartSupport() {
    }

    /** The stand-in running and the app pointed at it, no master signed in (as after the app's logout). */
    public static BackendServer signedOut() {
        BackendServer server = BackendServer.start();
        BackendServer.pointApp(RuntimeEnvironment.getApplication());
        SalonRepository.getInstance().clearSessionData();
        GlobalData.getInstance().setCurrentMaster(null);
        return server;
    }

    /**
     * The paid features of the signed-in master are cached in a static that is not keyed by
     * master (the app's logout empties it); a test that filled it empties it for the next test.
     */
    public static void dropPaidFeatureCache() {
        BradaVelManager.cache = null;
    }

    /** MainActivity from the launcher intent, set up and idled. */
    public static MainActivity launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The signed-out start screen the launcher hands over to. */
    public static Onboarding2Activity startScreen() {
        return Screens.next(launch(), Onboarding2Activity.class);
    }

    /** The login screen that the start screen's "sign in" opens (request 123). */
    public static LoginActivity loginScreen(Onboarding2Activity start) {
        start.findViewById(R.id.login).performClick();
        return Screens.next(start, LoginActivity.class);
    }

    /** The login screen filled in and "enter" pressed. */
    public static void signIn(LoginActivity login, String email, String password) {
        login.emailField.setText(email);
        login.passwordField.setText(password);
        login.enterButton.performClick();
    }

    /** A click on a view of the start screen's steps, which drop a tap within 500 ms of the last one. */
    public static void click(Activity activity, int id) throws InterruptedException {
        Thread.sleep(600);
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
