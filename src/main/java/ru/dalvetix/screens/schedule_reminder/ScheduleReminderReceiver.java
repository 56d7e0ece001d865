/*
 * Posts the confirm-schedule reminder notification when its broadcast arrives and counts how many
 * reminders have been sent in the current series. It takes the context, state store and logger
 * from the ScheduleReminderManager singleton rather than from the context passed in. It builds a
 * high-priority notification that opens MainActivity, then saves the incremented count and asks
 * the manager to update its alarm.
 */
package ru.dalvetix.screens.schedule_reminder;


import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;

import app.schedulereminder.ReminderStateStore;
import app.schedulereminder.ScheduleReminderManager;
import androidx.core.app.NotificationCompat;

public class ScheduleReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ScheduleReminderManager manager = ScheduleReminderManager.instance;
        manager.log("notification received");
        // Everything below uses the manager's context; the Context argument of onReceive is not
        // used.
        NotificationManager notificationManager = (NotificationManager) manager.context.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent mainIntent = new Intent(manager.context, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tapping the notification opens MainActivity in a new task and clears activities above an
        // existing instance; recent Android versions require an explicit mutability flag such as
        // FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(manager.context, 0, mainIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The string is the notification channel id; on Android 8 and later the channel must
        // already exist for the notification to be shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(manager.context, "ru.dalvetix.MasterReminderScheduler");
        builder.setSmallIcon(R.drawable.ic_logo);
        builder.setContentTitle(manager.context.getResources().getString(R.string.schedule_reminder_confirm));
        builder.setContentText(manager.context.getResources().getString(R.string.schedule_reminder_push_text));
        builder.setAutoCancel(true);
        builder.setSound(soundUri);
        builder.setLights(0xFF00FF00, 3000, 3000);
        // BigTextStyle repeats the same text, so it is shown in full when the notification is
        // expanded.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(manager.context.getResources().getString(R.string.schedule_reminder_push_text));
        builder.setStyle(style);
        builder.setContentIntent(pendingIntent);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // The fixed id 0 makes each new reminder replace the previous one instead of stacking.
        notificationManager.notify(0, builder.build());

        ReminderStateStore stateStore = manager.stateStore;
        Context managerContext = manager.context;
        ReminderStateStore.ReminderState state = stateStore.getState(managerContext);
        // Each reminder sent adds one to the count of a running series; any other state starts a
        // series with this first reminder.
        if (state instanceof ReminderStateStore.SendingPushesState) {
            stateStore.saveState(managerContext, new ReminderStateStore.SendingPushesState(((ReminderStateStore.SendingPushesState) state).sentCount + 1));
        } else {
            stateStore.saveState(managerContext, new ReminderStateStore.SendingPushesState(1));
        }
        // Runs after the new count is saved, so the manager works from the updated state.
        manager.updateAlarm();
    }
}
