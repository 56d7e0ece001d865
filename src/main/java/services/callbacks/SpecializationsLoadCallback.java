/*
 * Retrofit callback for loading specializations. On success it saves the returned list in one
 * transaction and then asks the activity to render. On failure it passes the error to the
 * SalonRepository singleton's handler with the flag set to true.
 */
package services.callbacks;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import ru.eldenex.screens.profile.screens.services.NPSpecializationsActivity;

public final class SpecializationsLoadCallback implements Callback {
    public final NPSpecializationsActivity activity;

    @Override
    public final void success(Object list, Response response) {
        // The response body is cast to List, so a body of any other type throws ClassCastException
        // before anything is rendered.
        SalonQueries.saveAllInTransaction((List) list);
        NPSpecializationsActivity a = activity;
        a.renderSpecializations();
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        SalonRepository.getInstance().handleApiError(retrofitError, true);
    }

    public SpecializationsLoadCallback(NPSpecializationsActivity activity) {
        this.activity = activity;
    }
}
