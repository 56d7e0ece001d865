/*
 * Kotlin one-argument function run with the saved Master: it marks app data as changed, returns
 * RESULT_OK to the caller and closes the day schedule screen, without reading the master's fields.
 */
package schedule.daysettings;

import android.app.Activity;




import app.util2.AppUtils;

import ru.dalvetix.model.Master;
import ru.eldenex.screens.settings.schedule.day_settings.DBDayScheduleSettingsActivity;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class DayScheduleSaveAction extends Lambda implements Function1 {


    public final DBDayScheduleSettingsActivity activity;

    public DayScheduleSaveAction(DBDayScheduleSettingsActivity dBDayScheduleSettingsActivity) {
        super(1);
        this.activity = dBDayScheduleSettingsActivity;

    }

    @Override
    public final Object invoke(Object p1) {
        Master master = (Master) p1;
        // Throws NullPointerException when called with null, before any side effect.
        Intrinsics.checkNotNullParameter(master, "it");
        AppUtils.setDataChanged(true);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
        return Unit.INSTANCE;
    }

}
