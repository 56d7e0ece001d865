/*
 * Requests the schedule for the single edited day and passes the answer to a SlotsCallback.
 */
package ru.dalvetix.screens.schedule;

import app.api.callbacks.SalonRepository;

import java.util.Date;

class SlotsLoader implements Runnable {

	protected final EditFlexScheduleActivity activity;
	protected final Date date;
	private final int masterId;

	public SlotsLoader(EditFlexScheduleActivity activity, Date date, int masterId) {
		this.activity = activity;
		this.date = date;
		this.masterId = masterId;
	}

	@Override
	public void run() {
		SlotsCallback callback = new SlotsCallback(this);
		// A positive id loads that master's schedule; the intent default of 0 falls back to the
		// general load.
		if (masterId > 0) {
			SalonRepository.getInstance().loadScheduleForMaster(date, date, masterId, true, callback);
		} else {
			SalonRepository.getInstance().loadSchedule(date, date, true, callback);
		}
	}
}
