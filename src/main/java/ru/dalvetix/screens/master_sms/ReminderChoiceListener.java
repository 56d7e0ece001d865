/*
 * Handles a pick from a dialog list of day counts: the picked count goes to
 * SalonRepository.updateSmsSetting, and the SmsSetting returned on success opens
 * EditReminderActivity from the activity held by the CreateReminderClickListener.
 */
package ru.dalvetix.screens.master_sms;

import android.content.DialogInterface;

import app.api.callbacks.SalonRepository;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.SmsSetting;

public final class ReminderChoiceListener implements DialogInterface.OnClickListener
{
  public final CreateReminderClickListener listener;
  public final List choices;

  public ReminderChoiceListener(CreateReminderClickListener createReminderClickListener, List temp)
  {
    listener = createReminderClickListener;
    choices = temp;
  }
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // which is the tapped row, so choices must hold Integers in the same order as the dialog items
    // or this cast fails.
    int days = (Integer)choices.get(which);
    dialog.dismiss();
    SalonRepository.getInstance().updateSmsSetting(days, new Callback()
    {
        @Override
        public final void success(Object o, Response response)
      {
        SmsSetting reminder = (SmsSetting)o;

        AddReminderSettingActivity owner = listener.activity;
        // Request code 1 and the mode read from the owner activity are passed on unchanged.
        EditReminderActivity.startForResult(owner, reminder, AddReminderSettingActivity.getMode(owner), 1);
      }
        @Override
        public final void failure(RetrofitError error) {}
    });
  }
}
