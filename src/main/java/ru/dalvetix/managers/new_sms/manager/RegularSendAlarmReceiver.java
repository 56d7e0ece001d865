package ru.dalvetix.managers.new_sms.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.dalvetix.managers.boot.BootCompleteJobService;

import logging.AppLog;

/**
 * Receives the periodic SMS alarm (ru.dalvetix.sms.SMS_REGULAR_ALARM, set by SmsAutomationManager and
 * NotificationDispatchManager). Like the other alarm receivers it only enqueues work on
 * BootCompleteJobService, so onReceive returns quickly.
 */
public class RegularSendAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.instance.d("SmsAutomationNotificationsManager", "received regular alarm");
        BootCompleteJobService.enqueueWork(context, new Intent());
    }
}
