/*
 * Turns a JSON object of subscription prices into a list of TariffData, one per period, and hands
 * that list, not the raw JSON, to the wrapped callback.
 */
package app.api.callbacks;

import app.util2.AppUtils;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import paywall.confirm.TariffData;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class SubscriptionPriceCallback extends SalonRepository.ApiCallback<JsonObject> {
    public SubscriptionPriceCallback(final Callback callback) {
        this.delegate = callback;
    }

    public final Callback delegate;

    @Override
    public final void success(final JsonObject jsonObject, final Response response) {
        int n = 0;
        AppUtils.showProgress(false);
        final ArrayList<TariffData> list = new ArrayList<>();
        // The two lists are parallel: index 0 pairs month with 1, index 1 pairs half_year with 6,
        // and index 2 pairs year with 12.
        final List<String> asList = Arrays.asList("month", "half_year", "year");
        final List<Integer> asList2 = Arrays.asList(1, 6, 12);
        // one tariff per period key, with its length in months
        for (; n < asList.size(); n++) {
            // Each period key must map to an object with cost_per_week, cost and profit_percents;
            // Gson returns null for a missing key, and the next read then throws.
            final JsonObject asJsonObject = jsonObject.getAsJsonObject(asList.get(n));
            list.add(new TariffData(asList2.get(n).intValue(),
                    asJsonObject.getAsJsonPrimitive("cost_per_week").getAsFloat(),
                    asJsonObject.getAsJsonPrimitive("cost").getAsFloat(),
                    asJsonObject.getAsJsonPrimitive("profit_percents").getAsInt()));
        }
        this.delegate.success(list, response);
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        this.delegate.failure(retrofitError);
        super.failure(retrofitError);
    }
}
