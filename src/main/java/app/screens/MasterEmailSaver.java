/*
 * Sends the email typed in the profile form to the server as the master[email] parameter with the
 * session key, but only when the fragment allows online work. On success the fragment's master
 * takes the email the server returns.
 */
package app.screens;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.MasterSaveCallback3;
import app.api.callbacks.SalonRepository;
import ru.dalvetix.model.Master;
import trust.ApiProvider;

public final class MasterEmailSaver implements Runnable {
    public final MasterProfileFragment fragment;

    public MasterEmailSaver(final MasterProfileFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        if (this.fragment.isOnlineAllowed()) {
            final SalonRepository repository = SalonRepository.getInstance();
            final String email = this.fragment.binding.emailEdit.getText().toString();
            final Callback<Master> callback = new Callback<Master>() {
                @Override
                public final void success(final Master master, final Response response) {
                    // Stores the server's value, not the typed text.
                    MasterEmailSaver.this.fragment.master.email = master.email;
                }

                // This callback does nothing on failure, so the local master keeps its old email.
                @Override
                public final void failure(final RetrofitError retrofitError) {
                }
            };
            final HashMap<String, String> params = new HashMap<>();
            params.put("master[email]", email);
            ApiProvider.getApi().putMaster(repository.getSessionKey(), params, new MasterSaveCallback3(callback));
        }
    }
}
