/*
 * After the server accepts a marketplace request, updates the current master's status locally,
 * saves it and forwards the raw JSON reply; with no current master only the forward happens.
 */
package app.api.callbacks;

import com.google.gson.JsonElement;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

import app.util2.AppUtils;

public final class MarketplaceStatusCallback extends SalonRepository.ApiCallback<JsonElement> {
	public final Callback callback;

	@Override
	public final void success(final JsonElement statusObj, final Response response) {
		AppUtils.setLoading(false);

		final Master master = GlobalData.getInstance().getCurrentMaster();
		if (master != null) {
			// Status becomes in_review when the effective status was out or rejected, and approved
			// in every other case; for example rejected gives in_review, while in_review or hidden
			// gives approved.
			master.marketplace_status = master.getEffectiveMarketplaceStatus() == Master.MarketplaceStatus.out || master.getEffectiveMarketplaceStatus() == Master.MarketplaceStatus.rejected ? Master.MarketplaceStatus.in_review : Master.MarketplaceStatus.approved;
			master.saveWithReferences();
		}

		callback.success(statusObj, response);
	}

	public MarketplaceStatusCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public final void failure(final RetrofitError error) {
		AppUtils.setLoading(false);

		// Base handling is skipped for 422 and when there is no error or HTTP response; the client
		// always hears of the failure.
		if (error != null && error.getResponse() != null && error.getResponse().getStatus() != 422) {
			super.failure(error);
		}
		callback.failure(error);
	}
}
