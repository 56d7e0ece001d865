package prof;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.time.Duration;

import profile.ui.ProfileMainFragment;
import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import ru.eldenex.screens.dashboard.dialogs.DBProfileHintDialogActivity;
import ru.eldenex.screens.profile.screens.MainProfileDataActivity;
import testing.Screens;
import testing.SignedInMaster;

/**
 * The launcher's start screen, the dashboard, once its first-run hint is closed (used by the prof
 * and home tests), and the profile as the user reaches it from there: the dashboard's profile button.
 */
public final class ProfScreens {
    private ProfScreens() {
    }

    public static MainActivity dashboard(SignedInMaster master) {
        return closeHint(Screens.main(master, null));
    }

    /**
     * A new master's first dashboard shows its one-time profile hint over the screen; the user
     * presses back (the hint closes with an animation) and the dashboard gets its result.
     */
    public static MainActivity closeHint(MainActivity main) {
        DBProfileHintDialogActivity hint = Screens.next(main, DBProfileHintDialogActivity.class);
        hint.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.result(main, hint);
        return main;
    }

    static MainActivity profile(SignedInMaster master) {
        MainActivity main = dashboard(master);
        main.findViewById(R.id.db_profile).performClick();
        SignedInMaster.waitFor("profile", () -> {
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
            return shown instanceof ProfileMainFragment && shown.getView() != null;
        });
        return main;
    }

    /** The profile's "data" row. */
    static MainProfileDataActivity data(SignedInMaster master) {
        MainActivity main = profile(master);
        main.findViewById(R.id.profile_data).performClick();
        return Screens.next(main, MainProfileDataActivity.class);
    }
}
