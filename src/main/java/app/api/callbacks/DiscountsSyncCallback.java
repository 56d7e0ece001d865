/*
 * Replaces the stored discounts with the server's list and then passes that same list to the
 * wrapped callback; failures run base handling before the client's.
 */
package app.api.callbacks;

import com.activeandroid.query.Delete;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Discount;

import app.data.SalonQueries;
import app.util2.AppUtils;

public final class DiscountsSyncCallback extends SalonRepository.ApiCallback {
	public final Callback callback;

	@Override
	public final void success(final Object model, final Response response) {
		List<Discount> discounts = (List<Discount>) model;

		AppUtils.setLoading(false);

		// Every stored discount is deleted before the new ones are saved, so an empty server list
		// leaves the table empty.
		new Delete().from(Discount.class).execute();
		SalonQueries.saveAllInTransaction(discounts);

		callback.success(discounts, response);
	}

	public DiscountsSyncCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public final void failure(final RetrofitError error) {
		super.failure(error);
		callback.failure(error);
	}
}
