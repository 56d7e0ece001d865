/*
 * Shows a list of times for picking a start, an end or several fixed times, built from
 * quarter-hour slot indices passed in the launching intent. onCreate reads the extras, sets the
 * title and action bar for the TimeChooseType, filters the slots into hour values and hands them
 * to TimeSlotAdapter2. A tap on a single time returns through onTimeSelected, while fixed-time
 * mode collects its picks in the adapter and returns them from the OK button in onClick.
 */
package ru.dalvetix.screens;

import android.app.Activity;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.applidium.headerlistview.HeaderListView;

import java.util.ArrayList;

import app.adapters.TimeSlotAdapter2;
import app.util2.ActivityLinkSpan;
import app.util2.AppUtils;

import ru.dalvetix.R;

public class TimeChooseActivity extends BaseScreenActivity
    implements TimeSlotAdapter2.SlotClickListener, View.OnClickListener {

  public HeaderListView timeListView;
  public TimeSlotAdapter2 timeAdapter;
  /**
   * Quarter-hour indices of free slots: index 38 stands for 38 * 0.25 = 9.5 hours.
   */
  public ArrayList<Integer> freeSlots;
  public float startTime, endTime, slotDuration;
  public boolean workSlot = false;
  public TimeChooseType chooseType;
  public ArrayList<Float> fixedTimes = new ArrayList<>();
  /**
   * When true, every free slot is listed unchanged and the per-type filtering in onCreate is
   * skipped.
   */
  public boolean slotsPreSorted = false;

  @Override
  public final void onTimeSelected(float slotIndex) {
    Intent intent = new Intent();
    intent.putExtra("time", slotIndex);
    if (slotIndex < 0) {
      intent.putExtra("day_off", true);
    }
    intent.putExtra("type_end", chooseType.ordinal());
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_time_choose);
    initAnalytics();
    ActionBar actionBar = getActionBar();

    actionBar.setDisplayHomeAsUpEnabled(true);

    timeListView = (HeaderListView) findViewById(R.id.choose_time_list);

    Drawable d = new ColorDrawable(getResources().getColor(R.color.transparent));
    timeListView.getListView().setDivider(d);

    float timesDividerWidth = getResources().getDimension(R.dimen.time_choose_list_divider);

    timeListView.getListView().setDividerHeight(AppUtils.dpToPx(timesDividerWidth, this));

    // Without extras there is nothing to show, so the screen closes at once.
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      startTime = extras.getFloat("start_time", 0);
      endTime = extras.getFloat("end_time", 0);
      freeSlots = extras.getIntegerArrayList("free_slots");
      slotDuration = extras.getFloat("duration", 0);
      workSlot = extras.getBoolean("type_work_slot", false);
      fixedTimes = (ArrayList<Float>) extras.getSerializable("fixed_time");
      slotsPreSorted = extras.getBoolean("slots_pre_sorted", false);

      // The mode arrives as an enum ordinal, defaulting to 2, which is FixedTime.
      chooseType = TimeChooseType.values()[extras.getInt("time_choose_type", 2)];
      SpannableString title = null;
      switch (chooseType) {
        case StartSlot:
          title = new SpannableString(getResources().getString(workSlot ? R.string.time_choose_workslot_start : R.string.time_choose_start));
          ActivityLinkSpan span = new ActivityLinkSpan(this);
          title.setSpan(span, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          break;
        case EndSlot:
          title = new SpannableString(getResources().getString(workSlot ? R.string.time_choose_workslot_end : R.string.time_choose_end));
          span = new ActivityLinkSpan(this);
          title.setSpan(span, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          break;
        // Fixed-time mode swaps the action bar for a custom view whose OK and Cancel buttons are
        // handled in onClick.
        case FixedTime:
          findViewById(R.id.fixed_time_choose_hint).setVisibility(View.VISIBLE);
          title = new SpannableString(getResources().getString(R.string.choose_fixed_time));
          actionBar.setDisplayShowHomeEnabled(false);
          actionBar.setDisplayShowTitleEnabled(false);
          actionBar.setDisplayShowCustomEnabled(true);
          actionBar.setDisplayHomeAsUpEnabled(false);
          View view = getLayoutInflater().inflate(R.layout.action_bar_edit_layout, null);
          actionBar.setCustomView(view);
          Button btnOk = (Button) view.findViewById(R.id.action_bar_button_ok);
          btnOk.setOnClickListener(this);
          Button btnCancel = (Button) view.findViewById(R.id.action_bar_button_cancel);
          btnCancel.setOnClickListener(this);
          break;
        default:
          title = new SpannableString("");
          break;
      }
      actionBar.setTitle(title);
      ArrayList<Float> phases = new ArrayList<>();

      if (freeSlots != null) {
        timeAdapter = new TimeSlotAdapter2(this);
        timeAdapter.mode = chooseType;
        timeAdapter.listener = this;
        if (getIntent().hasExtra("TimeChooseActivity.EXTRA_HIDE_DAYOFF")) {
          timeAdapter.visible = false;
        }

        if (workSlot) {
          // For work slots a -1 entry comes first; picking it reaches onTimeSelected as a negative
          // time, which marks a day off.
          phases.add(-1.0F);
        }

        // Hour value of the last free slot, or 0 for an empty list; range is the duration in whole
        // quarter hours.
        float last = !freeSlots.isEmpty() ? freeSlots.get(freeSlots.size() - 1) * 0.25F : 0;
        int range = (int) (slotDuration / 0.25F);
        for (int i : freeSlots) {
          float a = i * 0.25F;

          if (!slotsPreSorted) switch (chooseType) {
            case StartSlot:
              // Outside work slots, a start is dropped when the duration would run past the end of
              // the last free slot. Example: last index 40 (10.0) and duration 1.0 drop 9.5, since
              // 1.0 + 9.5 - 10.25 = 0.25, but keep 9.25, where the sum is 0.
              if (!workSlot && !(slotDuration + a - (last + 0.25F) < 0.01f)) {
                continue;
              }
              // The whole duration has to fit into consecutive free slots
              boolean available = true;
              // With duration 1.0, range is 4, so indices i to i+3 must all be free; a gap
              // anywhere drops this start.
              for (int j = i; j < i + range; j++) {
                if (!freeSlots.contains(j)) {
                  available = false;
                  break;
                }
              }
              if (!available) {
                continue;
              }
              break;
            case EndSlot:
              // An end is accepted at the start time itself, or for work slots at any later slot,
              // or when it directly follows the previously accepted end. Example: start 9.0 with
              // free indices 36, 37, 39 lists 9.25 and 9.5, but not 10.0, because 9.75 does not
              // follow 9.5.
              boolean lowerBound = a == startTime || (a >= startTime && workSlot) || a > startTime && phases.size() > 0 && Math.abs(phases.get(phases.size() - 1) - a) <= 0.01f;
              if (lowerBound) {
                // End times are listed as the end of the slot, a quarter hour after its start.
                a += 0.25F;
                break;
              } else {
                continue;
              }
            case FixedTime:
              // Only times in the half-open range from startTime to endTime are kept.
              if (a >= startTime && a < endTime) {
              } else {
                continue;
              }
              break;
          }

          phases.add(a);
        }
        // Previously chosen fixed times are handed to the adapter as its selection; without them
        // the selection starts empty.
        if (fixedTimes != null) {
          timeAdapter.selectedTimes = fixedTimes;
        } else {
          timeAdapter.selectedTimes.clear();
        }
        timeAdapter.notifyDataSetChanged();
        timeAdapter.setSlots(phases);

        timeListView.setAdapter(timeAdapter);
      } else {
        AppUtils.showDialog(TimeChooseActivity.this, getResources().getString(R.string.warning_title), getResources().getString(R.string.error_message_error_no_internet));
      }
    } else {
      finish();
    }
  }

  @Override
  public final void onPause() {
    super.onPause();
  }

  @Override
  public final void onResume() {
    super.onResume();
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // Finishing without a result reports RESULT_CANCELED to the caller.
      case R.id.action_bar_button_cancel:
        finish();
        break;
      case R.id.action_bar_button_ok:
        // The adapter exists only when free slots arrived; otherwise OK does nothing and the
        // screen stays open.
        if (timeAdapter != null) {
          Intent intent = new Intent();
          intent.putExtra("fixed_time_result", timeAdapter.selectedTimes);
          intent.putExtra("type_end", chooseType.ordinal());
          setResult(Activity.RESULT_OK, intent);
          finish();
        }
        break;
    }
  }

  /**
   * Ordinals are sent in the time_choose_type and type_end extras, so changing the constant order
   * changes what callers receive.
   */
  public enum TimeChooseType {
    StartSlot, EndSlot, FixedTime;
  }
}
