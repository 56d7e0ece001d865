/*
 * Retrofit callback tied to a CustomerGroupEditActivity. On success it casts the response to a
 * CustomerGroup, sets RESULT_OK on the activity and finishes it.
 */
package ru.dalvetix.customers;

import android.app.Activity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.screens.customergroups.CustomerGroupEditActivity;

public final class GroupSavedCallback implements Callback
{
   public GroupSavedCallback(CustomerGroupEditActivity activity)
   {
      activity_ = activity;
   }

   public void failure(RetrofitError retrofitError)
   {
   }

   public void success(Object s, Response response)
   {
      // The cast throws if the body is not a CustomerGroup, and that happens before the result is
      // set.
      CustomerGroup group = (CustomerGroup)s;
      activity_.setResult(Activity.RESULT_OK);
      activity_.finish();
   }

   public final CustomerGroupEditActivity activity_;
}
