/*
 * Hands each alarm broadcast to BootCompleteJobService as a fresh, empty work intent; the received
 * intent and its extras are not passed on.
 */
package ru.dalvetix.screens.master_sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.dalvetix.managers.boot.BootCompleteJobService;

import logging.AppLog;

public class ReminderSendAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logger.d("SmsNotificationsManager", "notification receiver alarm");
        BootCompleteJobService.enqueueWork(context, new Intent());
    }
}
