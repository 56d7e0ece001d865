/*
 * Makes the stored partner offers match the server's list. A stored offer matched by an incoming
 * one is kept, any other stored offer is deleted, and every incoming offer is saved; the list is
 * then forwarded. The deletes and saves run inside one ActiveAndroid transaction.
 */
package app.api.callbacks;

import com.activeandroid.ActiveAndroid;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.data.SalonQueries;
import app.ui.CallbackAdapter;
import app.util2.AppUtils;
import ru.dalvetix.model.PartnerOffer;

public final class PartnerOffersSyncCallback extends SalonRepository.ApiCallback {
    public final Callback callback;

    public PartnerOffersSyncCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }

    @Override
    public final void success(Object object, Response response) {
        ArrayList offers = (ArrayList)object;
        AppUtils.showProgress(false);
        List list = SalonQueries.getPartnerOffers();
        // Whatever stays in the stored list is no longer offered by the server
        for (PartnerOffer partnerOffer : (ArrayList<PartnerOffer>)offers) {
            // CallbackAdapter, built from the incoming offer, decides the match. Only the first
            // match is removed from the working list, not from the database. For example, with
            // server offers A and B and stored offers A and C, only C remains to be deleted.
            PartnerOffer partnerOffer2 = (PartnerOffer)AppUtils.findFirst(list, new CallbackAdapter(partnerOffer, 10));
            if (partnerOffer2 != null) {
                list.remove(partnerOffer2);
            }
        }
        // setTransactionSuccessful comes after every delete and save, so ending the transaction
        // commits all of them together.
        ActiveAndroid.beginTransaction();
        for (PartnerOffer partnerOffer : (List<PartnerOffer>)list) {
            partnerOffer.delete();
        }
        SalonQueries.saveAllInTransaction(offers);
        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();
        this.callback.success(offers, response);
    }
}
