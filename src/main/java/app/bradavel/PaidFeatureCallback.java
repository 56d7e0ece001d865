/*
 * Carries the result of a paid-status request back to BradaVelManager.checkFeature by running one
 * of two runnables. A feature counts as denied only when the map has its id with allowed false. A
 * null map or an absent id runs onAllowed.
 */
package app.bradavel;

import android.content.Context;

import java.util.AbstractMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.BradaVel;

public final class PaidFeatureCallback implements Callback {

    public final String featureId;
    public final Runnable onAllowed;
    public final Runnable onDenied;
    public final Context context;

    public PaidFeatureCallback(String featureId, Runnable onAllowed, Runnable onDenied, Context context) {
        this.featureId = featureId;
        this.onAllowed = onAllowed;
        this.onDenied = onDenied;
        this.context = context;
    }

    @Override
    public final void success(Object o, Response response) {
        // The server response is itself a BradaVel, read as a map from feature id to Feature. This
        // method only reads the response.
        AbstractMap features = (BradaVel) o;
        if (features != null && features.containsKey(featureId)
                && !((BradaVel.Feature) features.get(featureId)).allowed) {
            onDenied.run();
        } else {
            onAllowed.run();
        }
    }

    @Override
    public final void failure(RetrofitError error) {
        // On request failure, the decision falls back to the stored map from loadFeatures. A
        // feature denied there stays denied offline.
        AbstractMap features = BradaVelManager.loadFeatures(context);
        if (features != null && features.containsKey(featureId)
                && !((BradaVel.Feature) features.get(featureId)).allowed) {
            onDenied.run();
        } else {
            onAllowed.run();
        }
    }
}
