/*
 * Retrofit callback for slot loading that writes the result onto the employee GlobalData resolves
 * at the moment of the response, not onto the loader's master. That employee is made current again
 * when it is not "another master", then saved, and the slot list is redrawn. A failed request only
 * triggers the redraw.
 */
package ru.dalvetix.screens;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.FixedSlots;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

public final class OrderingSlotsCallback implements Callback<FixedSlots> {
    public final OperationTimeChooseActivity.MasterSlotsLoader owner;

    public OrderingSlotsCallback(OperationTimeChooseActivity.MasterSlotsLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        // Redraws with existing data so the screen still refreshes when loading fails.
        owner.activity.showSlots();
    }

    @Override
    public final void success(FixedSlots res, Response reponse) {
        // Reads the employee at response time, so a change of current employee during the request
        // decides who gets these slots.
        Master currentMaster = GlobalData.getInstance().resolveCurrentEmployee(false);
        currentMaster.public_work_slots = res;
        if (!currentMaster.isAnotherMaster()) {
            GlobalData.getInstance().setCurrentMaster(currentMaster);
        }
        // Saved whether or not it was made current.
        currentMaster.save();
        owner.activity.showSlots();
    }
}
