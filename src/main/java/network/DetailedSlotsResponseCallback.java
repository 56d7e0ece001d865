package network;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import app.api.callbacks.SalonRepository;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.MasterSlot;

/**
 * Hands the slot grid of a date range (date → every slot with its state) to the loader's callback;
 * errors are reported quietly (no dialog) before the callback gets them.
 */
public final class DetailedSlotsResponseCallback extends SalonRepository.QuietApiCallback<Map<Date, ArrayList<MasterSlot>>> {
    public final Callback<Map<Date, ArrayList<MasterSlot>>> callback;

    public DetailedSlotsResponseCallback(Callback<Map<Date, ArrayList<MasterSlot>>> callback) {
        this.callback = callback;
    }

    @Override
    public void success(Map<Date, ArrayList<MasterSlot>> slots, Response response) {
        super.success(slots, response);
        callback.success(slots, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
