package sched;

import dbsettings.DbSettingsFragment;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.MainActivity;
import ru.eldenex.screens.settings.schedule.ScheduleSettingsDBActivity;
import testing.MainScreen;
import testing.Screens;
import testing.SignedInMaster;

/** Signs a new master in for a schedule test; the settings hub and its schedule card. */
final class SchedMaster {
    private SchedMaster() {
    }

    /**
     * The employee whose schedule the screens edit is kept in GlobalData; the app drops it when
     * the previous user signs out (SalonRepository.clearSessionData), which the earlier tests of
     * the run never do, so it is dropped here for the new master.
     */
    static SignedInMaster create() {
        SignedInMaster master = SignedInMaster.create();
        GlobalData.getInstance().setCurrentEmployee(null);
        return master;
    }

    /** The drawer's "Settings" of the main screen. */
    static DbSettingsFragment settings(MainActivity main) {
        return (DbSettingsFragment) MainScreen.drawer(main, R.string.title_settings);
    }

    /** The schedule settings as the user opens them: the launcher's main screen, "Settings", the schedule card. */
    static ScheduleSettingsDBActivity schedule(SignedInMaster master) {
        MainActivity main = Screens.main(master, null);
        settings(main).getBinding().scheduleCard.performClick();
        return Screens.next(main, ScheduleSettingsDBActivity.class);
    }
}
