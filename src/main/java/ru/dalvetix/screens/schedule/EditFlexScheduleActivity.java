package ru.dalvetix.screens.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.api.callbacks.SalonRepository;
import app.calendarsync.EditFlexDateCallback;
import app.calendarsync.EditFlexResultCallback;
import app.calendarsync.FlexSlotsLoadCallback;
import app.data.SalonQueries;
import app.dialog2.RangeTimePickerFragment;

import orders.OrderSlotsLoader;

import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.model.WeekDay;
import ru.dalvetix.model.WorkSlots;
import ru.dalvetix.screens.BaseActivity;
import ru.dalvetix.screens.TimeChooseActivity;
import ru.dalvetix.screens.work_time_break.BreakTimeSlotsActivity;
import helpers.MasterState;

/**
 * Edits one day's working hours and break as 15-minute slot indices from 0 to 96. Slot n starts at
 * n * 0.25 hours, so slot 38 is 9:30.
 */
public class EditFlexScheduleActivity extends BaseActivity {

	public static final int DEFAULT_INDEX = 0;
	private static final String EXTRA_MASTER_ID = "EditFlexScheduleActivity.EXTRA_MASTER_ID";
	private static final String EXTRA_DATE_TO_EDIT = "EditFlexScheduleActivity.EXTRA_DATE_TO_EDIT";
	// Количество 15-минутных слотов в сутках
	private static final int SLOTS_PER_DAY = 96;

	public ru.dalvetix.model.Master master;
	public int originalStartSlot;
	public int originalEndSlot;
	public int startSlot;
	public int endSlot;
	public ScheduleSlots schedule;

	public WorkSlots.BreakDetector breakDetector;
	public int breakStartSlot, breakEndSlot;
	public int originalBreakStartSlot, originalBreakEndSlot;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flex_schedule);
		setToolbarTitle(getString(R.string.schedule_menu_schedule));
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(getEditDate());
		Date date = AppUtils.startOfDay(calendar).getTime();
		((TextView) findViewById(R.id.tv_name_week_day)).setText(AppUtils.formatWeekDayName(date));
		int masterId = getIntent().getIntExtra(EXTRA_MASTER_ID, 0);
		master = SalonQueries.getMasterById(masterId);
		// Posted so the request starts after onCreate returns. Click listeners and the save menu
		// appear only once SlotsCallback fills schedule.
		findViewById(R.id.tv_name_week_day).post(new SlotsLoader(this, date, masterId));
	}

	public final void updateTimeTexts() {
		if (!isFinishing()) {
			((TextView) findViewById(R.id.start_time)).setText(AppUtils.formatTime(startSlot * 0.25F));
			((TextView) findViewById(R.id.end_time)).setText(AppUtils.formatTime(endSlot * 0.25F));
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_CANCELED || data == null || data.getExtras() == null) {
			return;
		}
		// 4842 is the request code used when opening BreakTimeSlotsActivity below; any other
		// result comes from the time chooser.
		if (requestCode == 4842) {
			ArrayList<WeekDay> list = data.getParcelableArrayListExtra("BreakTimeSlotsActivity.EXTRA_WEEK_DAY");
			breakDetector = new WorkSlots.BreakDetector(list);
			WeekDay wd = breakDetector.getBreak();
			// A missing break leaves 0 and 0, which save treats as no break.
			breakStartSlot = wd != null ? wd.start : 0;
			breakEndSlot = wd != null ? wd.end : 0;
			updateBreakTimeText();
		} else {
			Bundle extras = data.getExtras();
			final TimeChooseActivity.TimeChooseType type = TimeChooseActivity.TimeChooseType.values()[extras.getInt("type_end", 2)];
			float time = extras.getFloat("time", 0.0f);
			GlobalData.getInstance().getCurrentMaster();
			switch (type) {
				case StartSlot:
					// Hours to slots: 9.5 / 0.25 = 38. Rounding absorbs float error such as
					// 9.4999.
					startSlot = Math.round(time / 0.25F);
					break;
				case EndSlot:
					endSlot = Math.round(time / 0.25F);
					break;
			}
			updateTimeTexts();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The save menu is inflated only after loading sets schedule, and SlotsCallback then calls
		// invalidateOptionsMenu.
		if (schedule != null) {
			getMenuInflater().inflate(R.menu.edit_session, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();

				break;
			case R.id.action_save:
				// Nothing changed, so close without a request.
				if (startSlot == originalStartSlot && endSlot == originalEndSlot && breakStartSlot == originalBreakStartSlot && breakEndSlot == originalBreakEndSlot) {
					finish();
				} else {
					ArrayList<Integer> slots = new ArrayList<Integer>();
					// Slots are half-open ranges. For example, start 36, break 48 to 52 and end 72
					// give slots 36..47 and 52..71.
					if (breakStartSlot == 0 && breakEndSlot == 0) {
						for (int i = startSlot; i < endSlot; i++) {
							slots.add(i);
						}
					} else {
						for (int i = startSlot; i < breakStartSlot; i++) {
							slots.add(i);
						}
						for (int i = breakEndSlot; i < endSlot; i++) {
							slots.add(i);
						}
					}

					ScheduleSlots newSchedule = new ScheduleSlots(getEditDate(), slots);
					final ArrayList<ScheduleSlots> scheduleSlotList = new ArrayList<ScheduleSlots>();
					scheduleSlotList.add(newSchedule);
					EditFlexResultCallback callback = new EditFlexResultCallback(this);
					if (master != null) {
						SalonRepository.getInstance().postSchedule(scheduleSlotList, master, callback);
					} else {
						SalonRepository.getInstance().saveSchedule(scheduleSlotList, callback);
					}

				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	public final Date getEditDate() {
		// Without the extra, each call returns the current moment, so repeated calls differ.
		return new Date(getIntent().getLongExtra(EXTRA_DATE_TO_EDIT, System.currentTimeMillis()));
	}

	public View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RangeTimePickerFragment dialog = null;
			FragmentManager fragmentManager = EditFlexScheduleActivity.this.getSupportFragmentManager();
			switch (v.getId()) {
				case R.id.ll_start_time:
					// Start may go up to one slot before the first work interval ends. With no
					// intervals, the limit is endSlot, or 96 when endSlot is 0.
					int end = breakDetector.getFirstInterval().end;
					if (breakDetector.getWorkIntervals().size() == 0) {
						end = endSlot != 0 ? endSlot : SLOTS_PER_DAY;
					}
					dialog = RangeTimePickerFragment.newInstance(
							0,
							Math.max(end - 1, 0),
							startSlot);
					dialog.listener = new RangeTimePickerFragment.OnRangeTimeSetListener() {
						@Override
						public void onSelected(float time) {
							startSlot = (int) (time / 0.25F);
							// Kept in the detector so the break screen receives the new bound.
							breakDetector.getFirstInterval().start = startSlot;
							updateTimeTexts();
						}
					};
					dialog.show(fragmentManager, "start");
					break;
				case R.id.ll_end_time:
					int start = breakDetector.getLastInterval().start;
					if (breakDetector.getWorkIntervals().size() == 0) {
						start = startSlot;
					}
					dialog = RangeTimePickerFragment.newInstance(
							Math.min(start + 1, SLOTS_PER_DAY),
							SLOTS_PER_DAY,
							endSlot);
					dialog.listener = new RangeTimePickerFragment.OnRangeTimeSetListener() {
						@Override
						public void onSelected(float time) {
							endSlot = (int) (time / 0.25F);
							// Kept in the detector so the break screen receives the new bound.
							breakDetector.getLastInterval().end = endSlot;
							updateTimeTexts();
						}
					};
					dialog.show(fragmentManager, "end");
					break;
				case R.id.order_slots:
					final Date date = getEditDate();
					// Drops the cached orders for this day so load fetches them again.
					AppUtils.setOrdersLoaded(false);
					Master currentMaster = GlobalData.getInstance().getCurrentMaster();
					OrderSlotsLoader.getInstance().clear(currentMaster, date, date);
					OrderSlotsLoader.getInstance().load(GlobalData.getInstance().getCurrentMaster(), date, date, new FlexSlotsLoadCallback(EditFlexScheduleActivity.this, date));
					break;

				case R.id.break_time:
					Intent intent = new Intent(EditFlexScheduleActivity.this, BreakTimeSlotsActivity.class);
					intent.putParcelableArrayListExtra("BreakTimeSlotsActivity.EXTRA_WEEK_DAY", breakDetector.intervals);
					startActivityForResult(intent, 4842);
					break;
				case R.id.delete_schedule:
					EditFlexDateCallback scheduleRemovedCallback = new EditFlexDateCallback(EditFlexScheduleActivity.this);
					if (master != null) {
						SalonRepository.getInstance().deleteSchedule(getEditDate(), master, scheduleRemovedCallback);
					} else {
						// Without a master from the intent, a master account deletes its own
						// schedule; other accounts delete the selected master's.
						SalonRepository.getInstance().deleteSchedule(getEditDate(), MasterState.isMaster() ? GlobalData.getInstance().getCurrentMaster() : GlobalData.getInstance().resolveCurrentEmployee(), scheduleRemovedCallback);
					}
					break;
			}
		}
	};

	public final void updateBreakTimeText() {
		TextView tv = (TextView) findViewById(R.id.break_time);
		WeekDay wd = breakDetector.getBreak();
		// With no break, the plain title is shown.
		if (wd != null) {
			tv.setText(getString(R.string.non_working_time_period, AppUtils.formatTime(wd.start * 0.25F), AppUtils.formatTime(wd.end * 0.25F)));
		} else {
			tv.setText(R.string.non_working_time_title);
		}
	}

}
