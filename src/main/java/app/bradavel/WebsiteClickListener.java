/*
 * Positive-button action of PaidFeatureDialog that opens the feature's page in WebViewActivity.
 * Because it replaces the dialog's default listener, the dialog stays open.
 */
package app.bradavel;

import android.content.Intent;
import android.view.View;

import app.api.callbacks.SalonRepository;

import ru.dalvetix.screens.WebViewActivity;

public final class WebsiteClickListener implements View.OnClickListener {

    public final PaidFeatureDialog fragment;

    public WebsiteClickListener(PaidFeatureDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getContext(), WebViewActivity.class);
        String feature = fragment.getFeatureId();
        String key = SalonRepository.getInstance().getSessionKey();
        // For example, session key abc with feature online_ordering ends the query with
        // session_key=abc&paid_function=online_ordering.
        String query = String.format("https://service.example/masters/me?session_key=%s&paid_function=%s", key, feature);
        intent.putExtra("url_extra", query);
        fragment.startActivity(intent);
    }

}
