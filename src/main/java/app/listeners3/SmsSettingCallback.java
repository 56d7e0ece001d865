/*
 * Retrofit callback for one SmsSetting request that runs onComplete on both success and failure.
 * On failure, it first sets the shared state's enabled flag to false, so code run by onComplete
 * already sees it.
 */
package app.listeners3;

import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.screens.ImportContactsActivity;

public final class SmsSettingCallback implements retrofit.Callback<SmsSetting> {
    public final Runnable onComplete;
    public final ImportContactsActivity.SelectionState state;

    public SmsSettingCallback(Runnable onComplete, ImportContactsActivity.SelectionState state) {
        this.onComplete = onComplete;
        this.state = state;
    }

    @Override
    public final void failure(RetrofitError error) {
        state.enabled = false;
        onComplete.run();
    }

    @Override
    public final void success(SmsSetting setting, Response response) {
        onComplete.run();
    }
}
