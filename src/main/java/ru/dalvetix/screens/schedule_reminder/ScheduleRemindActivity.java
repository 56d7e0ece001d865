/*
 * Shows free reminder times for today and the next two days in three side-by-side lists and starts
 * loading them. onCreate builds the three RecyclerViews with empty adapters marked as loading and
 * fills each column's date and weekday header. It then asks SalonRepository for free slots over
 * the range. On success it chains a ScheduleLoader request whose SlotsCallback fills the adapters
 * and rewires the confirm button; on failure it clears the loading state and shows the error. The
 * lists, adapters and slots fields are public because SlotsCallback and ScrollRunnable read and
 * write them directly.
 */
package ru.dalvetix.screens.schedule_reminder;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;


import app.core.DateRangeStore;

import app.util2.AppUtils;

import app.schedulereminder.ReminderTimesAdapter;

import app.telnovia.ScheduleRequest;

import app.telnovia.ScheduleLoader;

import app.api.callbacks.SalonRepository;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.screens.BaseScreenActivity;

public class ScheduleRemindActivity extends BaseScreenActivity {

    public static final int ZERO_OFFSET = 0;

    /**
     * Columns for today, tomorrow and the day after, in that order; SlotsCallback and
     * ScrollRunnable address each column by these field names.
     */
    public RecyclerView leftList, centerList, rightList;
    public ReminderTimesAdapter leftAdapter, centerAdapter, rightAdapter;
    /**
     * Set only by SlotsCallback when the schedule load succeeds, so it stays null until then.
     */
    public ArrayList<ScheduleSlots> slots;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.schedule_reminder_header));
        setContentView(R.layout.activity_schedule_reminder);

        // Until the schedule arrives, confirm just closes the screen; SlotsCallback replaces this
        // listener once the slots are loaded.
        findViewById(R.id.schedule_confirm).setOnClickListener(v -> finish());

        // These two calendars give the bounds of the request below: calendarLeft stays at the
        // current moment while calendarRight is moved ahead.
        final Calendar calendarRight = DateRangeStore.instance.newCalendar();
        final Calendar calendarLeft = DateRangeStore.instance.newCalendar();

        leftList = (RecyclerView) findViewById(R.id.left_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        leftList.setLayoutManager(linearLayoutManager);
        leftAdapter = new ReminderTimesAdapter(new ArrayList<>(), new ArrayList<>());
        leftList.setAdapter(leftAdapter);
        // Asks the list's parents not to intercept touches, so each column handles its own
        // scrolling.
        leftList.requestDisallowInterceptTouchEvent(true);

        // First of two one-day steps on calendarRight; after the second step it is two days ahead,
        // so Monday becomes Wednesday.
        calendarRight.add(Calendar.DATE, 1);
        centerList = (RecyclerView) findViewById(R.id.center_list);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        centerList.setLayoutManager(linearLayoutManager);
        centerAdapter = new ReminderTimesAdapter(new ArrayList<>(), new ArrayList<>());
        centerList.setAdapter(centerAdapter);
        centerList.requestDisallowInterceptTouchEvent(true);

        calendarRight.add(Calendar.DATE, 1);
        rightList = (RecyclerView) findViewById(R.id.right_list);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rightList.setLayoutManager(linearLayoutManager);
        rightAdapter = new ReminderTimesAdapter(new ArrayList<>(), new ArrayList<>());
        rightList.setAdapter(rightAdapter);
        rightList.requestDisallowInterceptTouchEvent(true);

        // A separate calendar walks the headers one day at a time, so the request bounds above are
        // not disturbed.
        final Calendar day = DateRangeStore.instance.newCalendar();
        final TextView leftDate = (TextView) findViewById(R.id.left_header_date);
        leftDate.setText(AppUtils.formatShortDate(day.getTime()));
        TextView right = (TextView) findViewById(R.id.left_header_day);
        right.setText(day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, DateRangeStore.instance.getLocale()));
        day.add(Calendar.DATE, 1);
        final TextView centerDate = (TextView) findViewById(R.id.center_header_date);
        centerDate.setText(AppUtils.formatShortDate(day.getTime()));
        right = (TextView) findViewById(R.id.center_header_day);
        right.setText(day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, DateRangeStore.instance.getLocale()));
        day.add(Calendar.DATE, 1);
        final TextView rightDate = (TextView) findViewById(R.id.right_header_date);
        rightDate.setText(AppUtils.formatShortDate(day.getTime()));
        right = (TextView) findViewById(R.id.right_header_day);
        right.setText(day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, DateRangeStore.instance.getLocale()));

        // The adapters show a loading state until one of the callbacks below clears it.
        leftAdapter.loading = true;
        centerAdapter.loading = true;
        rightAdapter.loading = true;

        // Free slots for the current master, keyed by day, are fetched first; the employee's
        // schedule is requested only after they arrive, so SlotsCallback receives both together.
        SalonRepository.getInstance()
            .loadFreeSlotsPublic(GlobalData.getInstance().getCurrentMaster().id,
                0,
                AppUtils.startOfDay(calendarLeft).getTime(),
                AppUtils.startOfDay(calendarRight).getTime(),
                new Callback<Map<Date, ArrayList<Integer>>>() {
                    @Override
                    public void success(Map<Date, ArrayList<Integer>> data, Response response) {
                        ScheduleLoader.getInstance()
                            .get(new ScheduleRequest(GlobalData.getInstance().resolveCurrentEmployee(false).id,
                                                calendarLeft.getTime(),
                                                calendarRight.getTime()),
                                    new SlotsCallback(ScheduleRemindActivity.this, data));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Every column leaves the loading state and is redrawn with its empty
                        // list, and the error text appears as a toast.
                        leftAdapter.loading = false;
                        centerAdapter.loading = false;
                        rightAdapter.loading = false;
                        leftAdapter.notifyDataSetChanged();
                        centerAdapter.notifyDataSetChanged();
                        rightAdapter.notifyDataSetChanged();
                        Toast.makeText(ScheduleRemindActivity.this, error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes the screen; super still runs and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
