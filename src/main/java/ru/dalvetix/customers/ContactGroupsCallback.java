/*
 * Retrofit callback that, on success, casts the response body to a Contact and then closes the
 * ContactToGroupsActivity it was built with.
 */
package ru.dalvetix.customers;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Contact;
import ru.dalvetix.screens.customergroups.ContactToGroupsActivity;

public final class ContactGroupsCallback implements Callback
{
   public final ContactToGroupsActivity activity;

   public ContactGroupsCallback(ContactToGroupsActivity activity)
   {
      this.activity = activity;
   }

   public void failure(RetrofitError retrofitError)
   {
   }

   public void success(Object contact, Response response)
   {
      // The cast throws a ClassCastException if the response body is not a Contact, and in that
      // case the activity is not finished.
      Contact saved = (Contact)contact;
      activity.finish();
   }
}
