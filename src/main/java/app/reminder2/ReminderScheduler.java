/*
 * Keeps a local table of ReminderNotification rows in step with events and shows them when they
 * fall due. updateReminders turns an event's remind settings into rows per period and channel:
 * push for the master and WhatsApp for the customer. It also deletes rows that no longer apply.
 * onEventChanged and updateRemindersForEvents follow it with a queued ReminderRescheduleTask. That
 * task calls sendDueNotifications, which shows each due row and marks it sent, then
 * rescheduleAlarms, which sets one alarm for the earliest remaining firing time. The static
 * instance and notificationId are shared by every caller.
 */
package app.reminder2;


import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;


import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import app.data.SalonQueries;
import app.listeners3.SmsSettingsFragment;
import app.bradavel.BradaVelManager;
import app.task.TransactionManager;
import app.task.TransactionTask;
import app.template.SmsTemplateRenderer;
import app.ui.ContactsMapperArgs;
import app.util2.AppUtils;

import logging.AppLog;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.NotificationChannel;
import ru.dalvetix.model.ReminderNotification;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.SmsSettings;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.NewClientsSettingsActivity;
import ru.dalvetix.screens.master_sms.MasterRemindSettingsActivity;
import ru.dalvetix.screens.master_sms.ReminderReceiver;
import ru.dalvetix.screens.master_sms.ReminderSendAlarmReceiver;
import ru.dalvetix.screens.master_sms.WhatsappFloatingService;
import androidx.core.content.ContextCompat;
import androidx.core.app.NotificationCompat;
import ru.dalvetix.model.SyncAction;

/**
 * Builds reminder notifications for events, schedules an alarm for them and shows them when they are due
 */

public final class ReminderScheduler {

	/**
	 * Returns 1 when at least one master setting sends push by Android or the new-clients feature
	 * is enabled, otherwise 0. Once remindersOn becomes true it stays true for the rest of the
	 * loop. Example: settings [off, on, off] give 1 even when new clients are disabled.
	 */
	public static int isSetupIncomplete(SmsSettings smsSettings) {
		boolean remindersOn = false;
		for (SmsSetting setting : smsSettings.getMasterSettings()) {
			if (remindersOn || setting.isSendPushByAndroid()) {
				remindersOn = true;
			}
		}

		remindersOn = remindersOn || NewClientsSettingsActivity.isEnabled(SalonApp.instance);

		return remindersOn ? 1 : 0;
	}

	/**
	 * The guards in this class continue when either this check or the notifications switch is on.
	 * Without a current master this returns false before the feature check runs.
	 */
	public boolean isRemindersEnabled() {
		Master currentMaster = GlobalData.getInstance().getCurrentMaster();
		if (currentMaster == null) {
			return false;
		}
		return BradaVelManager.isFeatureAllowed(context, "reminders_via_messengers");
	}

	/**
	 * Next Android notification id, shared by all instances. It starts at 1000 and this class only
	 * increases it, so each shown notification gets a new id and does not replace an earlier one.
	 */
	public static int notificationId = 1000;

	/**
	 * Used for system services, strings and PendingIntents throughout, and for the feature check
	 * in isRemindersEnabled.
	 */
	public Context context;

	/**
	 * ReminderRescheduleTask reaches the scheduler only through this field, so it must be set
	 * before a reschedule task runs.
	 */
	public static ReminderScheduler instance;

	public ReminderScheduler(Context context) {
		this.context = context;
		// From Android 8, notifications need a channel, and its id must match the one passed to
		// NotificationCompat.Builder below. For an existing channel, Android keeps the user's importance
		// and sound, so re-creating it here does not reset user changes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			android.app.NotificationChannel notificationChannel = new android.app.NotificationChannel("ru.dalvetix.MasterReminderScheduler", context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_HIGH);
			notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
			notificationChannel.setLightColor(Color.GREEN);
			notificationChannel.enableLights(true);
			notificationChannel.setSound(uri, null);
			notificationManager.createNotificationChannel(notificationChannel);
		}
	}

	/**
	 * A null event is ignored. The stored rows are updated on the caller's thread, and only the
	 * show-and-alarm step is deferred to a queued task.
	 */
	public void onEventChanged(Event event) {
		if (event == null) {
			return;
		}
		updateReminders(event);
		postRescheduleTask();
	}

	/**
	 * The task runs later through TransactionManager. It shows due reminders first and then sets
	 * the next alarm.
	 */
	public void postRescheduleTask() {
		TransactionManager.instance.submit(new ReminderRescheduleTask());
	}

	//Shows the reminders whose time has come and marks them as sent
	public synchronized void sendDueNotifications() {
		// Returns early only when both the notifications switch and the reminders feature are off;
		// either one being on is enough to continue.
		if (!MasterRemindSettingsActivity.areNotificationsEnabled() && !isRemindersEnabled()) {
			return;
		}
		List<ReminderNotification> notificationsToSend;
		notificationsToSend = loadDueNotifications();
		AppLog.instance.d("MasterReminderScheduler", "got " + notificationsToSend.size() + " notifications to send");
		for (final ReminderNotification notification : notificationsToSend) {
			// Rows already sent, closed or refused are skipped here, even though the query only
			// loads unsent rows.
			if (notification.sent || notification.closed || notification.refused) {
				continue;
			}
			String body = "";
			try {
				SmsTemplateRenderer smsTemplateRenderer = new SmsTemplateRenderer();
				SmsTemplateRenderer.TemplateValues templateValues = SmsTemplateRenderer.TemplateValues.forReminder(notification);
				body = smsTemplateRenderer.renderTemplate(context, notification.text, templateValues);
			} catch (SmsTemplateRenderer.TemplateException e) {
				e.printStackTrace();
			}
			// Rows without a channel are treated as push, and that default is written back by the
			// save below.
			if (TextUtils.isEmpty(notification.channel)) {
				notification.channel = "push";
			}
			// The row is marked sent and stored before it is shown, so later runs of
			// loadDueNotifications do not pick it up again even if showing it fails. A channel
			// other than push or whatsapp is also marked sent without anything being shown.
			notification.sent = true;
			notification.save();
			switch (notification.channel) {
				case "push":
					showReminderNotification(notification.eventId, body);
					break;
				case "whatsapp":
					showWhatsappNotification(notification, body);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Loads every unsent row and keeps those whose firing time has already passed while their
	 * event has not yet begun. Example: a row firing at 9:00 for a 10:00 event is returned at
	 * 9:30, waits at 8:30, and is left out at 10:05 even though it is still unsent.
	 */
	public List<ReminderNotification> loadDueNotifications() {
		List<ReminderNotification> notificationsToSend;
		List<ReminderNotification> unsentNotifications = new Select().from(ReminderNotification.class).where("Sent = '0'").execute();
		notificationsToSend = new ArrayList<>(unsentNotifications.size());
		for (ReminderNotification notification : unsentNotifications) {
			boolean isBeforeNow = notification.getFiringTime().getTime() < System.currentTimeMillis();
			boolean isActual = notification.getEventCalendar().getTimeInMillis() > System.currentTimeMillis() && System.currentTimeMillis() <= notification.getEventCalendar().getTimeInMillis() + 3600000;
			if (isBeforeNow && isActual) {
				notificationsToSend.add(notification);
			}
		}
		return notificationsToSend;
	}

	//Sets an alarm for the earliest pending reminder
	public void rescheduleAlarms() {
		if (!MasterRemindSettingsActivity.areNotificationsEnabled() && !isRemindersEnabled()) {
			return;
		}
		AppLog.instance.d("MasterReminderScheduler", "rescheduling events");
		// Unsent rows come back in database order, so the earliest firing time has to be found by
		// scanning rather than by taking the first row.
		List<ReminderNotification> unsentNotifications = new Select().from(ReminderNotification.class).where("Sent = '0'").execute();
		ReminderNotification first = null;
		if (!unsentNotifications.isEmpty()) {
			int j;
			// The first loop finds the first row whose event has not started. The second continues
			// from that index and keeps the smallest firing time among rows whose events are still
			// ahead. Example: rows for a past event, a 12:00 event firing at 11:00 and a 15:00
			// event firing at 10:00 give the 15:00 row and an alarm at 10:00.
			for (j = 0; j < unsentNotifications.size(); j++) {
				if (unsentNotifications.get(j).getEventCalendar().getTimeInMillis() >= System.currentTimeMillis()) {
					first = unsentNotifications.get(j);
					break;
				}
			}
			if (first != null) {
				for (; j < unsentNotifications.size(); j++) {
					if (unsentNotifications.get(j).getEventCalendar().getTimeInMillis() >= System.currentTimeMillis()) {
						if (unsentNotifications.get(j).getFiringTime().getTime() < first.getFiringTime().getTime()) {
							first = unsentNotifications.get(j);
						}
					}
				}
			}
		}
		// When no row qualifies, no alarm call is made, so any alarm set earlier stays in place.
		if (first != null) {
			Date firingTime = first.getFiringTime();
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, ReminderSendAlarmReceiver.class);
			intent.setAction("ru.dalvetix.sms.SMS_TIME_ALARM");
			// A fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent on every
			// call, so each new alarm replaces the previous one instead of adding a second.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2824, intent, PendingIntent.FLAG_UPDATE_CURRENT | (PendingIntent.FLAG_IMMUTABLE));
			// On Android 12 and later, an alarm clock is used only when the system allows exact
			// alarms. It fires at the exact time, and its info intent opens the main screen with
			// the sms_settings extra.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && alarmManager.canScheduleExactAlarms()) {
				Intent openIntent = new Intent();
				openIntent.setComponent(new ComponentName("ru.dalvetix", MainActivity.class.getName()));
				openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				openIntent.putExtra("sms_settings", true);
				final PendingIntent showSettingsIntent = PendingIntent.getActivity(context, 2825, openIntent, PendingIntent.FLAG_UPDATE_CURRENT | (PendingIntent.FLAG_IMMUTABLE));
				AlarmManager.AlarmClockInfo clockInfo = new AlarmManager.AlarmClockInfo(firingTime.getTime(), showSettingsIntent);
				alarmManager.setAlarmClock(clockInfo, pendingIntent);
			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(SalonApp.instance, Manifest.permission.SCHEDULE_EXACT_ALARM) != PackageManager.PERMISSION_GRANTED) {
				int permissionCheck = ContextCompat.checkSelfPermission(SalonApp.instance,Manifest.permission.SCHEDULE_EXACT_ALARM);
				// setExact needs both Android below 12 and a granted permission. Every other case
				// gets set, which the system may delay.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && permissionCheck == PackageManager.PERMISSION_GRANTED) {
					alarmManager.setExact(AlarmManager.RTC_WAKEUP, firingTime.getTime(), pendingIntent);
				} else {
					alarmManager.set(AlarmManager.RTC_WAKEUP, firingTime.getTime(), pendingIntent);
				}
			} else {
				// Remaining case: Android 6 to 11 with the permission granted, using the same
				// alarm clock as the first branch.
				Intent openIntent = new Intent();
				openIntent.setComponent(new ComponentName("ru.dalvetix", MainActivity.class.getName()));
				openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				openIntent.putExtra("sms_settings", true);
				final PendingIntent showSettingsIntent = PendingIntent.getActivity(context, 2825, openIntent, PendingIntent.FLAG_UPDATE_CURRENT | (PendingIntent.FLAG_IMMUTABLE));
				AlarmManager.AlarmClockInfo clockInfo = new AlarmManager.AlarmClockInfo(firingTime.getTime(), showSettingsIntent);
				alarmManager.setAlarmClock(clockInfo, pendingIntent);
			}
			AppLog.instance.d("MasterReminderScheduler", "notification scheduled: " + first);
		}
	}

	//Creates, updates or removes the stored reminders of the given event
	public void updateReminders(Event event) {
		try {
			// Busy slots never carry reminders, and the method returns before touching any stored
			// rows.
			if (event.getKind() == Event.EventType.busy) {
				return;
			}
			Master currentMaster = GlobalData.getInstance().getCurrentMaster();
			if (currentMaster == null) {
				return;
			}
			// For a past event all of its rows are removed, including those with a period of zero
			// or less, which the later cleanup steps keep.
			if (event.isPast()) {
				new Delete().from(ReminderNotification.class).where("EventId=?", event.id).execute();
				return;
			}
			// Because && binds tighter than ||, this reads as: both reminder switches are off, or
			// the event was canceled, moved or rejected. Such events lose only their rows with a
			// positive period.
			if (!MasterRemindSettingsActivity.areNotificationsEnabled() && !isRemindersEnabled() || event.isPast() || event.state == Event.EventState.canceled || event.state == Event.EventState.moved || event.state == Event.EventState.rejected) {
				new Delete().from(ReminderNotification.class).where("EventId=? AND Period > 0", event.id).execute();
				return;
			}
			// An event with an employer counts for the current master only when that master is the
			// employer. Without an employer it must be the master's own event, which the next
			// check tests. Events of other masters lose their positive-period rows.
			if (event.employer_id > 0 && currentMaster.id != event.employer_id) {
				new Delete().from(ReminderNotification.class).where("EventId=? AND Period > 0", event.id).execute();
				return;
			}
			if (event.employer_id <= 0 && currentMaster.id != event.master_id) {
				new Delete().from(ReminderNotification.class).where("EventId=? AND Period > 0", event.id).execute();
				return;
			}
			// Reminders need a customer phone, so without a contact or phone the positive-period
			// rows are removed.
			if (event.contact == null || TextUtils.isEmpty(event.contact.phone)) {
				new Delete().from(ReminderNotification.class).where("EventId=? AND Period > 0", event.id).execute();
				return;
			}
			// If no remind setting passes the findFirst filter and WhatsApp has no channel
			// settings, there is nothing to schedule and the positive-period rows are removed.
			if (AppUtils.findFirst(event.getRemindSettings(), ContactsMapperArgs.instance22) == null && !SmsSettingsFragment.hasChannelSettings(NotificationChannel.WHATSAPP)) {
				new Delete().from(ReminderNotification.class).where("EventId=? AND Period > 0", event.id).execute();
				return;
			}
			// The event's master falls back to the current master when it is not stored locally.
			// host is the employer when one is found locally, otherwise the current master. Both
			// names are copied into every row.
			Master master = SalonQueries.getMasterById(event.master_id);
			if (master == null) {
				master = currentMaster;
			}
			Master host = currentMaster;
			if (event.employer_id > 0) {
				Master master2 = SalonQueries.getMasterById(event.employer_id);
				if (master2 != null) {
					host = master2;
				}
			}
			List<ReminderNotification> notificationsAdded = new ArrayList<>();
			// Each setting yields at most one row per event, period and channel. Master-target
			// settings sent by Android give a push row, and active customer-target settings sent
			// by Android give a WhatsApp row. An existing row is looked up and updated in place,
			// keeping its id and sent flag; otherwise a new one is built.
			for (SmsSetting setting : event.getRemindSettings()) {
				if (setting.isSendPushByAndroid()) {
					if (setting.target == SmsSetting.Target.master) {
						ReminderNotification existingNotification = new Select().from(ReminderNotification.class).where("EventId=? AND Period=? AND Channel LIKE ?", event.id, setting.period, "push").executeSingle();
						if (existingNotification == null) {
							existingNotification = new ReminderNotification();
							existingNotification.eventDate = event.date;
							existingNotification.masterId = currentMaster.id;
							existingNotification.eventHour = event.start_slot;
							existingNotification.duration = event.duration;
							existingNotification.eventId = event.id;
							existingNotification.masterName = master.getName();
							existingNotification.hostMasterName = host.getName();
							existingNotification.period = setting.period;
							existingNotification.channel = "push";
							if (event.contact != null) {
								existingNotification.customerPhone = event.contact.getDigitsPhone();
								existingNotification.customerName = event.contact.getLegalName();
							}
							existingNotification.text = setting.push_text;
							existingNotification.fillParams(event, currentMaster);
							AppLog.instance.d("MasterReminderScheduler", "notification added: " + existingNotification);
						} else {
							existingNotification.eventHour = event.start_slot;
							existingNotification.duration = event.duration;
							existingNotification.eventDate = event.date;
							existingNotification.text = setting.push_text;
							existingNotification.masterName = master.getName();
							existingNotification.hostMasterName = host.getName();
							// Only the push update path runs SyncAction on the stored params map
							// and writes it back as JSON before fillParams is called.
							SyncAction paramAddderTask = new SyncAction(event, master, 0);
							Map<String, String> paramsMap = existingNotification.getParamsMap();
							paramAddderTask.call(paramsMap);
							existingNotification.params = GsonCustomFactory.getGson().toJson(paramsMap);
							if (event.contact != null) {
								existingNotification.customerPhone = event.contact.getDigitsPhone();
								existingNotification.customerName = event.contact.getLegalName();
							}
							existingNotification.fillParams(event, currentMaster);
						}
						notificationsAdded.add(existingNotification);
					}
				}
				if (setting.isSendWhatsappByAndroid() && setting.isActive()) {
					if (setting.target == SmsSetting.Target.customer) {
						ReminderNotification existingNotification = new Select().from(ReminderNotification.class).where("EventId=? AND Period=? AND Channel LIKE ?", event.id, setting.period, "whatsapp").executeSingle();
						if (existingNotification == null) {
							existingNotification = new ReminderNotification();
							existingNotification.eventDate = event.date;
							existingNotification.masterId = currentMaster.id;
							existingNotification.eventHour = event.start_slot;
							existingNotification.duration = event.duration;
							existingNotification.eventId = event.id;
							existingNotification.masterName = master.getName();
							existingNotification.hostMasterName = host.getName();
							existingNotification.period = setting.period;
							existingNotification.channel = "whatsapp";
							if (event.contact != null) {
								existingNotification.customerPhone = event.contact.getDigitsPhone();
								existingNotification.customerName = event.contact.getLegalName();
							}
							// WhatsApp rows take their text from sms_text, while push rows use
							// push_text.
							existingNotification.text = setting.sms_text;
							existingNotification.fillParams(event, currentMaster);
							AppLog.instance.d("MasterReminderScheduler", "notification added: " + existingNotification);
						} else {
							existingNotification.eventHour = event.start_slot;
							existingNotification.duration = event.duration;
							existingNotification.eventDate = event.date;
							existingNotification.text = setting.sms_text;
							existingNotification.masterName = master.getName();
							existingNotification.hostMasterName = host.getName();
							if (event.contact != null) {
								existingNotification.customerPhone = event.contact.getDigitsPhone();
								existingNotification.customerName = event.contact.getLegalName();
							}
							existingNotification.fillParams(event, currentMaster);
						}
						notificationsAdded.add(existingNotification);
					}
				}
			}
			if (!notificationsAdded.isEmpty()) {
				for (ReminderNotification notification : notificationsAdded) {
					// A row is saved only if the event is still at least period hours away.
					// Example: with period 24, an event 30 hours ahead is saved. An event 10 hours
					// ahead is not, so a new row is dropped and an existing row keeps its stored
					// values.
					if (notification.getEventCalendar().getTimeInMillis() - System.currentTimeMillis() >= notification.period * 1000 * 60 * 60) {
						notification.save();
					}
				}
			}
			// Settings whose Android push is off remove their master push rows, and the next loop
			// removes customer WhatsApp rows for settings that are off or inactive. Switching a
			// setting off therefore clears what earlier calls stored.
			for (SmsSetting smsSetting : event.getRemindSettings()) {
				if (!smsSetting.isSendPushByAndroid() && smsSetting.target == SmsSetting.Target.master) {
					new Delete().from(ReminderNotification.class).where("EventId = ? AND Period = ? AND Channel LIKE ?", event.id, smsSetting.period, "push").execute();
				}
			}
			for (SmsSetting smsSetting : event.getRemindSettings()) {
				if (!smsSetting.isSendWhatsappByAndroid() || !smsSetting.isActive()) {
					if (smsSetting.target == SmsSetting.Target.customer) {
						new Delete().from(ReminderNotification.class).where("EventId = ? AND Period = ? AND Channel LIKE ?", event.id, smsSetting.period, "whatsapp").execute();
					}
				}
			}
		}
		catch (SecurityException e) {
			// A SecurityException at any step is reported to Crashlytics and ends the update,
			// leaving the rows written so far in place.
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	/**
	 * Updates all events inside one background task, then queues a single reschedule task instead
	 * of one per event. An empty list submits nothing.
	 */
	public void updateRemindersForEvents(final List<Event> events) {
		if (events.isEmpty()) {
			return;
		}
		TransactionManager.instance.submit(new TransactionTask() {
			@Override
			public void execute() {
				for (Event event : events) {
					updateReminders(event);
				}
				postRescheduleTask();
			}

			@Override
			public int getTransactionId() {
				return 0;
			}

			@Override
			public void onError(Throwable throwable) {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess() {

			}
		});
	}

	/**
	 * Tapping the notification opens MainActivity with the event id, and FLAG_ONE_SHOT lets that
	 * PendingIntent be used once.
	 */
	public void showReminderNotification(int eventId, String message) {
		AppLog.instance.d("MasterReminderScheduler", "showing reminder notification: " + message);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("event_id", eventId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The counter is advanced after the PendingIntent is built and again after notify, so each
		// call uses two values. Example: with the counter at 1000, the request code is 1000, the
		// notification id is 1001, and the next call starts at 1002.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_ONE_SHOT | (PendingIntent.FLAG_IMMUTABLE));
		notificationId++;
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "ru.dalvetix.MasterReminderScheduler");
		notificationBuilder.setSmallIcon(R.drawable.ic_logo);
		notificationBuilder.setContentTitle(context.getResources().getString(R.string.notification_channel_name));
		notificationBuilder.setContentText(message);
		notificationBuilder.setAutoCancel(true);
		notificationBuilder.setSound(soundUri);
		notificationBuilder.setLights(Color.GREEN, 3000, 3000);
		NotificationCompat.BigTextStyle notificationStyle = new NotificationCompat.BigTextStyle();
		notificationStyle.bigText(message);
		notificationBuilder.setStyle(notificationStyle);
		notificationBuilder.setContentIntent(pendingIntent);
		notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
		Notification notification = notificationBuilder.build();
		notificationManager.notify(notificationId, notification);
		AppLog.instance.d("MasterReminderScheduler", "notification shown reminder");
		notificationId++;
	}

	public void showWhatsappNotification(ReminderNotification notification, String message) {
		AppLog.instance.d("MasterReminderScheduler", "showing whatsapp notification (app:" + AppUtils.isWhatsappInstalled(context) + "): " + message);
		// Nothing is shown when WhatsApp is not installed, although the caller has already marked
		// the row sent.
		if (!AppUtils.isWhatsappInstalled(context)) {
			return;
		}
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Intent intent;
		intent = new Intent();
		// Tapping sends a broadcast to ReminderReceiver with action 1, the message, and the
		// reminder's event, period and type. Dismissing sends action 2 with the same fields but no
		// message.
		intent.setComponent(new ComponentName("ru.dalvetix", ReminderReceiver.class.getName()));
		intent.setPackage("ru.dalvetix");
		intent.putExtra("ReminderReceiver.PARAMS_MESSAGE", message);
		intent.putExtra("ReminderReceiver.PARAM_EVENT_ID", notification.eventId);
		intent.putExtra("ReminderReceiver.PARAM_PERIOD", notification.period);
		intent.putExtra("ReminderReceiver.PARAMS_TYPE", notification.notificationType);
		intent.putExtra("ReminderReceiver.PARAMS_ACTION", 1);
		// Request codes come from the row id: the id for tap and Integer.MAX_VALUE minus the id
		// for dismiss. This keeps a reminder's two PendingIntents apart from each other and from
		// those of other reminders. Example: row 7 uses 7 and 2147483640.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notification.getId().intValue(), intent, PendingIntent.FLAG_ONE_SHOT | (PendingIntent.FLAG_IMMUTABLE));
		final String notificationText = context.getString(R.string.notification_whatsapp_reminder_send) + message;
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "ru.dalvetix.MasterReminderScheduler");
		notificationBuilder.setSmallIcon(R.drawable.ic_logo);
		notificationBuilder.setContentTitle(context.getResources().getString(R.string.notification_whatsapp_reminder));
		notificationBuilder.setContentText(notificationText);
		notificationBuilder.setAutoCancel(true);
		notificationBuilder.setSound(soundUri);
		notificationBuilder.setLights(Color.GREEN, 3000, 3000);
		NotificationCompat.BigTextStyle notificationStyle = new NotificationCompat.BigTextStyle();
		notificationStyle.bigText(notificationText);
		notificationBuilder.setStyle(notificationStyle);
		notificationBuilder.setContentIntent(pendingIntent);
		Intent deleteIntent = new Intent();
		deleteIntent.setComponent(new ComponentName("ru.dalvetix", ReminderReceiver.class.getName()));
		deleteIntent.setPackage("ru.dalvetix");
		deleteIntent.putExtra("ReminderReceiver.PARAM_EVENT_ID", notification.eventId);
		deleteIntent.putExtra("ReminderReceiver.PARAM_PERIOD", notification.period);
		deleteIntent.putExtra("ReminderReceiver.PARAMS_TYPE", notification.notificationType);
		deleteIntent.putExtra("ReminderReceiver.PARAMS_ACTION", 2);
		notificationBuilder.setDeleteIntent(PendingIntent.getBroadcast(context, Integer.MAX_VALUE - notification.getId().intValue(), deleteIntent, PendingIntent.FLAG_ONE_SHOT | (PendingIntent.FLAG_IMMUTABLE)));
		notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
		Notification notificationToDisplay = notificationBuilder.build();
		AppLog.instance.d("MasterReminderScheduler", "notification shown whatsapp");
		// Unlike the push path, the counter advances only once here, after notify.
		notificationManager.notify(notificationId, notificationToDisplay);
		notificationId++;
		// After posting, the floating WhatsApp service is scheduled to start.
		WhatsappFloatingService.scheduleStart(context);
	}

	//Generates reminder message
	public static String formatMessage(Context context, ReminderNotification reminderNotification) throws SmsTemplateRenderer.TemplateException {
		// Renders the same way as sendDueNotifications, but a template error is thrown to the
		// caller instead of producing an empty text.
		SmsTemplateRenderer smsTemplateRenderer = new SmsTemplateRenderer();
		SmsTemplateRenderer.TemplateValues templateValues = SmsTemplateRenderer.TemplateValues.forReminder(reminderNotification);
		return smsTemplateRenderer.renderTemplate(context, reminderNotification.text, templateValues);
	}
}
