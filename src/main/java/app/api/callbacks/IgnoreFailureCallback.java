/*
 * Overrides failure with an empty body, so errors skip the QuietApiCallback failure handling.
 */
package app.api.callbacks;

import retrofit.RetrofitError;

public final class IgnoreFailureCallback extends SalonRepository.QuietApiCallback<Object> {
    @Override
    public final void failure(final RetrofitError retrofitError) {
    }
}
