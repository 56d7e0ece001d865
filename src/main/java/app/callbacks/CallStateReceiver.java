/*
 * Broadcast receiver tied to a MainActivity. While that activity reports offline, it calls
 * ConnectionStabilityMonitor.instance.onTimeout for an outgoing call, or for a phone-state change
 * to ringing or off-hook. In every other case it returns without action.
 */
package app.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import app.connection.ConnectionStabilityMonitor;
import ru.dalvetix.screens.MainActivity;

public final class CallStateReceiver extends BroadcastReceiver {
    public final MainActivity activity;

    public CallStateReceiver(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!activity.isOffline()) {
            return;
        }

        // Outgoing-call broadcasts skip the state check. Any other action must carry a ringing or
        // off-hook EXTRA_STATE to reach the timeout call.
        if (!intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            Bundle extras = intent.getExtras();
            String state = extras.getString(TelephonyManager.EXTRA_STATE);

            if (!state.equals(TelephonyManager.EXTRA_STATE_RINGING) && !state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                return;
            }
        }

        ConnectionStabilityMonitor.instance.onTimeout();
    }
}
