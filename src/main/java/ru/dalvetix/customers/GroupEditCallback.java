/*
 * Retrofit callback that, on any successful response, sets RESULT_OK on the
 * CustomerGroupEditActivity it was built with and closes it, without reading the response body.
 */
package ru.dalvetix.customers;

import android.app.Activity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.screens.customergroups.CustomerGroupEditActivity;

public final class GroupEditCallback implements Callback<Object>
{
   public final CustomerGroupEditActivity activity;

   public GroupEditCallback(CustomerGroupEditActivity activity)
   {
      this.activity = activity;
   }

   @Override public void failure(RetrofitError retrofitError)
   {
   }

   @Override public void success(Object obj, Response response)
   {
      activity.setResult(Activity.RESULT_OK);
      activity.finish();
   }
}
