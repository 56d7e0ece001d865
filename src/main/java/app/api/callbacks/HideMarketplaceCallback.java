/*
 * After the server confirms hiding, marks the current master's marketplace status as hidden and
 * saves it, then forwards the raw JSON reply; with no current master only the forward happens.
 */
package app.api.callbacks;

import com.google.gson.JsonElement;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

import app.util2.AppUtils;

public final class HideMarketplaceCallback extends SalonRepository.ApiCallback<JsonElement> {
	public final Callback callback;

	@Override
	public final void success(final JsonElement statusObj, final Response response) {
		AppUtils.setLoading(false);

		final Master master = GlobalData.getInstance().getCurrentMaster();
		if (master != null) {
			master.marketplace_status = Master.MarketplaceStatus.hidden;
			master.saveWithReferences();
		}

		callback.success(statusObj, response);
	}

	public HideMarketplaceCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public final void failure(final RetrofitError error) {
		AppUtils.setLoading(false);

		// Base handling is skipped for a 422 reply and when there is no error or no HTTP response,
		// such as a network failure; the client is told in every case.
		if (error != null && error.getResponse() != null && error.getResponse().getStatus() != 422) {
			super.failure(error);
		}
		callback.failure(error);
	}
}
