/*
 * Request cache for a master's schedule over a date range, keyed by ScheduleRequest. fetch loads
 * the schedule from SalonRepository, and requestSchedule passes the key for a given master and
 * range to the inherited remove. A single shared instance comes from getInstance.
 */
package app.telnovia;

import java.util.Calendar;
import java.util.Date;

import retrofit.Callback;

import ru.dalvetix.model.Master;

import app.api.callbacks.SalonRepository;
import app.cache.AsyncRequestCache;
import app.cache.ExpiringKey;
import app.util2.AppUtils;

public final class ScheduleLoader extends AsyncRequestCache {
	public static ScheduleLoader instance;

	public final void requestSchedule(Master master, Date fromDate, Date toDate) {

		final Calendar start = Calendar.getInstance();
		final Calendar end   = Calendar.getInstance();

		start.setTime(fromDate);
		end.setTime(toDate);

		// Both dates are cut to the start of their day, so any times on the same days build an
		// equal key. For example, 10:00 to 18:00 and 00:00 to 23:59 on one day map to the same
		// entry.
		final Calendar startDay = AppUtils.startOfDay(start);
		final Calendar endDay   = AppUtils.startOfDay(end);

		final ScheduleRequest schedule = new ScheduleRequest(master.id, startDay.getTime(), endDay.getTime());

		remove(schedule);
	}

	public static ScheduleLoader getInstance() {
		// Created lazily on the first call and reused afterwards.
		if (instance == null)
			instance = new ScheduleLoader();
		return instance;
	}

	@Override
	public final void fetch(ExpiringKey expiringKey, Callback callback) {
		// The cast requires every key handled by this cache to be a ScheduleRequest.
		ScheduleRequest req = (ScheduleRequest) expiringKey;
		SalonRepository.getInstance().loadScheduleForMaster(req.startDate, req.endDate, req.masterId, false, callback);
	}

}
