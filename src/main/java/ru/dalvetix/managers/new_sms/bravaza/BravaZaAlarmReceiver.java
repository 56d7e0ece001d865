/*
 * Receives the dispatch alarm broadcast, logs it under the BravaZaManager tag and passes an empty
 * Intent to BootCompleteJobService.enqueueWork; the receiver does nothing else.
 */
package ru.dalvetix.managers.new_sms.bravaza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.dalvetix.managers.boot.BootCompleteJobService;

import logging.AppLog;

public class BravaZaAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.instance.d("BravaZaManager", "received dispatch alarm");
        BootCompleteJobService.enqueueWork(context, new Intent());
    }
}
