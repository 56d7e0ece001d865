/*
 * Handles the reply to a Master request made from AvitoSettingsActivity: on failure it sets
 * integrationSwitch back to the opposite of enabled, and on success it does nothing.
 */
package app.avito;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;
import ru.dalvetix.screens.avito.AvitoSettingsActivity;

public final class MasterCallback implements Callback<Master> {
    public final AvitoSettingsActivity activity;
    public final boolean enabled;

    public MasterCallback(AvitoSettingsActivity avitoSettingsActivity, boolean enabled) {
        this.activity = avitoSettingsActivity;
        this.enabled = enabled;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        // agreeListener.enabled is cleared around setChecked and then set to true, whatever value
        // it held before.
        this.activity.agreeListener.enabled = false;
        this.activity.integrationSwitch.setChecked(!this.enabled);
        this.activity.agreeListener.enabled = true;
    }

    @Override
    public final void success(Master master, Response response) {
    }
}
