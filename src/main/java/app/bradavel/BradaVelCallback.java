/*
 * Receives the paid-status response that PaidFeatureDialog requests on later resumes. On success
 * it casts the result to BradaVel, and on failure it takes no action.
 */
package app.bradavel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.BradaVel;

public final class BradaVelCallback implements Callback {

    @Override
    public final void success(Object response, Response response2) {
        BradaVel features = (BradaVel) response;
    }

    @Override
    public final void failure(RetrofitError error) {
    }

}
