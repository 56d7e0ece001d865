package sms;

import android.content.Context;

/**
 * Created once in the main process at start (SalonApp, after the SMS connectors); holds the
 * application context for the SMS side.
 */
public final class SmsGateway {
    public static SmsGateway instance;
    public final Context context;

    public SmsGateway(Context context) {
        this.context = context;
    }
}
