/*
 * Dialog button handler that turns a recommendation off. It stores false under RecommendManager's
 * services-names key in the "salon_preferences" file, then asks the held activity to redraw its
 * recommendations.
 */
package app.profile.helpers;

import android.content.Context;
import android.content.DialogInterface;

import marketplace.RecommendManager;

import ru.dalvetix.SalonApp;
import ru.dalvetix.screens.profile.RecommendationActivity;

public final class RecommendationDisableListener implements DialogInterface.OnClickListener {
    public final RecommendationActivity activity;

    public RecommendationDisableListener(RecommendationActivity recommendationActivity) {
        this.activity = recommendationActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // commit() writes synchronously, so the new flag is already saved when
        // renderRecommendations runs on the next line.
        SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit().putBoolean(RecommendManager.getServicesNamesKey(), false).commit();
        this.activity.renderRecommendations();
    }
}
