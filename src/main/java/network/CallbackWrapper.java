/*
 * On success with a current master, one transaction deletes that master's stored dispatches and
 * saves the received ones; then the parent's handling and the wrapped callback run. With no
 * master, nothing is stored but both callbacks still run. A failure skips the database and goes to
 * the parent, then to the wrapped callback.
 */
package network;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;

import java.util.List;

import app.api.callbacks.SalonRepository;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.bravaza.BravaZa;

/**
 * Receives the master's SMS dispatches from the server, replaces the local BravaZa rows of the
 * current master with them, then hands the list to the wrapped callback.
 */
public final class CallbackWrapper extends SalonRepository.ApiCallback<List<BravaZa>> {
    public final Callback<List<BravaZa>> callback;

    public CallbackWrapper(Callback<List<BravaZa>> callback) {
        this.callback = callback;
    }

    @Override
    public final void success(List<BravaZa> dispatches, Response response) {
        Master master = GlobalData.getInstance().getCurrentMaster();
        if (master != null) {
            // If a delete or save throws, endTransaction runs without the success mark, so the old
            // rows stay and neither callback is called.
            ActiveAndroid.beginTransaction();
            try {
                new Delete().from(BravaZa.class).where("MasterId = ?", master.id).execute();
                for (BravaZa dispatch : dispatches) {
                    // Tagging each row lets the next delete by MasterId remove it.
                    dispatch.masterId = master.id;
                    dispatch.save();
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
        super.success(dispatches, response);
        callback.success(dispatches, response);
    }

    @Override
    public final void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
