/*
 * Registration screen for the master's weekly working hours. Construction loads work slots and
 * then fixed slots from the server, after which ScheduleLoadCallback builds one DayRow per weekday
 * into rows. bindWeekDays fills each row from the current master's work slots, and rows,
 * DAY_NAME_RES and weekDayIds are all indexed Monday to Sunday. Each row shows either a day off
 * with an add button, or its first time range with a remove button; the add handler receives the
 * day id and the remove handler receives the day's slot list.
 */
package registration.schedule;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import chat.SalonClickListener;
import app.api.callbacks.SalonRepository;
import app.handlers.ClickRouter;
import app.marketing.dispatch.ClickHandler;
import app.util2.AppUtils;
import app.util2.CountryCodes;

import registration.fragment.BaseRegistrationDelegate;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.WeekDay;
import ru.dalvetix.model.WorkSlots;

public final class WeekScheduleView extends BaseRegistrationDelegate {
    /**
     * Day name resources, Monday first. Index i here matches weekDayIds[i] and rows.get(i).
     */
    public static final int[] DAY_NAME_RES = {R.string.monday, R.string.tuesday, R.string.wednesday, R.string.thursday, R.string.friday, R.string.saturday, R.string.sunday};
    public LinearLayout scheduleContainer;
    // java.util.Calendar day-of-week values, in the order of DAY_NAME_RES
    public int[] weekDayIds;
    /**
     * Stays empty until the fixed-slot load succeeds; bindWeekDays walks only the rows held here.
     */
    public ArrayList<DayRow> rows = new ArrayList<>();

    /**
     * An inner class, so each row reaches its WeekScheduleView through owner, which
     * DayClickListener and WorkSlotsCallback use.
     */
    public final class DayRow {
        public final WeekScheduleView owner = WeekScheduleView.this;
        public View view;
        public TextView dayText;
        public TextView timeText;
        public ImageView scheduleButton;
        public ImageView addRemoveButton;

        /**
         * The row layout must contain text, time, schedule_button and add_remove_button. The time
         * text and schedule button get their listeners once here, while the add/remove button is
         * rewired on every bindWeekDays.
         */
        public DayRow(View view, String dayName) {
            this.view = view;
            this.dayText = (TextView) view.findViewById(R.id.text);
            this.timeText = (TextView) view.findViewById(R.id.time);
            this.scheduleButton = (ImageView) view.findViewById(R.id.schedule_button);
            this.addRemoveButton = (ImageView) view.findViewById(R.id.add_remove_button);
            this.dayText.setText(dayName);
            this.timeText.setOnClickListener(new SalonClickListener(this, 19));
            this.scheduleButton.setOnClickListener(new ClickRouter(this, 25));
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_registration_6;
    }

    public WeekScheduleView(Fragment fragment, ViewGroup viewGroup) {
        super(fragment, viewGroup);
        // Monday (2) through Saturday (7) come first, and Sunday (1) is last.
        this.weekDayIds = new int[]{2, 3, 4, 5, 6, 7, 1};
        // Fixed slots are requested only after the work slots load successfully. If either request
        // fails, no rows are ever built.
        SalonRepository.getInstance().loadWorkSlots(new Callback<WorkSlots>() {
            @Override
            public final void failure(RetrofitError retrofitError) {
            }

            @Override
            public final void success(WorkSlots workSlots, Response response) {
                SalonRepository.getInstance().loadFixedSlots(new ScheduleLoadCallback(WeekScheduleView.this));
            }
        });
    }

    /**
     * Redraws the rows built by ScheduleLoadCallback from the current master's work slots; before
     * they are built (or when a load failed) there is nothing to redraw.
     */
    public final void bindWeekDays() {
        for (int i = 0; i < this.rows.size(); i++) {
            DayRow dayRow = this.rows.get(i);
            int dayId = this.weekDayIds[i];
            ArrayList dayList = GlobalData.getInstance().getCurrentMaster().workSlots.getDayList(this.weekDayIds[i]);
            // Both views are tagged with the day id, for example 2 on the Monday row.
            dayRow.timeText.setTag(Integer.valueOf(dayId));
            dayRow.scheduleButton.setTag(Integer.valueOf(dayId));
            // An empty list marks a day off. The schedule button becomes INVISIBLE but keeps its
            // space, and the add button opens the day dialog through DayClickListener action 0.
            if (dayList.isEmpty()) {
                dayRow.timeText.setText(R.string.day_off);
                dayRow.scheduleButton.setVisibility(View.INVISIBLE);
                dayRow.addRemoveButton.setImageResource(R.drawable.ic_reg_serv_add);
                dayRow.addRemoveButton.setOnClickListener(new DayClickListener(dayRow, dayId, 0));
            } else {
                dayRow.scheduleButton.setVisibility(View.VISIBLE);
                TextView textView = dayRow.timeText;
                float f = (float) ((WeekDay) dayList.get(0)).start;
                CountryCodes.Companion countryCodes = CountryCodes.phoneCodes;
                // Only the first slot is shown. Start and end are each multiplied by 0.25 before
                // formatting, so a slot with start 36 and end 72 is passed as 9.0 and 18.0.
                textView.setText(AppUtils.formatQuarterHour(0.25f * f) + " - " + AppUtils.formatQuarterHour(((WeekDay) dayList.get(0)).end * 0.25f));
                dayRow.addRemoveButton.setImageResource(R.drawable.ic_reg_serv_remove);
                // The remove button receives the day's slot list rather than the day id.
                dayRow.addRemoveButton.setOnClickListener(new ClickHandler(dayRow, dayList, 5));
            }
        }
    }

    public final View createDivider() {
        View view = new View(this.fragment.getContext());
        // The divider is full width and 1 dp tall, converted to pixels; its colour is a fixed ARGB
        // int.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(1.0f, this.fragment.getContext()));
        view.setBackgroundColor(-9408400);
        view.setLayoutParams(layoutParams);
        return view;
    }
}
