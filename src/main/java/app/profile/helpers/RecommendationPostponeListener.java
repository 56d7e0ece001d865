/*
 * Dialog button handler that postpones a recommendation. It stores false under RecommendManager's
 * photos-count key in the "salon_preferences" file, then asks the held activity to redraw its
 * recommendations.
 */
package app.profile.helpers;

import android.content.Context;
import android.content.DialogInterface;

import marketplace.RecommendManager;

import ru.dalvetix.SalonApp;
import ru.dalvetix.screens.profile.RecommendationActivity;

public final class RecommendationPostponeListener implements DialogInterface.OnClickListener {
    public final RecommendationActivity activity;

    public RecommendationPostponeListener(RecommendationActivity recommendationActivity) {
        this.activity = recommendationActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // commit() writes synchronously, so renderRecommendations below already reads the stored
        // false value.
        SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit().putBoolean(RecommendManager.getPhotosCountKey(), false).commit();
        this.activity.renderRecommendations();
    }
}
