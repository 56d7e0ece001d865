/*
 * Builds the seven weekday rows of the registration schedule once the fixed slots have loaded,
 * then draws them from the master's work slots. Failure does nothing, which leaves rows empty and
 * the screen without day rows.
 */
package registration.schedule;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.handlers.ClickRouter;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;

public final class ScheduleLoadCallback implements Callback {
    public final WeekScheduleView scheduleView;

    public ScheduleLoadCallback(WeekScheduleView weekScheduleView) {
        this.scheduleView = weekScheduleView;
    }

    @Override
    public final void success(Object obj, Response response) {
        WeekScheduleView weekScheduleView = this.scheduleView;
        // If the fragment is detached when the reply arrives, nothing is built, and later
        // bindWeekDays calls find no rows to draw.
        if (weekScheduleView.fragment.getActivity() != null) {
            weekScheduleView.scheduleContainer = (LinearLayout) weekScheduleView.view.findViewById(R.id.schedule_container);
            // The continue button is wired here, so it gets its listener only after a successful
            // load.
            weekScheduleView.setContinueListener(R.id.btn_reg_continue, new ClickRouter(weekScheduleView, 24));
            LayoutInflater from = LayoutInflater.from(weekScheduleView.fragment.getContext());
            // A divider goes before each row and one more closes the list, so 7 rows get 8
            // dividers. The rows are added before bindWeekDays, which draws only the rows built.
            for (int i = 0; i < 7; i++) {
                View inflate = from.inflate(R.layout.item_reg_schedule_weekday, weekScheduleView.scheduleContainer, false);
                // Row i takes its name from DAY_NAME_RES[i], matching weekDayIds[i] in
                // bindWeekDays, so row 0 is Monday with day id 2. Rows enter the list in the same
                // order they enter the layout.
                weekScheduleView.rows.add(weekScheduleView.new DayRow(inflate, weekScheduleView.fragment.getActivity().getString(WeekScheduleView.DAY_NAME_RES[i])));
                weekScheduleView.scheduleContainer.addView(weekScheduleView.createDivider());
                weekScheduleView.scheduleContainer.addView(inflate);
            }
            weekScheduleView.scheduleContainer.addView(weekScheduleView.createDivider());
            weekScheduleView.bindWeekDays();
        }
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
    }
}
