/*
 * Lets the user pick a start date and an end date, then returns both to the caller as
 * epoch-millisecond long extras under EXTRA_START and EXTRA_END. The dates come in from the
 * starting intent, change through DatePickerFragment callbacks to onDateChosen, and are shown by
 * updateLabels. The click listener records in endSelected which field the open picker edits, so it
 * has to run before the picker reports back. Saving returns RESULT_OK only when both dates are
 * set.
 */
package ru.dalvetix.screens.discount;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import app.dialog.DatePickerFragment;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.screens.BaseScreenActivity;

public class ActionIntervalActivity extends BaseScreenActivity implements DatePickerFragment.DateChosenListener {
   public static final String EXTRA_START = "ActionIntervalActivity.EXTRA_START";
   public static final String EXTRA_END = "ActionIntervalActivity.EXTRA_END";

   public Date startDate;
   public Date endDate;

   public View startContainer;
   public View endContainer;
   public TextView startView;
   public TextView endView;

   public boolean endSelected = false;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      initAnalytics();

      setActionBarTitle(getString(R.string.action_period_slots_time_selection));
      setContentView(R.layout.activity_action_interval);

      startContainer = findViewById(R.id.ll_start_time);
      endContainer = findViewById(R.id.ll_end_time);

      startView = (TextView) findViewById(R.id.start_time);
      endView = (TextView) findViewById(R.id.end_time);

      startView.setOnClickListener(clickListener);
      endView.setOnClickListener(clickListener);
      startContainer.setOnClickListener(clickListener);
      endContainer.setOnClickListener(clickListener);

      Intent intent = getIntent();
      // Both extras must be present. With only one of them, neither date is restored and both
      // labels start empty. The 0 defaults are never reached because hasExtra was checked first.
      if (intent.hasExtra(EXTRA_END) && intent.hasExtra(EXTRA_START)) {
         startDate = new Date(getIntent().getLongExtra(EXTRA_START, 0));
         endDate = new Date(getIntent().getLongExtra(EXTRA_END, 0));
      }

      updateLabels();
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.edit_session, menu);
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Home finishes without calling setResult, so the caller sees RESULT_CANCELED.
      if (item.getItemId() == android.R.id.home) {
         finish();
      }

      if (item.getItemId() == R.id.action_save) {
         Intent data = new Intent();

         // If either date is missing, save does nothing and the screen stays open.
         if (startDate != null && endDate != null) {
            data.putExtra(EXTRA_START, startDate.getTime());
            data.putExtra(EXTRA_END, endDate.getTime());

            setResult(RESULT_OK, data);
            finish();
         }

      }
      return super.onOptionsItemSelected(item);
   }

   /**
    * A null date shows as an empty label, so this can run before any date is chosen.
    */
   public void updateLabels() {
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
   public void onDateChosen(Calendar calendar) {
      // endSelected was set by the click that opened this picker. That is how one callback serves
      // both fields.
      if (endSelected) {
         endDate = calendar.getTime();
      } else {
         startDate = calendar.getTime();
      }
      updateLabels();
   }

   private class DateClickListener implements View.OnClickListener {

      @Override
      public void onClick(View v) {
         Calendar selDate = Calendar.getInstance();
         boolean useToday = false;
         Date date;
         switch (v.getId()) {
            case R.id.ll_start_time:
            case R.id.start_time:
               // Clearing endSelected here sends the next onDateChosen result to startDate.
               endSelected = false;
               date = startDate;
               // the picker opens on today when nothing is chosen yet
               if (date == null) {
                  date = new Date();
               }

               selDate.setTime(date);
               break;
            case R.id.ll_end_time:
            case R.id.end_time:
               endSelected = true;
               date = endDate;
               if (date == null) {
                  date = new Date();
               }

               selDate.setTime(date);
               break;
            default:
               return;
         }

         // The picker starts from selDate, which holds the stored date or, when none is set, the
         // current moment.
         DatePickerFragment fragment = DatePickerFragment.newInstance(selDate, useToday);
         fragment.show(getSupportFragmentManager(), "picker");
      }
   }

   /**
    * This is set during construction, so it exists before onCreate attaches it to the four views.
    */
   public DateClickListener clickListener = new DateClickListener();
}
