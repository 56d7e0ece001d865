/*
 * Reads the promo code from the server's JSON reply, stores it trimmed on the partner offer and
 * passes it to the wrapped callback.
 */
package app.api.callbacks;

import com.google.gson.JsonElement;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.PartnerOffer;

import app.util2.AppUtils;

public final class PromoCodeCallback extends SalonRepository.ApiCallback {
  private final PartnerOffer offer;
  private final Callback callback;

  public PromoCodeCallback(PartnerOffer offer, Callback callback) {
    this.offer = offer;
    this.callback = callback;
  }

  @Override
  public void failure(RetrofitError error) {
    super.failure(error);
    callback.failure(error);
  }

  @Override
  public void success(Object o, Response response) {
    final JsonElement root = (JsonElement) o;
    AppUtils.finishRequest(false);
    final String promo = root.getAsJsonObject()
        .getAsJsonPrimitive("promocode")
        .getAsString();
    // Only the stored copy is trimmed; the callback receives the string as the server sent it, so
    // " ABC " is saved as "ABC" but delivered with its spaces.
    offer.promocode = promo.trim();
    offer.save();
    callback.success(promo, response);
  }
}
