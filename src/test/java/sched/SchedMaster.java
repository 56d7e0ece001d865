package sched;

import dbsettings.DbSettingsFragment;
import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import ru.eldenex.screens.settings.schedule.ScheduleSettingsDBActivity;
import testing.MainScreen;
import testing.Screens;
import testing.SignedInMaster;

/** The settings hub and its schedule card, as the user reaches them. */
final class SchedMaster {
    private SchedMaster() {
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
