/*
 * Registration step fragment that builds a WeekScheduleView, registers it as a listener and
 * returns that view's root. Any activity result, whatever its codes, redraws the week rows.
 */
package registration.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import registration.fragment.BaseRegistrationFragment;

public class WeekScheduleFragment extends BaseRegistrationFragment {
    public WeekScheduleView scheduleView;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        bindFlowController();
        WeekScheduleView weekScheduleView = new WeekScheduleView(this, viewGroup);
        this.scheduleView = weekScheduleView;
        addListener(weekScheduleView);
        return this.scheduleView.view;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // This requires onCreateView to have run first, since scheduleView stays null until then.
        this.scheduleView.bindWeekDays();
    }
}
