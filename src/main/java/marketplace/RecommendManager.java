/*
 * Keeps the marketplace recommendations for the current master in memory and in the
 * salon_preferences store as JSON, keyed by master id. getRecommendations loads them lazily on
 * first use, then removes the two recommendations whose per-master show flags are off.
 * saveRecommendations replaces the cache and writes it straight back.
 */
package marketplace;

import android.content.Context;
import android.content.SharedPreferences;

import ru.dalvetix.SalonApp;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MPRecommendations;

public final class RecommendManager {

    /**
     * This is filled only while null. After the first load it is returned as is, even if the
     * current master changes and with it the key.
     */
    public static MPRecommendations cachedRecommendations;

    public static MPRecommendations getRecommendations() {

        if (cachedRecommendations == null) {
            SharedPreferences sharedPreferences = SalonApp.instance.getSharedPreferences(
                    "salon_preferences", Context.MODE_PRIVATE);
            if (sharedPreferences.contains(getRecommendationsKey())) {
                String savedRecomendations = sharedPreferences.getString(getRecommendationsKey(), "");
                cachedRecommendations = GsonCustomFactory.getGson().fromJson(savedRecomendations, MPRecommendations.class);
            }
            // Covers both a missing key and JSON that parses to null, so callers always get an
            // object.
            if (cachedRecommendations == null) {
                cachedRecommendations = new MPRecommendations();
            }
        }

        // copyRec is the cached object itself, not a copy. These removals therefore also change
        // the cache and last until it is replaced.
        MPRecommendations copyRec = cachedRecommendations;
        // Drop recommendations whose display flag is switched off
        if (!SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).
                getBoolean(getServicesNamesKey(), true)) {
            copyRec.marketplace_recommendations.remove("standardize_service_name");
        }

        // Both flags default to true, so a master who never set them keeps both entries.
        if (!SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).
                getBoolean(getPhotosCountKey(), true)) {
            copyRec.marketplace_recommendations.remove("at_least_10_photo");
        }

        return copyRec;
    }

    public static void saveRecommendations(MPRecommendations recommendations) {
        cachedRecommendations = recommendations;
        // commit writes synchronously and returns only once the preference file is written.
        SalonApp.instance.getSharedPreferences("salon_preferences",
                Context.MODE_PRIVATE).edit().putString(getRecommendationsKey(),
                GsonCustomFactory.getGson().toJson(cachedRecommendations)).commit();
    }

    public static String getServicesNamesKey() {
        return "RecommendManager.KEY_MP_SHOW_SERVICES_NAMES_REC" +
                (GlobalData.getInstance().getCurrentMaster() != null ?
                        GlobalData.getInstance().getCurrentMaster().id
                        : "");
    }

    public static String getPhotosCountKey() {
        return "RecommendManager.KEY_MP_SHOW_PHOTOS_COUNT_REC" +
                (GlobalData.getInstance().getCurrentMaster() != null ?
                        GlobalData.getInstance().getCurrentMaster().id
                        : "");
    }

    /**
     * Example: a current master with id 42 gives RecommendManager.KEY_MP_RECOMMENDATIONS42. With
     * no current master the suffix is empty.
     */
    public static String getRecommendationsKey() {
        return "RecommendManager.KEY_MP_RECOMMENDATIONS" +
                (GlobalData.getInstance().getCurrentMaster() != null ?
                        GlobalData.getInstance().getCurrentMaster().id
                        : "");
    }
}
