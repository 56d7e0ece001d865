package stats;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigDecimal;
import java.util.List;

import app.data.SalonQueries;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import rx.Observable;
import rx.Subscriber;

/**
 * Emits the expected income of the range: the total price of the current master's sessions in it
 * (busy time and moved, cancelled or rejected sessions left out), from the stored sessions. The
 * amount is kept under DateRange.PREF_KEY with its range and reused for the same range until
 * sessions change.
 */
public final class DateRangeSubscribe implements Observable.OnSubscribe<BigDecimal> {
	public final DateRange range;

	public DateRangeSubscribe(DateRange range) {
		this.range = range;
	}

	@Override
	public void call(Subscriber<? super BigDecimal> subscriber) {
		SharedPreferences preferences = SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
		String stored = preferences.getString(DateRange.PREF_KEY, null);
		String prefix = range.key() + "=";
		BigDecimal income = null;
		if (stored != null && stored.startsWith(prefix)) {
			income = new BigDecimal(stored.substring(prefix.length()));
		} else {
			income = BigDecimal.ZERO;
			List<Event> events = SalonQueries.getEventsForUserByDate(GlobalData.getInstance().getCurrentMaster(), range.start, range.end);
			for (Event event : events) {
				if (event.getKind() == Event.EventType.event && event.isActive() && event.getTotalPrice() != null) {
					income = income.add(event.getTotalPrice());
				}
			}
			preferences.edit().putString(DateRange.PREF_KEY, prefix + income.toPlainString()).apply();
		}
		if (!subscriber.isUnsubscribed()) {
			subscriber.onNext(income);
			subscriber.onCompleted();
		}
	}
}
