/*
 * Runnable that shows the Google Play services error dialog for the stored error code over
 * GoogleCalendarSyncActivity, using request code 0.
 */
package app.callbacks;

import com.google.android.gms.common.GooglePlayServicesUtil;

import ru.dalvetix.screens.GoogleCalendarSyncActivity;

public final class PlayServicesErrorRunnable implements Runnable {
    public final GoogleCalendarSyncActivity activity;
    public final int errorCode;

    public PlayServicesErrorRunnable(GoogleCalendarSyncActivity activity, int errorCode) {
        this.activity = activity;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // A new dialog is built and shown on each run.
        GooglePlayServicesUtil.getErrorDialog(errorCode, activity, 0).show();
    }
}
