package orders;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import app.api.callbacks.SalonRepository;
import app.cache.AsyncRequestCache;
import app.requests.MasterDateRange;

import retrofit.Callback;

import ru.dalvetix.model.Master;

/**
 * Slots open for online booking of one master over a range of days, by day, kept until cleared.
 * Requests for the same master and days made while one is running share its answer.
 */
public final class OrderSlotsLoader extends AsyncRequestCache<MasterDateRange, Map<Date, ArrayList<Integer>>> {
    public static OrderSlotsLoader instance;

    public static OrderSlotsLoader getInstance() {
        if (instance == null) {
            instance = new OrderSlotsLoader();
        }
        return instance;
    }

    /**
     * Drops the stored slots of this master and range, so the next load asks the server again.
     */
    public void clear(Master master, Date from, Date to) {
        remove(new MasterDateRange(master, from, to));
    }

    public void load(Master master, Date from, Date to, Callback<Map<Date, ArrayList<Integer>>> callback) {
        get(new MasterDateRange(master, from, to), callback);
    }

    @Override
    public void fetch(MasterDateRange range, Callback<Map<Date, ArrayList<Integer>>> callback) {
        SalonRepository.getInstance().loadFreeSlotsPublic(range.master.id, -1, range.startDate, range.endDate, callback);
    }
}
