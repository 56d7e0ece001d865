/*
 * Handles a click on the confirmation dialog by deleting the discount held by the edit screen. It
 * turns on the loading state, then sends the discount's id and the salon repository's session key,
 * with a local callback wrapped in DiscountDeleteCallback. When the delete succeeds, the edit
 * screen reports RESULT_OK to the screen that opened it and closes.
 */
package app.client.threedays;

import android.app.Activity;
import android.content.DialogInterface;

import app.api.callbacks.DiscountDeleteCallback;
import app.api.callbacks.SalonRepository;
import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Discount;
import ru.dalvetix.screens.discount.EditActionActivity;

import trust.ApiProvider;

public final class DeleteDiscountDialogListener implements DialogInterface.OnClickListener {
    public final EditActionActivity activity;

    public DeleteDiscountDialogListener(EditActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SalonRepository repo = SalonRepository.getInstance();
        Discount discount = this.activity.discount;
        Callback<Discount> callback = new Callback<Discount>() {
            @Override
            public void success(Discount discount, Response response) {
                DeleteDiscountDialogListener.this.activity.setResult(Activity.RESULT_OK);
                DeleteDiscountDialogListener.this.activity.finish();
            }

            @Override
            public void failure(RetrofitError error) {
            }
        };
        AppUtils.setLoading(true);
        ApiProvider.getInstance().deleteDiscount(discount.id, repo.getSessionKey(), new DiscountDeleteCallback(callback));
    }
}
