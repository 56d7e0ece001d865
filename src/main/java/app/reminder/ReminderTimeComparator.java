/*
 * Orders reminders by firing time descending: comparing the right one's time to the left's puts
 * the latest first.
 */
package app.reminder;

import java.util.Comparator;

import ru.dalvetix.model.ReminderNotification;

public final class ReminderTimeComparator implements Comparator<ReminderNotification> {

    @Override
    public final int compare(ReminderNotification lh, ReminderNotification rh) {

        return rh.getFiringTime().compareTo(lh.getFiringTime());
    }
}
