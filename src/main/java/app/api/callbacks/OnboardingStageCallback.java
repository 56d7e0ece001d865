/*
 * Turns a raw map response into an OnboardingStage for the wrapped callback. When the map has a
 * data key, that JSON element is parsed with the app's custom Gson; otherwise the callback gets a
 * default stage built from 0, 0 and false.
 */
package app.api.callbacks;

import com.google.gson.JsonElement;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.OnboardingStage;

public final class OnboardingStageCallback extends SalonRepository.QuietApiCallback {
    private final Callback callback;

    public OnboardingStageCallback(final Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(final Object o, final Response retrofitResponse) {
        final HashMap<String, JsonElement> map = (HashMap<String, JsonElement>) o;
        AppUtils.setLoading(false);

        if (map.containsKey("data")) {
            final JsonElement jsonElement = map.get("data");
            final OnboardingStage stage = GsonCustomFactory.getGson().fromJson(jsonElement, OnboardingStage.class);
            callback.success(stage, retrofitResponse);
        } else {
            callback.success(new OnboardingStage(0, 0, false), retrofitResponse);
        }
    }

    @Override
    public void failure(final RetrofitError retrofitError) {
        // Unlike its sibling callbacks, this one lets the wrapped callback hear of the failure
        // before the quiet base handler runs.
        callback.failure(retrofitError);
        super.failure(retrofitError);
    }
}
