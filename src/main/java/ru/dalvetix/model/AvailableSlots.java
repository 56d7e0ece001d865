/*
 * Caches the free slot numbers of one master on one day in the AvailableSlots table. Rows are
 * looked up by master and day, and replaceAndSave replaces them for each master and day. A
 * separate check asks SalonRepository whether a set of slots is still free.
 */
package ru.dalvetix.model;

import app.api.callbacks.SalonRepository;
import helpers.QueryBuilder;
import helpers.ViewInflater;
import app.rx.Consumer;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@Table(name = "AvailableSlots")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class AvailableSlots extends Model {
    /**
     * Compares the Date column with day.getTime(), so the day must match to the millisecond; a
     * null day throws NullPointerException.
     */
    public static List<AvailableSlots> findByMasterAndDate(int masterId, Date day) {
        return QueryBuilder
                .select(AvailableSlots.class)
                .where("MasterId=? AND Date=?", masterId, day.getTime())
                .execute();
    }

    /**
     * Reports through onCheckResult asynchronously. It gives true only if every requested slot is
     * in the server's free list, so an empty request gives true; a failed request gives false.
     */
    public static void checkSlotsAvailable(Date targetDay, ArrayList<Integer> slots, Consumer<Boolean> onCheckResult) {
        SalonRepository.getInstance().getFreeSlots(-1, -1, targetDay, new Callback<ArrayList<Integer>>() {
            @Override
            public void success(ArrayList<Integer> availableSlots, Response response) {
                // Stops at the first missing slot: requesting [10, 11] against free [10, 12]
                // reports false at 11.
                for (Integer slot : slots) {
                    if (!availableSlots.contains(slot)) {
                        onCheckResult.call(false);
                        return;
                    }
                }
                onCheckResult.call(true);
            }

            @Override
            public void failure(RetrofitError error) {
                onCheckResult.call(false);
            }
        });
    }

    @Column(name = "Date")
    public Date day;

    @Column(name = "MasterId")
    public int masterId;

    @Column(name = "Slots")
    public ArrayList<Integer> slots;

    public AvailableSlots() {
    }

    public AvailableSlots(int masterId, Date day, ArrayList<Integer> slots) {
        this.masterId = masterId;
        this.day = day;
        this.slots = slots;
    }

    /**
     * Deletes every stored row for this master and day before saving, so at most one row per pair
     * remains when writes go through here. day must be non-null; the id from save is returned.
     */
    public Long replaceAndSave() {
        ViewInflater.delete(AvailableSlots.class)
                .where("MasterId=? AND Date=?", this.masterId, this.day.getTime())
                .execute();

        return save();
    }
}
