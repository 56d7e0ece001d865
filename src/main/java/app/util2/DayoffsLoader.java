package app.util2;

import java.util.Date;

import retrofit.Callback;
import ru.dalvetix.model.Dayoffs;
import ru.dalvetix.model.Master;

/**
 * Loads a master's days off for a period through the shared DayoffCache, so that equal
 * requests are answered once.
 */
public final class DayoffsLoader {
    private static DayoffsLoader instance;

    public static synchronized DayoffsLoader getInstance() {
        if (instance == null) {
            instance = new DayoffsLoader();
        }
        return instance;
    }

    /** The days off of the master between the two dates; a null master means the signed-in one. */
    public void getAllDayoffs(Master master, Date from, Date to, Callback<Dayoffs> callback) {
        DayoffCache.getInstance().fetch(master, from, to, callback);
    }
}
