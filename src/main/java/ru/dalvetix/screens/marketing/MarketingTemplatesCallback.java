/*
 * Handles the templates fetched after the add button is tapped. It keeps only the types listed in
 * SalonRepository.allEventTypes and opens the add screen with them as JSON under request code
 * 8482. MarketingSettingsActivity handles that request's OK result.
 */
package ru.dalvetix.screens.marketing;

import android.content.Intent;

import java.util.LinkedHashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.MarketingTemplates;

import app.api.callbacks.SalonRepository;

public final class MarketingTemplatesCallback implements Callback<MarketingTemplates> {

    public final MarketingSettingsActivity activity;

    public MarketingTemplatesCallback(final MarketingSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void success(MarketingTemplates marketingTemplates, Response response) {
        // LinkedHashMap keeps the server's key order, and the add screen builds its rows in this
        // order.
        final LinkedHashMap<String, MarketingTemplates.TemplateSet> types = new LinkedHashMap<>();
        for (String t : marketingTemplates.types.keySet()) {
            if (SalonRepository.allEventTypes.contains(t)) {
                types.put(t, marketingTemplates.types.get(t));
            }
        }
        // The filtered map replaces the received one before serialization, so unknown types never
        // reach the add screen.
        marketingTemplates.types = types;
        activity.startActivityForResult(
                new Intent(
                        activity,
                        MarketingNotificationAddActivity.class
                ).putExtra(
                        MarketingNotificationAddActivity.EXTRA_SMS_SETTINGS,
                        GsonCustomFactory.getGson().toJson(marketingTemplates)
                ),
                8482
        );
    }

    /**
     * Failure is ignored, so the add screen does not open.
     */
    @Override
    public final void failure(RetrofitError error) {

    }
}
