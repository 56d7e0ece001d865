/*
 * Retrofit callback that stores a copy of the loaded user, cast to Master, on the owning
 * MasterProfileFragment. The form is refilled only while the fragment has an activity, and a
 * failure changes nothing.
 */
package app.screens;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;

public final class MasterLoadCallback implements Callback {

    public final MasterProfileFragment owner;

    public MasterLoadCallback(MasterProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void success(Object result, Response response) {
        User user = (User) result;
        this.owner.master = ((Master) user).copy();
        if (this.owner.getActivity() != null) {
            this.owner.fillForm();
        }
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
    }
}
