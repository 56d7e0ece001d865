package acc;

import testing.MainScreen;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import app.api.callbacks.SalonRepository;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.User;
import ru.dalvetix.screens.MainActivity;
import testing.SignedInMaster;

/** The signed-in master's main screen and the master's record in the stand-in. */
final class AccScreens {
    private AccScreens() {
    }

    /** MainActivity once the master and the paid-feature list it loads at start have arrived. */
    static MainActivity main(SignedInMaster master) {
        return MainScreen.main(master, "offline_mode");
    }

    static Fragment drawer(MainActivity main, int title) {
        return MainScreen.drawer(main, title);
    }

    /** The master's record as the stand-in keeps it (fields put here reach the app on the next load). */
    static JsonObject record(SignedInMaster master) {
        return master.server.store.master(master.masterId);
    }

    /** Loads the master again, as the app does on start, so fields put into the stand-in arrive. */
    static void reload(SignedInMaster master) {
        SignedInMaster.Result<User> result = new SignedInMaster.Result<>();
        SalonRepository.getInstance().loadMe(result, true);
        SignedInMaster.waitFor("master", () -> result.done);
    }

    /** The server turns prepayments on for the master; the app learns it on its next start. */
    static MainActivity prepaymentEnabled(SignedInMaster master) {
        master.server.store.document(master.masterId, "/master/settings").addProperty("is_prepayment_settings_enabled", true);
        MainActivity main = main(master);
        SignedInMaster.waitFor("settings", () -> GlobalData.getInstance().getCurrentMaster().isPrepaymentSettingsEnabled());
        return main;
    }

    /** The shown alert whose message is the text. */
    static AlertDialog dialog(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && message.equals(String.valueOf(Shadows.shadowOf((AlertDialog) dialog).getMessage()))) {
                return (AlertDialog) dialog;
            }
        }
        throw new AssertionError("no dialog " + message);
    }

    /** The intent that started the screen (others the activity started are passed over). */
    static Intent started(Activity from, Class<?> screen) {
        SignedInMaster.waitFor("clicks handled", () -> true);
        for (Intent next = Shadows.shadowOf(from).getNextStartedActivity(); next != null;
                next = Shadows.shadowOf(from).getNextStartedActivity()) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }
}
