/*
 * Drives the new-client confirmation on a session card. When the activity was opened with
 * ACCEPT_ALARM_EXTRA, the first ready event opens the confirmation dialog, plays a ringtone and
 * holds a screen-waking wake lock. Otherwise the dialog opens only for active, unapproved, not
 * past events. The dialog's result, or detaching the section, stops the sound and releases the
 * lock. The result is then passed on to the hosting NewClientsSessionActivity.
 */
package app.sessioncard;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.view.View;

import helpers.ViewInflater;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.newclients.card.NewClientsSessionActivity;
import ru.dalvetix.screens.newclients.card.dialogs.BaseMessageActivity;
import ru.dalvetix.screens.newclients.card.dialogs.ConfirmationDialog;

import app.event.EventActivity;

public final class AcceptAlarmSection extends SessionSection {
    public static final String ACCEPT_ALARM_EXTRA = ViewInflater.appendClassName(AcceptAlarmSection.class, new StringBuilder(), ".EVENT_ACCEPT_NEED_ALARM");
    public Ringtone ringtone;
    public PowerManager.WakeLock wakeLock;
    /**
     * Starts true and is cleared on first use, so the alarm runs at most once per section even if
     * onEventReady is called again.
     */
    public boolean alarmPending = true;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2739 is the request code both dialog launches in onEventReady use; any result from them,
        // whatever the resultCode, ends the alarm.
        if (requestCode == 2739) {
            Ringtone ringtone = this.ringtone;
            if (ringtone != null && ringtone.isPlaying()) {
                this.ringtone.stop();
            }
            PowerManager.WakeLock wakeLock = this.wakeLock;
            if (wakeLock != null && wakeLock.isHeld()) {
                this.wakeLock.release();
                // Nulling the lock after release keeps onDetach from touching it again.
                this.wakeLock = null;
            }
            ((NewClientsSessionActivity) this.activity).onConfirmationResult();
        }
    }

    @Override
    public final void onDetach() {
        // Mirrors the cleanup in onActivityResult, so leaving the screen before answering still
        // stops the sound and frees the lock.
        Ringtone ringtone = this.ringtone;
        if (ringtone != null && ringtone.isPlaying()) {
            this.ringtone.stop();
        }
        PowerManager.WakeLock wakeLock = this.wakeLock;
        if (wakeLock != null && wakeLock.isHeld()) {
            this.wakeLock.release();
            this.wakeLock = null;
        }
    }

    @Override
    public final void attach(EventActivity eventActivity, View view) {
        this.rootView = view;
        this.activity = eventActivity;
    }

    @Override
    public void onEventReady(Event event) {
        super.onEventReady(event);
        if (this.activity.getIntent().hasExtra(ACCEPT_ALARM_EXTRA)) {
            boolean alarmPending = this.alarmPending;
            // On a second ready event alarmPending is false, so control falls through to the
            // ordinary approval check below.
            if (alarmPending) {
                this.alarmPending = false;
                Intent intent = ConfirmationDialog.createConfirmationIntent(this.activity, this.getString(R.string.new_client_title), this.getString(R.string.new_client_text), this.getString(R.string.new_notification_server_sms_balance_not_empty_button), false);
                BaseMessageActivity.startActivityForResultNoAnim(this.activity, intent, 2739);
                Uri defaultUri = RingtoneManager.getDefaultUri(4);
                this.ringtone = RingtoneManager.getRingtone(this.activity, defaultUri);
                // When no ringtone exists for the first default type, the second default type is
                // tried; if both are null, nothing plays but the dialog and wake lock still go
                // ahead.
                if (this.ringtone == null) {
                    defaultUri = RingtoneManager.getDefaultUri(1);
                    this.ringtone = RingtoneManager.getRingtone(this.activity, defaultUri);
                }
                Ringtone ringtone = this.ringtone;
                if (ringtone != null) {
                    ringtone.play();
                }
                this.wakeLock = ((PowerManager) this.activity.getSystemService("power")).newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SalonsApp:NewClientAlarmLock");
                // The timeout is 600000 ms, ten minutes, so the lock frees itself even if no
                // result or detach ever arrives.
                this.wakeLock.acquire(600000L);
                // Returning here skips the ordinary dialog below, so the dialog is not opened
                // twice.
                return;
            }
        }

        if (event.isActive() && !event.isApprovedByProvider() && !event.isPast()) {
            Intent intent = ConfirmationDialog.createConfirmationIntent(this.activity, this.getString(R.string.new_client_title), this.getString(R.string.new_client_text), this.getString(R.string.new_notification_server_sms_balance_not_empty_button), true);
            BaseMessageActivity.startActivityForResultNoAnim(this.activity, intent, 2739);
        }

    }
}
