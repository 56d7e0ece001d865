/*
 * Handles a pick in a dialog list. The picked item is an Integer setting type, which is sent to
 * SalonRepository as an SMS setting update; on success the returned setting is opened for editing
 * from the owner's activity.
 */
package ru.dalvetix.screens.settings;

import android.content.DialogInterface;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.SalonRepository;

import ru.dalvetix.model.SmsSetting;

public final class SmsSettingChoiceListener implements DialogInterface.OnClickListener {
    public final AddSmsSettingActivity.SmsCreateClickListener owner;
    public final List items;

    public SmsSettingChoiceListener(AddSmsSettingActivity.SmsCreateClickListener owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Each element of items must be an Integer; which is the index the dialog reports.
        int type = (Integer) items.get(which);
        // The dialog is closed before the request is sent, and a failure leaves the user with no
        // further feedback.
        dialog.dismiss();
        
        SalonRepository repository = SalonRepository.getInstance();
        repository.updateSmsSetting(type, new Callback<SmsSetting>() {
            @Override
            public void success(SmsSetting data, Response response) {
                EditNotificationActivity.start(owner.activity, data, 1);
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }
}
