package app.calendar2;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import app.api.callbacks.SalonRepository;

import retrofit.Callback;

/**
 * Slot loader of the discount time picker: the master's public (online booking) free time in
 * quarter hours, with no session left out.
 */
public final class SlotHelper extends CalendarSlotLoader {

    public SlotHelper(Context context) {
        super(context, 0, -1, 0.25f);
    }

    @Override
    public void requestSlots(Date from, Date to, Callback<Map<Date, ArrayList<Integer>>> callback) {
        SalonRepository.getInstance().loadFreeSlotsPublic(entityId, 0, from, to, callback);
    }
}
