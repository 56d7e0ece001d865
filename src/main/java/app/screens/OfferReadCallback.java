/*
 * Retrofit callback that, once the request succeeds, casts the body to OfferReadStatus and tells
 * the navigation drawer's adapter its data changed so the drawer list redraws; failures do
 * nothing.
 */
package app.screens;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.OfferReadStatus;
import ru.dalvetix.screens.fragments.NavigationDrawerFragment;

public final class OfferReadCallback implements Callback {
    public final NavigationDrawerFragment fragment;

    @Override
    public final void success(Object o, Response response) {
        OfferReadStatus status = (OfferReadStatus) o;
        fragment.navigationAdapter.notifyDataSetChanged();
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
    }

    public OfferReadCallback(NavigationDrawerFragment navigationDrawerFragment) {
        this.fragment = navigationDrawerFragment;
    }
}
