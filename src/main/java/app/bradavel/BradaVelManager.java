/*
 * Decides whether a paid feature may be used. It works from a per-master feature map stored as
 * JSON in shared preferences and, when online, from a fresh server answer. The map is read into
 * the static cache only while that field is null. checkFeature consults the map and then answers
 * at once, shows an online-only message, or asks the server through PaidFeatureCallback, depending
 * on connectivity and offline mode.
 */
package app.bradavel;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.AbstractMap;

import app.api.callbacks.SalonRepository;
import app.connection.ConnectionManager;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.BradaVel;
import rx.functions.Action1;

public final class BradaVelManager {

    /**
     * Holds the map from feature id to Feature. loadFeatures fills it from preferences only while
     * it is null, and PaidFeatureDialog reads it directly.
     */
    public static BradaVel cache = null;

    /**
     * An empty event type. PaidFeatureDialog re-checks its feature each time one of these is
     * posted on EventBus.
     */
    public static final class FeaturesHolder {}

    /**
     * Gives each master its own stored map by appending the master id with no separator. For
     * example, id 7 gives "BradaVelManager.KEY_PAID_FEATURES7". With no current master, the bare
     * prefix is used.
     */
    public static String getPrefsKey() {
        if (GlobalData.getInstance().getCurrentMaster() != null) {
            return new StringBuilder("BradaVelManager.KEY_PAID_FEATURES")
                    .append(GlobalData.getInstance().getCurrentMaster().id)
                    .toString();
        }
        return "BradaVelManager.KEY_PAID_FEATURES";
    }

    /**
     * The callback may run synchronously or later from the server callback. It is called exactly
     * once on every path shown here.
     */
    public static void checkFeature(Context context, String id, Action1<Boolean> callback) {
        AbstractMap features = loadFeatures(context);
        // Only a feature listed with allowed false needs checking. An unknown id, or one already
        // allowed, is granted at once.
        if (features != null && features.containsKey(id) && !((BradaVel.Feature) features.get(id)).allowed) {
            // Offline, the answer comes from the stored map, and a denial also shows the
            // online-only message.
            if (!ConnectionManager.instance.isOnline()) {
                if (isFeatureAllowed(context, id)) {
                    callback.call(Boolean.TRUE);
                } else {
                    callback.call(Boolean.FALSE);
                    AppUtils.showMessage(context, R.string.available_online_only);
                }
            } else {
                Runnable onAllowed = () -> callback.call(Boolean.TRUE);
                Runnable onDenied = () -> callback.call(Boolean.FALSE);

                // When online and offline mode is not required, PaidFeatureCallback decides from
                // the server response, or from the stored map if the request fails.
                if (!ConnectionManager.instance.isOfflineRequired()) {
                    AppUtils.prepareRequest(false);
                    SalonRepository.getInstance().loadPaidStatus(new PaidFeatureCallback(id, onAllowed, onDenied, context));
                } else {
                    if (isFeatureAllowed(context, id)) {
                        onAllowed.run();
                    } else {
                        onDenied.run();
                        AppUtils.showMessage(context, R.string.available_online_only);
                    }
                }
            }
        } else {
            callback.call(Boolean.TRUE);
        }
    }

    /**
     * Never returns null from the preferences-missing branch. A missing key yields an empty
     * BradaVel, which isFeatureAllowed treats as allowing everything.
     */
    public static BradaVel loadFeatures(Context context) {
        if (cache == null) {
            SharedPreferences sp = context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
            if (sp.contains(getPrefsKey())) {
                String s = sp.getString(getPrefsKey(), "");
                cache = GsonCustomFactory.getGson().fromJson(s, BradaVel.class);
            } else {
                cache = new BradaVel();
            }
        }

        return cache;
    }

    /**
     * Ids absent from the map default to allowed.
     */
    public static boolean isFeatureAllowed(Context context, String id) {
        AbstractMap features = loadFeatures((context));
        if (features != null && features.containsKey(id)) {
            return ((BradaVel.Feature) features.get(id)).allowed;
        }
        return true;
    }

}
