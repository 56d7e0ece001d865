/*
 * Hosts the calendar fragment, passing the launching intent's extras on as its arguments, and
 * waits for a local broadcast with action "evtdchngd" carrying "year", "month" and "day". The
 * receiver is registered in onCreate and removed in onDestroy, so it listens for the whole life of
 * the activity.
 */
package ru.dalvetix.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Calendar;

import app.screens.CalendarFragment3;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;

/**
 * Picks a day on the month calendar (CalendarFragment3, which marks the days with free time for the
 * session length and client in the extras "duration", "contact_id" and "event_id"). The picked day
 * goes to GlobalData's date and the screen finishes with RESULT_OK.
 */
public class MonthActivity extends BaseScreenActivity {

    /**
     * A missing extra falls back to today's value for that field. set changes only year, month and
     * day, so the hour and minute stay those of now. The month is 0-based, as in Calendar, so 0 is
     * January.
     */
    public final BroadcastReceiver dateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(intent.getIntExtra("year", calendar.get(Calendar.YEAR)),
                    intent.getIntExtra("month", calendar.get(Calendar.MONTH)),
                    intent.getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH)));
            // Stored before finishing, so the caller can read the picked day as soon as it gets
            // RESULT_OK.
            GlobalData.getInstance().setCalendar(calendar);
            MonthActivity.this.setResult(RESULT_OK);
            MonthActivity.this.finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month);
        setupActionBar();
        setActionBarTitle(getString(R.string.btn_month));
        initAnalytics();

        // On recreation the fragment manager restores the fragment with its arguments; adding it
        // again would stack a second calendar.
        if (savedInstanceState == null) {
            CalendarFragment3 fragment = new CalendarFragment3();
            Bundle args = new Bundle();
            args.putInt("contact_id", getIntent().getIntExtra("contact_id", 0));
            args.putFloat("duration", getIntent().getFloatExtra("duration", 0f));
            args.putInt("event_id", getIntent().getIntExtra("event_id", -1));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.month_container, fragment).commit();
        }
        // Registered outside the savedInstanceState check, so a recreated screen listens as well.
        LocalBroadcastManager.getInstance(this).registerReceiver(dateReceiver, new IntentFilter("evtdchngd"));
    }

    @Override
    public void onDestroy() {
        // Removed before super, so no broadcast reaches an activity that is being destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dateReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes without setResult, so the caller gets RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            MonthActivity.this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
