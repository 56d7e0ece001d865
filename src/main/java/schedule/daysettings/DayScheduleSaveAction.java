package schedule.daysettings;

import android.app.Activity;

import b5.l_2;

import c5.i_2;

import j6.s;

import app.util2.AppUtils;

import ru.dalvetix.model.Master;
import ru.eldenex.screens.settings.schedule.day_settings.DBDayScheduleSettingsActivity;

/**
 * Runs once the master is saved. It flags data as changed, returns RESULT_OK and closes the day
 * settings screen.
 */
public final class DayScheduleSaveAction extends i_2 implements l_2 {


    public final DBDayScheduleSettingsActivity activity;

    public DayScheduleSaveAction(DBDayScheduleSettingsActivity dBDayScheduleSettingsActivity) {
        super(1);
        this.activity = dBDayScheduleSettingsActivity;

    }

    @Override
    public final Object invoke(Object p1) {
        Master master = (Master) p1;
        s.p(master, "it");
        AppUtils.setDataChanged(true);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
        return r4.i_2.a;
    }

}
