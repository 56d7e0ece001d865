/*
 * Stores the service payments from a paginated reply and forwards only those it kept, as a new
 * list, to the wrapped callback.
 */
package app.api.callbacks;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Payment;
import ru.dalvetix.model.PaymentPaginationResult;

import helpers.QueryBuilder;
import app.util2.AppUtils;

public final class PaymentsSyncCallback extends SalonRepository.ApiCallback {
	public final Callback callback;

	@Override
	public final void success(final Object model, final Response response) {
		PaymentPaginationResult result = (PaymentPaginationResult) model;

		AppUtils.setLoading(false);

		Callback callback2 = callback;
		// Locally stored payments still new or pending; the LIKE patterns have no wildcards, so
		// they match these two statuses as whole values.
		List<Payment> paymentList = QueryBuilder.from(Payment.class).where("Status LIKE ? OR Status LIKE ?", "new", "pending").execute();
		List<Payment> paymentList2 = new ArrayList<>();
		// Unfinished payments are kept only when they are already stored locally
		for (Payment v : result.service_payments) {
			// For example a paid payment is always saved, and a pending one with id 5 is saved
			// only if a local new or pending payment has id 5; otherwise it is neither saved nor
			// returned.
			if (!v.status.equals("new") && !v.status.equals("pending") || AppUtils.findFirst(paymentList, (Payment stored) -> stored.id == v.id) != null) {
				v.save();
				paymentList2.add(v);
			}
		}
		callback2.success(paymentList2, response);
	}

	public PaymentsSyncCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public final void failure(final RetrofitError error) {
		super.failure(error);
		callback.failure(error);
	}
}
