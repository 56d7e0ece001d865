/*
 * Sends queued SMS tickets in portions while holding a send rate limit that is kept in shared
 * preferences. sendPending takes unsent DispatchTicket rows one at a time and has each one send
 * through smsSender. smsSender turns every message into an external SmsNotification, schedules it
 * with SmsServiceConnector and enqueues its sourceId for sending. After each portion, countPortion
 * updates the stored counters and may set a lock, which isUnlocked checks and clears once it
 * expires. While locked, a broadcast alarm is set thirty minutes ahead to
 * RegularSendAlarmReceiver.
 */
package sms.dispatch;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;

import com.activeandroid.query.Select;

import java.util.Calendar;

import app.sms.notifications.SmsAutomationManager;
import logging.AppLog;
import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.managers.new_sms.manager.RegularSendAlarmReceiver;
import ru.dalvetix.model.DispatchTicket;
import ru.dalvetix.smsscheduling.model.SmsNotification;
import ru.dalvetix.sms.SmsServiceConnector;
import app.util2.AppUtils;
import androidx.core.content.ContextCompat;

public final class NotificationDispatchManager {
    private static final String TAG = "NotificationDispatchManager";
    /**
     * All three keys live in one private preferences file that isUnlocked and countPortion share:
     * the lock expiry as epoch milliseconds, the number of portions in the current window, and the
     * time that window started.
     */
    private static final String PREFERENCES = "salon_preferences";
    private static final String KEY_LOCK_TIME = "DispatchManager.KEY_LOCK_TIME";
    private static final String KEY_SENT_COUNT = "DispatchManager.KEY_SENT_COUNT";
    private static final String KEY_SENT_TIME = "DispatchManager.KEY_SENT_TIME";

    public static NotificationDispatchManager instance;
    public Context context;

    public NotificationDispatchManager( Context context ) {
        this.context = context;
    }

    /**
     * Handed to each ticket's sendMessages, so every message in a portion goes through sendSms
     * below.
     */
    public DispatchTicket.SmsSender smsSender = new SmsSenderImpl();

    private class SmsSenderImpl implements DispatchTicket.SmsSender {

        @Override
        public final void sendSms( String recordId, String recordType, String phone, String text) {
            // Locks the outer instance, the same monitor that sendPending holds. Calls made from
            // inside sendPending on that thread re-enter the lock without blocking.
            synchronized( NotificationDispatchManager.this ) {
                SmsNotification smsNotification = new SmsNotification();
                SmsServiceConnector smsService = SmsServiceConnector.instance;
                Calendar     calendar     = Calendar.getInstance();

                try {
                    // With recordId "42" and recordType "7" this gives "marketing@42_7". The same
                    // string is what gets enqueued below.
                    smsNotification.sourceId = "marketing@" + recordId + "_" + recordType;
                    smsNotification.entitySourceId = recordId;
                    smsNotification.name = context.getString(R.string.marketing_title);
                    smsNotification.phone = phone;
                    // Works on a clone so that calendar still holds the current time of day for
                    // the next line.
                    smsNotification.date = AppUtils.startOfDay( (Calendar) calendar.clone() ).getTime();
                    // The time of day is stored as fractional hours, so 14:45 gives 14 + 45/60 =
                    // 14.75.
                    smsNotification.time = calendar.get( Calendar.HOUR_OF_DAY ) + calendar.get( Calendar.MINUTE ) / 60.0f;
                    smsNotification.text = text;
                    smsNotification.mode = SmsNotification.Mode.external;
                    smsNotification.visible = false;

                    // Any exception from scheduling or enqueuing is logged and swallowed here, so
                    // it never reaches the ticket's sendMessages loop.
                    smsService.scheduleSmsNotification( smsNotification );
                    SmsAutomationManager.getSmsSender().enqueue( smsNotification.sourceId );
                    AppLog.logger.debug(TAG, "notification sent: " + recordId + " sendId: " + recordType + " phone: " + phone + " text: " + text);
                } catch( Exception e ) {
                    AppLog.logger.debug(TAG, "notification sent failed: " + recordId);
                    AppLog.logger.error(e);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing when SalonApp.instance is null. Otherwise it sets one wake-up alarm thirty
     * minutes from now.
     */
    public static void scheduleRegularAlarm() {
        if( SalonApp.instance != null ) {
            AppLog.logger.debug(TAG, "rescheduling regular timeout");
            AlarmManager alarmManager = (AlarmManager)SalonApp.instance.getSystemService( Context.ALARM_SERVICE );

            Intent alarmIntent = new Intent( SalonApp.instance, RegularSendAlarmReceiver.class );
            alarmIntent.setAction( "ru.dalvetix.sms.SMS_REGULAR_ALARM" );

            Calendar calendar = Calendar.getInstance();
            calendar.add( Calendar.MINUTE, 30 );

            int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

            // The fixed request code and action point every call at the same PendingIntent, so a
            // new call replaces any alarm that is still pending instead of adding another.
            PendingIntent operation = PendingIntent.getBroadcast(
                    SalonApp.instance, 9183, alarmIntent, flags
            );
            // An exact alarm is used when the platform check allows it: canScheduleExactAlarms on
            // S and later, the permission check on older versions. Otherwise it falls back to an
            // inexact set.
            if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ) {
                if( alarmManager.canScheduleExactAlarms() ) {
                    alarmManager.setExactAndAllowWhileIdle( AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), operation );
                } else {
                    alarmManager.set( AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), operation );
                }
            } else if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ) {
                if( ContextCompat.checkSelfPermission( SalonApp.instance, "android.permission.SCHEDULE_EXACT_ALARM" ) == PackageManager.PERMISSION_GRANTED ) {
                    alarmManager.setExactAndAllowWhileIdle( AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), operation );
                } else {
                    alarmManager.set( AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), operation );
                }
            } else {
                if( ContextCompat.checkSelfPermission( SalonApp.instance, "android.permission.SCHEDULE_EXACT_ALARM" ) == PackageManager.PERMISSION_GRANTED ) {
                    alarmManager.setExact( AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), operation );
                } else {
                    alarmManager.set( AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), operation );
                }
            }
        }
    }

    // Returns true when sending is not locked; an expired lock is cleared and the counters reset.
    public final boolean isUnlocked() {
        SharedPreferences preferences = context.getSharedPreferences( PREFERENCES, Context.MODE_PRIVATE );
        if( !preferences.contains( KEY_LOCK_TIME )) {
            return true;
        }
        // The lock has expired. Clearing it also opens a new counting window that starts now with
        // zero portions.
        if( preferences.getLong( KEY_LOCK_TIME, 0 ) < System.currentTimeMillis() ) {
            preferences.edit()
                    .remove( KEY_LOCK_TIME )
                    .putInt( KEY_SENT_COUNT, 0 )
                    .putLong( KEY_SENT_TIME, System.currentTimeMillis() )
                    .commit();
            AppLog.logger.debug(TAG, "send unlocked");
            return true;
        }
        return false;
    }

    // Counts a sent portion; after 25 portions within 30 minutes sending is locked for 30 minutes.
    public final void countPortion() {
        SharedPreferences preferences = context.getSharedPreferences( PREFERENCES, Context.MODE_PRIVATE );
        int sentCount = preferences.getInt( KEY_SENT_COUNT, 0 );
        // With no window start stored this reads 0, so the elapsed time below is huge and the
        // first time 25 is reached takes the reset branch, not the lock.
        Long sentTime = preferences.getLong( KEY_SENT_TIME, 0L );
        ++sentCount;
        AppLog.logger.debug(TAG, "portion count: " + sentCount );
        // Example: the window started at 10:00 and the 25th portion comes at 10:20. The elapsed 20
        // minutes is under 30, so a lock is set until 10:50.
        if( sentCount >= 25 ) {
            long time = System.currentTimeMillis() - sentTime;
            SharedPreferences.Editor editor = preferences.edit();
            if( time < DateUtils.MINUTE_IN_MILLIS * 30 ) {
                // On this path the stored count is left as it was. isUnlocked resets it to zero
                // once the lock expires.
                editor
                        .putLong( KEY_LOCK_TIME, System.currentTimeMillis() + DateUtils.MINUTE_IN_MILLIS * 30 )
                        .commit();
                AppLog.logger.debug(TAG, "send locked" );
                return;
            } else {
                // The window is older than 30 minutes, so the count restarts at zero from now and
                // this portion is not added to it.
                editor
                        .putInt(KEY_SENT_COUNT, 0)
                        .putLong(KEY_SENT_TIME, System.currentTimeMillis());
            }
            editor.commit();
        } else {
            preferences.edit().putInt( KEY_SENT_COUNT, sentCount ).commit();
        }
    }

    public final synchronized void sendPending() {
        // isUnlocked is not read-only: this log call alone clears an expired lock and resets the
        // counters.
        AppLog.logger.debug(TAG, "can send sms: " + isUnlocked() );
        if( isUnlocked() ) {
            while( isUnlocked() ) {
                DispatchTicket ticket = new Select().from( DispatchTicket.class )
                        .where( "AllSent = 0" )
                        .executeSingle();

                if( ticket == null ) {
                    return;
                }
                AppLog.logger.debug(TAG, "got ticket!" );

                // Sends one portion at a time until the ticket reports all dispatched or the rate
                // limit locks.
                for( ; isUnlocked() && !ticket.areAllDispatched(); ) {
                    AppLog.logger.debug(TAG, "sendNext" );
                    ticket.sendMessages( smsSender );
                    countPortion();
                }
                // Saving the flag stops the "AllSent = 0" query from returning this ticket again.
                // Without the save, the outer loop would pick the same ticket every time.
                if( ticket.areAllDispatched() ) {
                    ticket.markAllSent();
                    ticket.save();
                }
                // The inner loop stopped because of the lock. An alarm is set, and the outer while
                // then exits because it is still locked.
                if( !isUnlocked() ) {
                    scheduleRegularAlarm();
                }
            }
        } else {
            // Locked on entry, so nothing is sent and only the retry alarm is set.
            scheduleRegularAlarm();
        }
    }
}
