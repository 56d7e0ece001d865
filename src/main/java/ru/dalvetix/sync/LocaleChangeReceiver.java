/*
 * Starts a contact sync whenever this receiver gets a broadcast, no matter what the intent holds.
 */
package ru.dalvetix.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sync2.ContactSynchronizer;

public class LocaleChangeReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The intent is never read. Any broadcast routed here starts a sync through the shared
        // ContactSynchronizer instance.
        ContactSynchronizer.instance.startSync();
    }
}
