/*
 * Saves the unread count from an OfferReadStatus reply in the "salon_preferences" shared
 * preferences, then forwards the status to the wrapped callback.
 */
package app.api.callbacks;

import android.content.Context;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.OfferReadStatus;

import app.util2.AppUtils;

public final class UnreadCountCallback extends SalonRepository.ApiCallback {
  /**
   * Gives the Context used to open the preferences.
   */
  final SalonRepository syncController;
  final Callback callback;

  public UnreadCountCallback(SalonRepository syncController, Callback callback) {
    this.syncController = syncController;
    this.callback = callback;
  }

  @Override
  public void failure(RetrofitError error) {
    super.failure(error);
    callback.failure(error);
  }

  @Override
  public void success(Object o, Response response) {
    final OfferReadStatus status = (OfferReadStatus) o;
    // commit() writes synchronously on the calling thread, so the count is stored before the
    // callback runs.
    syncController.getContext()
        .getSharedPreferences("salon_preferences", Context.MODE_PRIVATE)
        .edit()
        .putInt("PartnerListFragment.KEY_UNREAD_COUNT", status.unread)
        .commit();
    AppUtils.finishRequest(false);
    callback.success(status, response);
  }
}
