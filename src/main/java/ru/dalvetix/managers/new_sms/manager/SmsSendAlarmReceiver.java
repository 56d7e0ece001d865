package ru.dalvetix.managers.new_sms.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.dalvetix.managers.boot.BootCompleteJobService;

import logging.AppLog;

/**
 * Receives the alarm set for the next SMS send time (ru.dalvetix.sms.SMS_TIME_ALARM, set by
 * SmsAutomationManager.scheduleSmsAlarm) and only enqueues work on BootCompleteJobService.
 */
public class SmsSendAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.instance.d("SmsAutomationNotificationsManager", "received send time alarm");
        BootCompleteJobService.enqueueWork(context, new Intent());
    }
}
