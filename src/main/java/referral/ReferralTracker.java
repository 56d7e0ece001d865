package referral;

import java.util.Map;

import logging.AppLog;

/**
 * Records the parameters of an install referrer in the app log, one line per parameter, in the
 * order they came.
 */
public final class ReferralTracker {
    public static void track(Map<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            AppLog.instance.debug("ReferralTracker", param.getKey() + "=" + param.getValue());
        }
    }
}
