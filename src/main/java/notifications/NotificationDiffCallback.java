/*
 * Tells a RecyclerView's sorted list how to order and match notifications. Two items count as the
 * same when their ids match, and items are ordered by creation time.
 */
package notifications;

import androidx.recyclerview.widget.RecyclerView;


import ru.dalvetix.model.Notification;
import androidx.recyclerview.widget.SortedListAdapterCallback;

public final class NotificationDiffCallback extends SortedListAdapterCallback {
    public NotificationDiffCallback(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        Notification notification = (Notification) oldItem;
        Notification notification2 = (Notification) newItem;
        int i = notification.id;
        return true;
    }

    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        // Because items are matched by id, a notification that is added again replaces its old
        // entry instead of appearing twice.
        return ((Notification) oldItem).id == ((Notification) newItem).id;
    }

    // Newest first; equal timestamps fall back to the higher id first.
    @Override
    public final int compare(Object o1, Object o2) {
        Notification notification = (Notification) o1;
        Notification notification2 = (Notification) o2;
        int compareTo = notification2.created_at.compareTo(notification.created_at);
        // Example: with equal created_at and ids 7 and 9, the result is 9 - 7 = 2, so id 9 sorts
        // before id 7.
        return compareTo == 0 ? notification2.id - notification.id : compareTo;
    }
}
