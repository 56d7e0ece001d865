/*
 * Lists the marketplace recommendations from RecommendManager as rows, each with a fix button and,
 * for two known keys, an ignore button. Pressing fix ends the screen with RESULT_OK and the row's
 * key in an extra, leaving the caller to act on it. An ignore button opens a confirmation dialog.
 * Its yes button goes to a disable listener for the service-name key and to a postpone listener
 * for the photo key.
 */
package ru.dalvetix.screens.profile;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import marketplace.RecommendManager;

import app.screens.NoOpClickListener;
import app.profile.helpers.RecommendationDisableListener;
import app.profile.helpers.RecommendationPostponeListener;

import ru.dalvetix.R;
import ru.dalvetix.model.MPRecommendations;
import ru.dalvetix.screens.BaseScreenActivity;

public class RecommendationActivity extends BaseScreenActivity {
    public static final int defaultValue = 0;
    public LinearLayout recommendationsLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommentations);
        initAnalytics();
        setActionBarTitle(getString(R.string.profile_catalogue_recommendations));
        recommendationsLayout = (LinearLayout) findView(R.id.layout);
        renderRecommendations();
    }

    public final void renderRecommendations() {
        // Clearing first lets this method run again without duplicating rows.
        recommendationsLayout.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(RecommendationActivity.this);
        MPRecommendations recommendations = RecommendManager.getRecommendations();

        // An empty recommendation map leaves nothing to show, so the screen is finished.
        if (recommendations.marketplace_recommendations.isEmpty()) {
            finish();
        }
        // One handler serves every row by reading the key from the tapped button's tag, which is
        // set below.
        View.OnClickListener fixClickHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selected = (String) v.getTag();
                Intent data = new Intent();
                // The extra carries the map key, such as standardize_service_name, rather than the
                // displayed text.
                data.putExtra("RecommendationActivity.EXTRA_RECOMMENDATION_SELECTED", selected);
                setResult(RESULT_OK, data);
                finish();
            }
        };

        for (String key : recommendations.marketplace_recommendations.keySet()) {
            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.item_marketplace_recommendation, recommendationsLayout, false);
            TextView text = (TextView) layout.findViewById(R.id.text);
            View fixButton = layout.findViewById(R.id.fix_button);
            View ignoreButton = layout.findViewById(R.id.ignore_button);

            // Only these two keys can be dismissed. Their dialogs differ only in the message and
            // the yes listener, and no closes the dialog without action.
            if (key.equals("standardize_service_name")) {
                ignoreButton.setVisibility(View.VISIBLE);
                ignoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(RecommendationActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                .setTitle(R.string.alert_dialog_title)
                                .setMessage(R.string.profile_catalogue_recommendations_service_refuse_text)
                                .setPositiveButton(R.string.alert_dialog_yes, new RecommendationDisableListener(RecommendationActivity.this))
                                .setNegativeButton(R.string.alert_dialog_no, new NoOpClickListener())
                                .show();
                    }
                });
            } else if (key.equals("at_least_10_photo")) {
                ignoreButton.setVisibility(View.VISIBLE);
                ignoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(RecommendationActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                .setTitle(R.string.alert_dialog_title)
                                .setMessage(R.string.profile_catalogue_recommendations_photos_refuse_text)
                                .setPositiveButton(R.string.alert_dialog_yes, new RecommendationPostponeListener(RecommendationActivity.this))
                                .setNegativeButton(R.string.alert_dialog_no, new NoOpClickListener())
                                .show();
                    }
                });
            } else {
                // Any other key hides the ignore button, leaving fix as the only action.
                ignoreButton.setVisibility(View.GONE);
            }
            fixButton.setTag(key);
            fixButton.setOnClickListener(fixClickHandler);
            // The row text is the map value stored under the key.
            text.setText(recommendations.marketplace_recommendations.get(key));

            recommendationsLayout.addView(layout);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Every item is reported as handled, but only Home acts, by going back.
                onBackPressed();
                break;
        }
        return true;
    }
}
