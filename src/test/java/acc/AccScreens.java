package acc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.api.callbacks.SalonRepository;
import app.bradavel.BradaVelManager;
import app.util2.EventCache;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.User;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.fragments.NavigationDrawerFragment;
import testing.SignedInMaster;

/** The signed-in master's main screen and the master's record in the stand-in. */
final class AccScreens {
    private AccScreens() {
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

    /** MainActivity once the paid-feature list it loads at start has arrived. */
    static MainActivity main(SignedInMaster master) {
        // An earlier test's loads that never answered (its looper is gone); the app's logout drops them.
        EventCache.instance = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(master.app, MainActivity.class))
                .setup().get();
        boolean paid = master.server.store.isPaid(master.masterId);
        SignedInMaster.waitFor("paid status", () -> GlobalData.getInstance().getCurrentMaster().is_pro == paid
                && BradaVelManager.isFeatureAllowed(main, "offline_mode") == paid);
        return main;
    }

    /** Clicks the drawer row with the title and returns the fragment shown in the container. */
    static Fragment drawer(MainActivity main, int title) {
        ListView rows = ((NavigationDrawerFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer)).listView;
        String wanted = main.getString(title);
        for (int position = 0; position < rows.getAdapter().getCount(); position++) {
            View row = rows.getAdapter().getView(position, null, rows);
            if (texts(row).contains(wanted)) {
                rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
                SignedInMaster.waitFor("screen", () -> true);
                return main.getSupportFragmentManager().findFragmentById(R.id.container);
            }
        }
        throw new AssertionError("no drawer row " + wanted);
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

    static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            result.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }
}
