/*
 * Receives the result of a share chooser and logs the chosen component, the text and the phone
 * number. The share is forwarded only when the chosen package name contains the checked
 * messaging-app substring and a phone number is present. In that case it builds an intent with
 * ReminderReceiver.buildWhatsAppIntent and starts it. Any other choice is only logged.
 */
package ru.dalvetix.tools.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import ru.dalvetix.SalonApp;
import ru.dalvetix.screens.master_sms.ReminderReceiver;

import logging.AppLog;

public class ShareBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Reads the component the user picked in the chooser. It can be null, and the checks below
        // allow for that.
        ComponentName chosen = (ComponentName) intent.getExtras().get(Intent.EXTRA_CHOSEN_COMPONENT);
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        String phone = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        AppLog.logger.d("ShareOps", "share with:" + (chosen != null ? chosen.toString() : "") +
                                    " text: " + (text != null ? text : "") +
                                    " phone: " + (phone != null ? phone : ""));
        // All three conditions must hold. With an empty or missing phone number the share is
        // treated as a non-matching one and only logged.
        if (chosen != null && chosen.getPackageName().contains("com.whatsapp") && !TextUtils.isEmpty(phone)) {
            Intent share = ReminderReceiver.buildWhatsAppIntent(phone, text);
            // FLAG_ACTIVITY_NEW_TASK is needed for the fallback below, because it starts the
            // activity from a receiver context rather than an activity.
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The app's current activity is used when one is set. If not, the receiver's context
			// starts the intent.
			Activity activity = SalonApp.instance.currentActivity;

			if (activity != null) {
                activity.startActivity(share);
                AppLog.logger.d("ShareOps", "WhatsApp share dispatched(getCurrentActivity): " + (chosen != null ? chosen.toString() : ""));
            } else {
                context.startActivity(share);
                AppLog.logger.d("ShareOps", "WhatsApp share dispatched: " + (chosen != null ? chosen.toString() : ""));
            }
        } else {
            AppLog.logger.d("ShareOps", "Non whatsapp share: " + (chosen != null ? chosen.toString() : ""));
        }
    }
}
