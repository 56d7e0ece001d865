/*
 * Orders reminder notifications by firing time, latest first, by comparing the right-hand
 * reminder's time against the left's.
 */
package app.clicks;

import java.util.Comparator;

import ru.dalvetix.model.ReminderNotification;

public final class ReminderTimeComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		// Desc
		ReminderNotification left = ((ReminderNotification) lhs);
		return ((ReminderNotification) rhs).getFiringTime().compareTo(left.getFiringTime());
	}
}
