/*
 * Lets the user choose a start date and an end date for a report and returns both as epoch
 * milliseconds. start() sends a title and, optionally, the current interval. A tap on either field
 * opens a DatePickerFragment, and pickingEnd records which field it edits; onDateChosen stores the
 * chosen date in that field and refreshes the labels. Saving returns a result only when both dates
 * are set.
 */
package ru.dalvetix.screens.reports.visitors;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import app.util2.AppUtils;

import app.dialog.DatePickerFragment;

import ru.dalvetix.R;
import ru.dalvetix.screens.BaseScreenActivity;

public class IntervalSelectionActivity extends BaseScreenActivity implements DatePickerFragment.DateChosenListener {

    public View startContainer;
    public View endContainer;
    public TextView startView;
    public TextView endView;
    public Date startDate;
    public Date endDate;
    /**
     * Set by the click listener before the picker opens and read by onDateChosen, so each chosen
     * date goes to the field that was tapped.
     */
    public boolean pickingEnd = false;

    public View.OnClickListener pickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Calendar date = Calendar.getInstance();

            // The row container and its text view map to the same branch, so a tap anywhere on a
            // row edits that date; other views open nothing.
            switch (v.getId()) {
                case R.id.ll_start_time:
                case R.id.start_time: {
                    pickingEnd = false;
                    // An unset date opens the picker at the current date.
                    date.setTime(startDate != null ? startDate : new Date());
                    break;
                }
                case R.id.ll_end_time:
                case R.id.end_time: {
                    pickingEnd = true;
                    date.setTime(endDate != null ? endDate : new Date());
                    break;
                }
                default:
                    return;
            }

            // false is passed as the picker's second argument, the time flag.
            boolean time = false;
            DatePickerFragment.newInstance(date, time).show(getSupportFragmentManager(),"picker");
        }
    };

    /**
     * Each label shows its formatted date, or empty text while the date is unset.
     */
    public final void updateLabels() {
        if (startDate != null) {
            startView.setText(AppUtils.formatDate(startDate));
        } else {
            startView.setText("");
        }
        if (endDate != null) {
            endView.setText(AppUtils.formatDate(endDate));
        } else {
            endView.setText("");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAnalytics();
        setActionBarTitle(getIntent().getStringExtra(EXTRA_TITLE));
        setContentView(R.layout.activity_action_interval);
        findViewById(R.id.interval_caption).setVisibility(View.GONE);
        startContainer = findViewById(R.id.ll_start_time);
        endContainer = findViewById(R.id.ll_end_time);
        startView = (TextView) findViewById(R.id.start_time);
        endView = (TextView) findViewById(R.id.end_time);
        startView.setOnClickListener(pickerClickListener);
        endView.setOnClickListener(pickerClickListener);
        startContainer.setOnClickListener(pickerClickListener);
        endContainer.setOnClickListener(pickerClickListener);

        Intent intent = getIntent();
        // Both extras must be present; otherwise both dates stay null and the labels start empty.
        if (intent.hasExtra(EXTRA_END) && intent.hasExtra(EXTRA_START)) {
            this.startDate = new Date(intent.getLongExtra(EXTRA_START, 0));
            this.endDate = new Date(intent.getLongExtra(EXTRA_END, 0));
        }

        updateLabels();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.edit_session, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        if (item.getItemId() == R.id.action_save) {
            Intent intent = new Intent();
            // Save does nothing until both dates are set, and the screen then stays open.
            if (startDate != null && endDate != null) {
                intent.putExtra(EXTRA_START, startDate.getTime());
                intent.putExtra(EXTRA_END, endDate.getTime());

                setResult(RESULT_OK, intent);
                finish();
            }
        }
        // Every item, including the ones handled above, is passed on to the base class.
        return super.onOptionsItemSelected(item);
    }

    public static void start(Activity activity, String title, Date startDate, Date endDate) {
        Intent intent = new Intent(activity, IntervalSelectionActivity.class);
        // The end extra is written only together with the start extra, so a caller passing a start
        // date must pass an end date as well.
        if (startDate != null) {
            intent.putExtra(EXTRA_START, startDate.getTime());
            intent.putExtra(EXTRA_END, endDate.getTime());
        }
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivityForResult(intent, 1453);
    }

    @Override
    public final void onDateChosen(Calendar calendar) {
        // The chosen calendar goes through AppUtils.normalizeCalendar before it is stored as a
        // Date.
        Date date = AppUtils.normalizeCalendar(calendar).getTime();
        if (pickingEnd) {
            endDate = date;
        } else {
            startDate = date;
        }
        updateLabels();
    }

    /**
     * The caller reads the returned dates with these same keys, as epoch milliseconds.
     */
    final static String EXTRA_START = "IntervalSelectionActivity.EXTRA_START";
    final static String EXTRA_END = "IntervalSelectionActivity.EXTRA_END";
    final static String EXTRA_TITLE = "IntervalSelectionActivity.EXTRA_TITLE";
}
