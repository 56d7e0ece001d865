/*
 * Reloads the notifications list off the main thread. The background step reads the 30 newest
 * stored notifications. If one of them passes the alarm filter, it asks the new-client alarm
 * service, started as a foreground service, to add that notification. Back on the main thread, the
 * same list replaces the fragment's contents.
 */
package notifications;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.activeandroid.query.Select;


import filters.NotificationFilters;

import java.util.List;
import java.util.Objects;

import app.notification.queue.NewClientAlarmService;

import ru.dalvetix.SalonApp;
import ru.dalvetix.model.Notification;
import ru.eldenex.screens.chatnote.notifications.NotificationsFragment;

import app.util2.AppUtils;
import androidx.core.content.ContextCompat;

public final class LatestNotificationTask extends AsyncTask<Void, Void, List<Notification>> {
    public static final int NO_ID = 0;
    public final NotificationsFragment panel;

    public LatestNotificationTask(NotificationsFragment notificationsFragment) {
        this.panel = notificationsFragment;
    }

    @Override
    public final List<Notification> doInBackground(Void[] voidArr) {
        // Rows are ordered newest first by CreatedAt and capped at 30. An empty table gives an
        // empty list, which still clears the panel below.
        List<Notification> orderBy = new Select().from(Notification.class).orderBy("CreatedAt DESC").limit(30).execute();
        // Only the first match in this newest-first order is sent, so each run schedules at most
        // one notification.
        Notification notification = AppUtils.findFirst(orderBy, NotificationFilters.FOR_ALARM);
        if (notification != null) {
            Context context = SalonApp.instance;
            int i = notification.id;
            int i2 = notification.data.id;
            int i3 = NewClientAlarmService.DEFAULT_VALUE;
            Objects.requireNonNull(SalonApp.instance);
            Intent intent = new Intent("ru.dalvetix.push.newclients.NewClientAlarmService.ACTION_ADD_NOTIFICATION");
            intent.setComponent(new ComponentName(context.getPackageName(), NewClientAlarmService.class.getName()));
            intent.putExtra("ru.dalvetix.push.newclients.NewClientAlarmService.EXTRA_NOTIFICATION_ID", i);
            // This runs on the background thread, and the service receives only the notification's
            // own id.
            ContextCompat.startForegroundService(context, intent);
        }
        return orderBy;
    }

    @Override
    public final void onPostExecute(List<Notification> list) {
        super.onPostExecute(list);
        NotificationsFragment notificationsFragment = this.panel;
        // The pager is reset, and the list is then rebuilt inside one batch, so the clear and the
        // add reach the adapter as a single update.
        notificationsFragment.pager.reset();
        notificationsFragment.paginationHelper.beginBatchedUpdates();
        notificationsFragment.paginationHelper.clear();
        notificationsFragment.paginationHelper.addAll(list);
        notificationsFragment.paginationHelper.endBatchedUpdates();
    }
}
