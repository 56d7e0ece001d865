package app.callbacks;

import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.SalonRepository;
import ru.dalvetix.model.User;
import ru.dalvetix.screens.MainActivity;

/**
 * Chains loading: a loaded user triggers the SMS settings load. A failed user load is skipped
 * silently, and the chain goes on with the SMS settings.
 */
public final class UserLoadCallback implements Callback {
    public final MainActivity activity;

    @Override
    public final void failure(RetrofitError notImportant) {
        SalonRepository.getInstance().loadSmsSettings(new SmsSettingsCallback(activity));
    }

    @Override
    public final void success(Object o, Response response) {
        User user = (User) o;
        MainActivity mainActivity = this.activity;
        int promoCode = MainActivity.DEFAULT_FLAG;
        Objects.requireNonNull(mainActivity);
        SalonRepository.getInstance().loadSmsSettings(new SmsSettingsCallback(mainActivity));
    }

    public UserLoadCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
