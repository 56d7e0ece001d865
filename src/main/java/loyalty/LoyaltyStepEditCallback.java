/*
 * Retrofit callback for the loyalty step edit screen. When the response succeeds, the screen
 * reports RESULT_OK to whatever opened it and then closes.
 */
package loyalty;

import android.app.Activity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.LoyaltyProgramStep;
import ru.dalvetix.screens.loyalty.LoyaltyStepEditActivity;

public final class LoyaltyStepEditCallback implements Callback<LoyaltyProgramStep> {

    public final LoyaltyStepEditActivity activity;

    public LoyaltyStepEditCallback(LoyaltyStepEditActivity activity) {this.activity = activity;}

    @Override
    public void success(LoyaltyProgramStep loyaltyProgramStep, Response response) {
        // The result is set before finish so that the caller receives it.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void failure(RetrofitError error) {

    }
}
