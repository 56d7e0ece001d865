/*
 * Opens the details screen for one partner offer once the full offer list arrives. The list is
 * searched for the first offer that IdMatcher accepts for the stored id. A failed request, or an
 * offer missing from the list, opens nothing.
 */
package notifications;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.IdMatcher;
import ru.dalvetix.model.PartnerOffer;
import ru.dalvetix.screens.partner.PartnerDetailsActivity;

import app.util2.AppUtils;

public final class PartnerOfferCallback implements Callback {
    public final NotificationHandler host;
    public final int offerId;

    public PartnerOfferCallback(NotificationHandler notificationHandler, int i) {
        this.host = notificationHandler;
        this.offerId = i;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
    }

    @Override
    public final void success(Object obj, Response response) {
        ArrayList arrayList = (ArrayList) obj;
        PartnerOffer partnerOffer = (PartnerOffer) AppUtils.findFirst(arrayList, new IdMatcher(this.offerId, 4));
        if (partnerOffer != null) {
            Activity activity = this.host.activity;
            int i = PartnerDetailsActivity.DEFAULT_VALUE;
            Intent intent = new Intent(activity, PartnerDetailsActivity.class);
            // The found offer itself is passed as the extra, not just its id.
            intent.putExtra("PartnerDetailsActivity.EXTRA_OFFER", partnerOffer);
            activity.startActivity(intent);
        }
    }
}
