/*
 * Retrofit callback that stores freshly loaded work slots on the loader's master, saves that
 * master and then redraws the slot list. When the master is not "another master", it also becomes
 * the current master in GlobalData. On failure it skips the update and just redraws the slots
 * already held.
 */
package ru.dalvetix.screens;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.FixedSlots;
import ru.dalvetix.model.GlobalData;

public final class OperationTimeSlotsCallback implements Callback<FixedSlots>{
    public final OperationTimeChooseActivity.MasterSlotsLoader owner;

    public OperationTimeSlotsCallback(OperationTimeChooseActivity.MasterSlotsLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void success(FixedSlots res, Response reponse) {
        // Replaces the slots on the same Master object the loader holds, so the redraw below sees
        // them.
        owner.master.public_work_slots = res;

        if(!owner.master.isAnotherMaster()) {
            GlobalData.getInstance().setCurrentMaster(owner.master);
        }
        owner.master.save();
        owner.activity.showSlots();
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        // The screen is redrawn on failure too, so it never waits on a failed request.
        owner.activity.showSlots();
    }
}
