/*
 * Passes a page of partner offers straight to the wrapped callback without storing anything.
 * Failures get base handling and are then forwarded.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.PartnerOfferPagination;
import app.util2.AppUtils;

public final class PartnerOfferCallback extends SalonRepository.ApiCallback<PartnerOfferPagination> {

    public final Callback callback;

    public PartnerOfferCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(PartnerOfferPagination partnerOfferPagination, Response response) {
        AppUtils.setLoadingVisible(false);
        // Unlike most sibling callbacks, nothing is saved locally; the page object reaches the
        // caller unchanged.
        callback.success(partnerOfferPagination, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

}
