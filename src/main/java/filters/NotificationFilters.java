package filters;

import predicates.Predicate;

import ru.dalvetix.model.Notification;

/**
 * Predicates over stored notifications.
 */
public final class NotificationFilters {
    /**
     * An unread notification about a session booked by a client: the kinds the new-client alarm
     * reacts to (the alarm service then checks where the booking came from).
     */
    public static final Predicate<Notification> FOR_ALARM = notification -> !notification.is_read
            && (notification.kind == Notification.NotificationKind.event_created
                || notification.kind == Notification.NotificationKind.event_created_by_customer_for_employer);

    private NotificationFilters() {
    }
}
