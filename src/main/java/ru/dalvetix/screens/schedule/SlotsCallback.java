/*
 * Turns the loaded schedule for one day into the editing state of EditFlexScheduleActivity. When
 * the response is empty or holds a session, the day's slots are built locally with SlotMapBuilder
 * instead, and the end slot is then lowered by one. The chosen ScheduleSlots feed a BreakDetector,
 * whose interval bounds and first break set both the current and the original fields. Only after
 * that are the click listeners attached and the texts and menu refreshed.
 */
package ru.dalvetix.screens.schedule;

import android.widget.TextView;

import app.calendarsync.SlotMapBuilder;

import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.model.WeekDay;
import ru.dalvetix.model.WorkSlots;

class SlotsCallback implements Callback {

	/**
	 * Supplies the target activity and the edited day.
	 */
	private final SlotsLoader loader;

	public SlotsCallback(SlotsLoader loader) {
		this.loader = loader;
	}

	@Override
	public void success(Object o, Response response) {
		ArrayList<ScheduleSlots> slots = (ArrayList<ScheduleSlots>) o;
		// Marks a schedule built here rather than taken from the response; it lowers the end slot
		// by one further down.
		boolean minus = false;
		if (slots.isEmpty()) {
			// Фиксим, если по расписанию ничего не выбрали, но и сессии нет
			TreeMap<Date, ArrayList<Integer>> scheduleByDay = SlotMapBuilder.buildSlotsMap(loader.activity.master, loader.date, loader.date);
			loader.activity.schedule = new ScheduleSlots(loader.date, scheduleByDay.get(loader.date));
			minus = true;
		} else {
			loader.activity.schedule = slots.get(EditFlexScheduleActivity.DEFAULT_INDEX);
		}
		// A session is replaced by the local slots for the day, then by a neighbouring day's
		// slots. These come from the week that contains today, not the edited day: first the day
		// after the edited date, then the day before, then the first non-empty day from the start
		// of the week. Each pick is relabelled with the edited date, and if none match, the local
		// day slots stay.
		if (loader.activity.schedule.isSession()) {
			// А вот в сессии тоже надо вычленять текущий день
			TreeMap<Date, ArrayList<Integer>> scheduleByDay = SlotMapBuilder.buildSlotsMap(loader.activity.master, loader.date, loader.date);
			loader.activity.schedule = new ScheduleSlots(loader.date, scheduleByDay.get(loader.date));
			// Тут еще хитрее, нам надо поймать расписание на текущей неделе
			// и выбрать то, которое ближе всего к выбранному дню
			Calendar calendar = Calendar.getInstance();
			calendar = AppUtils.startOfWeek(calendar);
			Date dateFrom = calendar.getTime();
			calendar.add(Calendar.DAY_OF_WEEK, 6);
			Date dateTo = calendar.getTime();
			scheduleByDay = SlotMapBuilder.buildSlotsMap(loader.activity.master, dateFrom, dateTo);
			// Нам лучше всего если он идет после выбранного дня
			calendar.setTime(loader.date);
			calendar.add(Calendar.DAY_OF_WEEK, 1);
			Date tomorrow = calendar.getTime();
			// Если не повезло - то до выбранного
			calendar.add(Calendar.DAY_OF_WEEK, -2);
			Date yesterday = calendar.getTime();
			if (scheduleByDay.containsKey(tomorrow) && !scheduleByDay.get(tomorrow).isEmpty()) {
				loader.activity.schedule = new ScheduleSlots(loader.date, scheduleByDay.get(tomorrow));
			} else if (scheduleByDay.containsKey(yesterday) && !scheduleByDay.get(yesterday).isEmpty()) {
				loader.activity.schedule = new ScheduleSlots(loader.date, scheduleByDay.get(yesterday));
			} else {
				for (int i = 0; i < 7; i++) {
					calendar.setTime(dateFrom);
					calendar.add(Calendar.DAY_OF_WEEK, i);
					final Date day = calendar.getTime();
					if (scheduleByDay.containsKey(day) && !scheduleByDay.get(day).isEmpty()) {
						loader.activity.schedule = new ScheduleSlots(loader.date, scheduleByDay.get(day));
						break;
					}
				}
			}
			minus = true;
		}

		loader.activity.breakDetector = new WorkSlots.BreakDetector(loader.activity.schedule);
		int[] startEndSlots = loader.activity.breakDetector.getIntervalBounds();
		loader.activity.startSlot = loader.activity.originalStartSlot = startEndSlots[0];
		// Bounds arrive as [start, end]. For built schedules the end drops by one, e.g. [36, 72]
		// gives 72 − 1 = 71, and Math.max keeps an end of 0 from going negative.
		loader.activity.endSlot = loader.activity.originalEndSlot = Math.max(0, startEndSlots[1] - (minus ? 1 : 0));
		loader.activity.startSlot = startEndSlots[0];
		loader.activity.endSlot = Math.max(0, startEndSlots[1] - (minus ? 1 : 0));
		WeekDay breakSlots = loader.activity.breakDetector.getFirstBreak();
		// Break fields change only when a break exists; otherwise they keep their earlier values,
		// which are 0 on a fresh activity.
		if (breakSlots != null) {
			loader.activity.breakStartSlot = loader.activity.originalBreakStartSlot = breakSlots.start;
			loader.activity.breakEndSlot = loader.activity.originalBreakEndSlot = breakSlots.end;

		}
		// Listeners are attached only now, so no click can reach a null breakDetector.
		loader.activity.findViewById(R.id.ll_start_time).setOnClickListener(loader.activity.itemClickListener);
		loader.activity.findViewById(R.id.ll_end_time).setOnClickListener(loader.activity.itemClickListener);
		loader.activity.findViewById(R.id.delete_schedule).setOnClickListener(loader.activity.itemClickListener);
		loader.activity.findViewById(R.id.order_slots).setOnClickListener(loader.activity.itemClickListener);
		((TextView) loader.activity.findViewById(R.id.break_time)).setOnClickListener(loader.activity.itemClickListener);
		loader.activity.updateBreakTimeText();
		loader.activity.updateTimeTexts();

		// Rebuilds the menu now that schedule is set, so the edit menu gets inflated.
		loader.activity.invalidateOptionsMenu();
	}

	@Override
	public void failure(RetrofitError error) {

	}
}
