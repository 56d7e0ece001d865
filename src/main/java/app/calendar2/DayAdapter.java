package app.calendar2;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.MonthDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import app.api.callbacks.SalonRepository;
import app.util2.AppUtils;
import app.util2.DateKey;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.R;
import ru.dalvetix.model.Dayoffs;
import ru.dalvetix.model.GlobalData;

/**
 * Colours the days of the month calendar: days off greyed, days with a schedule and days with free
 * time marked, days that cannot be picked faded. The days off of the shown months come from the
 * server and are kept in the employee's DayoffsCache; the free days come month by month from
 * AvailableDaysLoader, which hands its set to this adapter.
 */
public final class DayAdapter implements CalendarCellDecorator, AvailableDaysLoader.AvailableDaysListener {

    /**
     * Gets the dates the user picks, also the ones the calendar itself would not select.
     */
    public interface DateSelectionListener {
    }

    public final Activity activity;
    public final CalendarPickerView calendarView;
    /** Days that have a schedule of their own. */
    public HashSet<Date> dates = new HashSet<>();
    /** Days with free time, from AvailableDaysLoader. */
    public HashSet<Date> availableDates;
    /** Days that cannot be picked. */
    public HashSet<DateKey> disabledDates = new HashSet<>();
    public DayoffsCache cache;
    public DateSelectionListener selectionListener;
    /** Months whose days off were asked for already. */
    public HashSet<Date> loadedMonths = new HashSet<>();

    public DayAdapter(Activity activity, CalendarPickerView calendarView) {
        this.activity = activity;
        this.calendarView = calendarView;
        this.cache = new DayoffsCache(GlobalData.getInstance().resolveCurrentEmployee(true).id);
        calendarView.setCellClickInterceptor(new CalendarDateListener(this, calendarView));
    }

    @Override
    public void decorate(CalendarCellView cellView, Date date) {
        TextView dayText = cellView.getDayOfMonthTextView();
        Date day = AppUtils.startOfDay(date);
        boolean dayoff = cache.getDayoffs(day).isDayoff(day);
        cellView.setBackgroundColor(dayoff
                ? activity.getResources().getColor(R.color.calendar_non_working_time_background) : Color.TRANSPARENT);
        if (dayText != null) {
            int color = activity.getResources().getColor(R.color.dark_accent);
            if (dayoff) {
                color = activity.getResources().getColor(R.color.dark_accent_transparent);
            } else if (availableDates != null && availableDates.contains(day) || dates.contains(day)) {
                color = activity.getResources().getColor(R.color.main_green);
            }
            dayText.setTextColor(color);
        }
        cellView.setAlpha(disabledDates.contains(new DateKey(day)) ? 0.4f : 1f);
    }

    /**
     * Draws the calendar again with what is known now.
     */
    public void notifyDataChanged() {
        calendarView.setDecorators(Collections.<CalendarCellDecorator>singletonList(this));
    }

    public void refresh() {
        notifyDataChanged();
    }

    public void setDayoff(Date date, boolean dayoff) {
        cache.setDayoff(AppUtils.startOfDay(date), dayoff);
    }

    /**
     * The months now on screen: their free days are queued in AvailableDaysLoader, and their days
     * off are asked for once.
     */
    public void updateDays(List<MonthDescriptor> days) {
        AvailableDaysLoader loader = AvailableDaysLoader.getInstance(activity.getApplicationContext());
        loader.listener = this;
        loader.setActive(true);
        for (MonthDescriptor day : days) {
            AvailableDaysLoader.MonthRange month = new AvailableDaysLoader.MonthRange(day.date);
            if (!loader.monthCache.containsKey(month.start)) {
                loader.pendingMonths.add(month);
            }
            if (loadedMonths.add(month.start)) {
                loadDayoffs(month);
            }
        }
        loader.loadNextMonth();
    }

    public void loadDayoffs(final AvailableDaysLoader.MonthRange month) {
        SalonRepository.getInstance().getHolidays(AppUtils.formatDate(month.start), AppUtils.formatDate(month.end),
                new Callback<Dayoffs>() {
                    @Override
                    public void success(Dayoffs dayoffs, Response response) {
                        if (dayoffs.dayoffs != null) {
                            cache.replaceDayoffs(new ArrayList<>(dayoffs.dayoffs));
                        }
                        notifyDataChanged();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // the month may be asked for again later
                        loadedMonths.remove(month.start);
                    }
                });
    }
}
