/*
 * Loads a master's detailed time slots for a set of dates in batches of at most a 30-day span.
 * Dates wait in pendingDates, the batch in flight sits in loadingDates, results go into
 * slotsByDate, and any DaySlots waiting in daySlotsByDate for a date gets its listener called.
 * Each successful response starts the next request, so batches run one after another. A failure
 * moves the batch back to pendingDates and shows a toast.
 */
package app.calendar2;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import app.util2.AppUtils;

import network.DetailedSlotsResponseCallback;
import app.api.callbacks.SalonRepository;

import trust.ApiProvider;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MasterSlot;

public final class MasterSlotsLoader {
    public TreeSet<Date> pendingDates = new TreeSet<>();
    /**
     * The dates of the request in flight; success and failure both empty it.
     */
    public TreeSet<Date> loadingDates = new TreeSet<>();
    public TreeMap<Date, ArrayList<MasterSlot>> slotsByDate = new TreeMap<>();
    public HashMap<Date, DaySlots> daySlotsByDate = new HashMap<>();
    public Context context;
    public int masterId;

    public Callback<Map<Date, ArrayList<MasterSlot>>> callback = new Callback<Map<Date, ArrayList<MasterSlot>>>() {
        @Override
        public void failure(RetrofitError retrofitError) {
            // The failed dates go back to pending; they are only retried when a later success
            // starts the next batch.
            pendingDates.addAll(loadingDates);
            loadingDates.clear();
            Toast.makeText(context, R.string.toast_error_slots_loading, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void success(Map<Date, ArrayList<MasterSlot>> map, Response r) {
            slotsByDate.putAll(map);
            for (Date date : map.keySet()) {
                // A DaySlots entry gets its data once and is then removed, so its listener is
                // called at most once from here.
                if (daySlotsByDate.containsKey(date)) {
                    DaySlots daySlots = daySlotsByDate.get(date);
                    ArrayList<MasterSlot> slots = daySlots.slots = map.get(date);
                    if (daySlots.listener != null) {
                        daySlots.listener.onSlotsLoaded(slots);
                    }
                    daySlotsByDate.remove(date);
                }
            }
            loadingDates.clear();
            if (!pendingDates.isEmpty() && loadingDates.isEmpty()) {
                loadingDates.addAll(pendingDates);
                pendingDates.clear();
                // Request at most a 30-day range at once; the rest stays pending
                while (loadingDates.last().getTime() - loadingDates.first().getTime() > 30 * 24 * 60 * 60 * 1000L) {
                    Date date = loadingDates.last();
                    pendingDates.add(date);
                    loadingDates.remove(date);
                }
                SalonRepository session = SalonRepository.getInstance();
                Date from = loadingDates.first();
                Date to = loadingDates.last();
                SalonsAPI api = ApiProvider.getApi();
                DetailedSlotsResponseCallback responseCallback = new DetailedSlotsResponseCallback(MasterSlotsLoader.this.callback);
                if (GlobalData.getInstance().resolveCurrentEmployee(false).isAnotherMaster()) {
                    api.getEmployeeDetailedSlots(GlobalData.getInstance().resolveCurrentEmployee(false).id, masterId, AppUtils.formatDate(from),
                            AppUtils.formatDate(to), session.getSessionKey(), responseCallback);
                } else {
                    api.getMasterDetailedSlots(masterId, AppUtils.formatDate(from), AppUtils.formatDate(to), session.getSessionKey(),
                            responseCallback);
                }
            }
        }
    };

    public MasterSlotsLoader(Context context2, int masterId2) {
        this.masterId = masterId2;
        this.context = context2;
    }

    public static final class DaySlots {
        public ArrayList<MasterSlot> slots;
        public SlotsLoadedListener listener;

        /**
         * If slots are already there the new listener is called at once, so it gets data whether
         * it is set before or after loading.
         */
        public final void setListener(SlotsLoadedListener listener) {
            if (this.slots != null) {
                listener.onSlotsLoaded(this.slots);
            }
            this.listener = listener;
        }

    }

    public interface SlotsLoadedListener {
        void onSlotsLoaded(ArrayList<MasterSlot> arrayList);
    }

    public final DaySlots createDaySlots(Date date) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        instance.getTime();
        DaySlots daySlots = new DaySlots();
        // Builds 96 empty slots numbered 0 to 95; the new DaySlots has no listener yet, so the
        // check below does not fire.
        int i = 96;
        ArrayList<MasterSlot> data = new ArrayList<>();
        for (int slot = 0; slot < i; slot++) {
            MasterSlot masterSlot = new MasterSlot();
            masterSlot.slot = slot;
            data.add(masterSlot);
        }
        daySlots.slots = data;
        if (daySlots.listener != null) {
            daySlots.listener.onSlotsLoaded(data);
        }
        return daySlots;
    }
}
