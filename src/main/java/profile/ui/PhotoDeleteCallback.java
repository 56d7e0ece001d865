/*
 * Handles the server reply to deleting a portfolio photo. On success the matching local record is
 * removed by id. On failure the portfolio view is rebuilt from local records, which this callback
 * has not changed.
 */
package profile.ui;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.data.SalonQueries;

public final class PhotoDeleteCallback implements Callback<Object> {
    public final PortfolioPresenter presenter;
    public final int photoId;

    public PhotoDeleteCallback(PortfolioPresenter portfolioPresenter, int i) {
        this.presenter = portfolioPresenter;
        this.photoId = i;
    }

    @Override
    public final void success(Object obj, Response response) {
        int i = this.photoId;
        SalonQueries.deletePhoto(i);
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        this.presenter.loadPortfolio();
    }
}
