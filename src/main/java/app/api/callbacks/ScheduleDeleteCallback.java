/*
 * After the server deletes a master's schedule for one date, removes matching ScheduleSlots rows
 * from the local ActiveAndroid table and forwards the server's string. Failures get base handling
 * and are forwarded.
 */
package app.api.callbacks;

import com.activeandroid.query.Delete;

import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;
import ru.dalvetix.model.ScheduleSlots;
import app.util2.AppUtils;

public final class ScheduleDeleteCallback extends SalonRepository.ApiCallback<String> {

    public final Master master;
    public final Date date;
    public final Callback callback;

    public ScheduleDeleteCallback(Master master, Date date, Callback callback) {
        this.master = master;
        this.date = date;
        this.callback = callback;
    }

    @Override
    public void success(String result, Response response) {
        AppUtils.setLoadingVisible(false);

        // Find and delete schedule for given parameters
        new Delete().from(ScheduleSlots.class).where("MasterId=? AND Date=?",
                master.id, date.getTime()).execute();
        // The match uses date.getTime(), epoch milliseconds, so only rows stored with exactly that
        // instant are removed; a different time on the same calendar day does not match.
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

}
