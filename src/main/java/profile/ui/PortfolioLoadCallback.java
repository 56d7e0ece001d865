/*
 * Receives the master's photo list from the server and passes it, together with the locally stored
 * photos, to deleteRemovedModels, then redraws the portfolio from local data. Failure does
 * nothing. On the online path loadPortfolio is called only from this success, so after a failure
 * the view gets no portfolio.
 */
package profile.ui;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.data.SalonQueries;

import ru.dalvetix.model.GlobalData;

public final class PortfolioLoadCallback implements Callback {
    public final PortfolioPresenter presenter;

    public PortfolioLoadCallback(PortfolioPresenter portfolioPresenter) {
        this.presenter = portfolioPresenter;
    }

    @Override
    public final void success(Object obj, Response response) {
        PortfolioPresenter portfolioPresenter = this.presenter;
        // The response body is cast to ArrayList; any other type throws ClassCastException before
        // local data changes.
        SalonQueries.deleteRemovedModels(SalonQueries.getPhotosForMaster(GlobalData.getInstance().getCurrentMaster()), (ArrayList) obj);
        portfolioPresenter.loadPortfolio();
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
    }
}
