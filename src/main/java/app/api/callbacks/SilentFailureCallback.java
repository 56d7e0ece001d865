/*
 * Ends requests quietly: failure does nothing, not even the base class's handling.
 */
package app.api.callbacks;

import retrofit.RetrofitError;

/**
 * Callback that fails silently.
 */
public final class SilentFailureCallback extends SalonRepository.QuietApiCallback<Object> {
    @Override
    public final void failure(RetrofitError error) {
    }
}
