package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.api.callbacks.SalonRepository;
import app.bradavel.BradaVelManager;
import backend.BackendServer;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.MainActivity;

/** Start-area test support: a signed-out app and the launcher started as a launcher does. */
final class StartSupport {
    private StartSupport() {
    }

    /** The stand-in running and the app pointed at it, no master signed in (as after a logout). */
    static BackendServer signedOut() {
        BackendServer server = BackendServer.start();
        BackendServer.pointApp(RuntimeEnvironment.getApplication());
        signOut();
        return server;
    }

    /** No master signed in, as after the app's logout. */
    static void signOut() {
        SalonRepository.getInstance().clearSessionData();
        GlobalData.getInstance().setCurrentMaster(null);
    }

    /**
     * The paid features of the signed-in master are cached in a static that is not keyed by
     * master (the app's logout empties it); a test that filled it empties it for the next test.
     */
    static void dropPaidFeatureCache() {
        BradaVelManager.cache = null;
    }

    /** MainActivity from the launcher intent, set up and idled. */
    static MainActivity launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    /** The activity the given one started last, built from that intent and set up. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError(from.getClass().getSimpleName() + " started " + next + ", not " + type.getSimpleName());
        }
        T activity = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }
}
