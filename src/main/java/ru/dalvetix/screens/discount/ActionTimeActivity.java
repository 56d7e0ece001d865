/*
 * Edits when a discount applies, as either a start/end time pair or a map of days to quarter-hour
 * slots, and returns the chosen form to the caller. showMode switches between the two segments,
 * shows one set of views and refreshes the labels and slot list. It runs at start-up, after each
 * picked date and after slots come back. Times change through DatePickerFragment and onDateChosen,
 * with endSelected telling which field is edited. Slots are edited in ThreeDaysSelectionActivity
 * under request code 7528, and save returns the data of whichever segment is selected.
 */
package ru.dalvetix.screens.discount;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dialog.DatePickerFragment;
import app.client.threedays.ActionTimeClickListener;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.DaySlotMap;
import ru.dalvetix.screens.BaseScreenActivity;

public class ActionTimeActivity extends BaseScreenActivity
      implements DatePickerFragment.DateChosenListener {
   public static final String EXTRA_START_TIME = "ActionTimeActivity.EXTRA_START_TIME";
   public static final String EXTRA_END_TIME = "ActionTimeActivity.EXTRA_END_TIME";
   public static final String EXTRA_SLOTS = "ActionTimeActivity.EXTRA_SLOTS";

   public Date startTime;
   public Date endTime;
   public DaySlotMap daySlots;

   public TextView slotsButton;
   public ListView slotsList;

   public View timeSegment;
   public View slotsSegment;

   public View startContainer;
   public View endContainer;
   public TextView startView;
   public TextView endView;

   /**
    * Shows each day of a DaySlotMap with its slots as one text row. dates is a snapshot of the
    * map's keys taken in the constructor, so a change to the keys needs a new adapter, and
    * showMode builds one on each call.
    */
   public static final class SlotAdapter extends BaseAdapter {
      public ArrayList<Date> dates = new ArrayList<Date>();
      public final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

      public DaySlotMap slots;

      public SlotAdapter(DaySlotMap slots) {
         this.slots = slots;

         dates.addAll(slots.keySet());
      }

      @Override
      public int getCount() {
         return dates.size();
      }

      @Override
      public Object getItem(int position) {
         return dates.get(position);
      }

      @Override
      public long getItemId(int position) {
         return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         Context context = parent.getContext();
         if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_date_slot, parent, false);
         }

         Date date = dates.get(position);
         List<Integer> stamps = slots.get(date);

         SpannableStringBuilder ssb = new SpannableStringBuilder();
         // The receiver chain is evaluated before the arguments, so ssb.length() already counts
         // the trailing space and the bold span stops just before it. For a five-character day
         // text the length is 6, and the span covers indices 0 to 4.
         ssb.append(AppUtils.formatDay(date)).append(" ").setSpan(boldSpan, 0, ssb.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

         ssb.append(context.getString(R.string.action_period_slots_time)).append(" ");

         // A day with no slots still shows its day text and the slots label, followed by nothing.
         if (stamps != null && !stamps.isEmpty()) {
            int count = 0;
            for (Integer slot : stamps) {
               // A separator goes before every slot but the first. Each slot number is then scaled
               // to hours, so slot 34 becomes 8.5 and slot 35 becomes 8.75.
               if (count > 0) {
                  ssb.append(", ");
               }
               count++;

               // a slot is a quarter of an hour
               ssb.append(AppUtils.formatHours(slot * 0.25f));
            }
         }

         TextView textView = (TextView) convertView.findViewById(R.id.action_slots);
         textView.setText(ssb);
         return convertView;
      }
   }

   public TimeClickListener clickListener = new TimeClickListener();

   private class TimeClickListener implements View.OnClickListener {

      @Override
      public void onClick(View v) {
         Calendar selDate = Calendar.getInstance();
         switch (v.getId()) {
            // The segment buttons only switch mode; they open no picker.
            case R.id.btn_segment_time:
               showMode(false);
               return;
            case R.id.btn_segment_slots:
               showMode(true);
               return;
            case R.id.ll_start_time:
            case R.id.start_time:
               endSelected = false;
               // With no time chosen yet, selDate keeps the current moment from
               // Calendar.getInstance(), so the picker opens there.
               if (startTime != null) {
                  selDate.setTime(startTime);
               }
               break;
            case R.id.ll_end_time:
            case R.id.end_time:
               endSelected = true;
               if (endTime != null) {
                  selDate.setTime(endTime);
               }
               break;

            // Sends the current map, if any, so the slot screen can start from it. The result
            // comes back to onActivityResult under the same code 7528.
            case R.id.action_slots:
               Intent intent = new Intent(ActionTimeActivity.this, ThreeDaysSelectionActivity.class);
               if (daySlots != null) {
                  intent.putExtra(ThreeDaysSelectionActivity.EXTRA_DAY_SLOTS_MAP_KEY, daySlots);
               }
               startActivityForResult(intent, 7528);
               return;

            default:
               return;
         }


         DatePickerFragment fragment = DatePickerFragment.newFutureDateInstance(selDate);
         fragment.show(getSupportFragmentManager(), "picker");
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setActionBarTitle(getString(R.string.action_interval_switch_text));

      initAnalytics();
      // Either time may be absent, which leaves the field null and its label empty.
      startTime = (Date) getIntent().getSerializableExtra(EXTRA_START_TIME);
      endTime = (Date) getIntent().getSerializableExtra(EXTRA_END_TIME);

      if (getIntent().hasExtra(EXTRA_SLOTS)) {
         // The extra is read as a raw HashMap and wrapped in a new DaySlotMap.
         daySlots = new DaySlotMap((HashMap) getIntent().getSerializableExtra(EXTRA_SLOTS));
      }

      setContentView(R.layout.activity_action_time);

      slotsButton = (TextView) findViewById(R.id.action_slots);
      slotsList = (ListView) findViewById(R.id.slots_list);

      timeSegment = findView(R.id.btn_segment_time);
      slotsSegment = findView(R.id.btn_segment_slots);
      slotsButton.setOnClickListener(clickListener);
      // Taps on slot rows go to ActionTimeClickListener, which is given this activity.
      slotsList.setOnItemClickListener(new ActionTimeClickListener(this));
      timeSegment.setOnClickListener(clickListener);
      slotsSegment.setOnClickListener(clickListener);

      startContainer = findViewById(R.id.ll_start_time);
      endContainer = findViewById(R.id.ll_end_time);

      startView = (TextView) findViewById(R.id.start_time);
      endView = (TextView) findViewById(R.id.end_time);

      startView.setOnClickListener(clickListener);
      endView.setOnClickListener(clickListener);
      startContainer.setOnClickListener(clickListener);
      endContainer.setOnClickListener(clickListener);

      // The screen opens in slot mode only when slots were passed in, even if that map is empty.
      showMode(daySlots != null);
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.edit_session, menu);
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == android.R.id.home) {
         onBackPressed();
      } else if (item.getItemId() == R.id.action_save) {
         Intent data = new Intent();

         // Only the selected segment's data is returned. In time mode, a missing time shows a
         // toast and keeps the screen open.
         if (startTime != null && endTime != null && timeSegment.isSelected()) {
            data.putExtra(EXTRA_START_TIME, startTime);
            data.putExtra(EXTRA_END_TIME, endTime);

            setResult(RESULT_OK, data);
            finish();
         } else if (timeSegment.isSelected()) {
            AppUtils.showToast(this, R.string.action_interval_empty);
         }

         // Slot mode returns the map under EXTRA_SLOTS with no times, so the caller gets one form
         // or the other.
         if (daySlots != null && slotsSegment.isSelected()) {
            data.putExtra(EXTRA_SLOTS, daySlots);

            setResult(RESULT_OK, data);
            finish();
         } else if (slotsSegment.isSelected()) {
            AppUtils.showToast(this, R.string.action_slots_empty);
         }
      }
      return super.onOptionsItemSelected(item);
   }


   /**
    * Segment selection is the state that save reads, so it must match what is visible. This method
    * also rewrites both time labels from the fields, so calling it is how a change to startTime or
    * endTime reaches the screen.
    */
   public void showMode(boolean useSlots) {
      timeSegment.setSelected(!useSlots);
      slotsSegment.setSelected(useSlots);

      slotsButton.setVisibility(useSlots ? View.VISIBLE : View.GONE);
      slotsList.setVisibility(useSlots ? View.VISIBLE : View.GONE);

      startContainer.setVisibility(useSlots ? View.GONE : View.VISIBLE);
      endContainer.setVisibility(useSlots ? View.GONE : View.VISIBLE);

      // The slot list is replaced only for a non-empty map. Otherwise the previous adapter and
      // button text stay as they were.
      if (daySlots != null && !daySlots.isEmpty()) {
         slotsButton.setText(getString(R.string.action_period_slots));

         SlotAdapter adapter = new SlotAdapter(daySlots);
         slotsList.setAdapter(adapter);
      }

      if (startTime != null) {
         startView.setText(AppUtils.formatDate(startTime));
      } else {
         startView.setText("");
      }

      if (endTime != null) {
         endView.setText(AppUtils.formatDate(endTime));
      } else {
         endView.setText("");
      }
   }

   public boolean endSelected = false;

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (resultCode == RESULT_OK && requestCode == 7528) {
         // The returned map replaces daySlots even when it is empty. Only a non-empty map clears
         // the times and switches to slot mode, so an empty result leaves the mode unchanged.
         daySlots = new DaySlotMap((Map) data.getSerializableExtra(ThreeDaysSelectionActivity.EXTRA_DAY_SLOTS_MAP_KEY));
         if (!daySlots.isEmpty()) {
            // switch mode
            startTime = null;
            endTime = null;

            showMode(true);
         }
      }
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onDateChosen(Calendar calendar) {
      // Keeps the start no later than the end. Picking an end before the current start moves the
      // start to that end, and picking a start after the current end moves the end to that start.
      // With a start of 12:00 and a new end of 09:00, both become 09:00.
      if (endSelected) {
         endTime = calendar.getTime();
         if (startTime != null) {
            if (startTime.compareTo(endTime) > 0) {
               startTime = endTime;
            }
         }
      } else {
         startTime = calendar.getTime();
         if (endTime != null) {
            if (endTime.compareTo(startTime) < 0) {
               endTime = startTime;
            }
         }
      }
      // Choosing a time always returns the screen to time mode and refreshes both labels.
      showMode(false);
   }
}
