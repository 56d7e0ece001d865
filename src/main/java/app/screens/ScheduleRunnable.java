package app.screens;

import java.util.Date;

import ru.dalvetix.model.Master;

/**
 * Captures the arguments so openNewSession can run later, for example when posted to a view.
 */
public final class ScheduleRunnable implements Runnable {

	public final CalendarDayFragment owner;
	public final Master master;
	public final Date date;
	public final int index;

	public ScheduleRunnable(CalendarDayFragment owner, Master master, Date date, int index) {
		this.owner = owner;
		this.master = master;
		this.date = date;
		this.index = index;
	}

	@Override
	public void run() {
		CalendarDayFragment.openNewSession(owner, master, date, index);
	}
}
