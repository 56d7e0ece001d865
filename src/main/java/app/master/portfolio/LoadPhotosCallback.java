/*
 * Reconciles the locally stored portfolio photos with the list the server returns. On success the
 * stored photos of the current master are passed with the server list to
 * SalonQueries.deleteRemovedModels, and then the fragment's portfolio view is rebuilt. On failure
 * nothing happens, so the view keeps what it already showed.
 */
package app.master.portfolio;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.data.SalonQueries;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Photo;

public final class LoadPhotosCallback implements Callback {

    public final PortfolioStepFragment fragment;

    public LoadPhotosCallback(PortfolioStepFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void success(Object o, Response response) {
        // Relies on the response body being a list of Photo; the unchecked cast does not check the
        // element type.
        ArrayList<Photo> photos = (ArrayList<Photo>) o;
        List<Photo> forRemove = SalonQueries.getPhotosForMaster(GlobalData.getInstance().getCurrentMaster());
        SalonQueries.deleteRemovedModels(forRemove, photos);
        PortfolioStepFragment.refreshPortfolio(fragment);
    }

    @Override
    public void failure(RetrofitError error) {

    }
}
