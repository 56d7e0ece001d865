/*
 * Retrofit callback that runs once the server answers with a CustomerGroup and copies a membership
 * change into the local ActiveAndroid database. Each added contact gains the activity's group and
 * each removed contact loses it. All the writes run in one transaction, and then the activity
 * returns RESULT_OK and closes. The caller supplies both lists at construction, and they must hold
 * Contact objects.
 */
package ru.dalvetix.customers;

import android.app.Activity;

import com.activeandroid.ActiveAndroid;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.screens.customergroups.GroupToContactsActivity;

public final class ContactGroupsSaveCallback implements Callback
{
   public final GroupToContactsActivity activity;
   public final List addedContacts;
   public final List removedContacts;

   public ContactGroupsSaveCallback(GroupToContactsActivity activity, List added, List removed)
   {
      this.activity = activity;
      this.addedContacts = added;
      this.removedContacts = removed;
   }

   public void failure(RetrofitError retrofitError)
   {
   }

   public void success(Object group, Response response)
   {
      CustomerGroup saved = (CustomerGroup)group;
      // Commit local changes
      ActiveAndroid.beginTransaction();
      for (Object obj: addedContacts)
      {
         Contact contact = (Contact)obj;
         // A contact with no group list yet gets an empty one, so the add below cannot hit null.
         if (contact.contact_groups == null)
            contact.contact_groups = new ArrayList<CustomerGroup>();
         contact.contact_groups.add(activity.group);
         contact.save();
      }
      for (Object obj: removedContacts)
      {
         Contact contact = (Contact)obj;
         // A removed contact with a null list has nothing to remove, so it is not saved.
         if (contact.contact_groups != null)
         {
            contact.contact_groups.remove(activity.group);
            contact.save();
         }
      }
      // Marking the transaction successful before endTransaction commits every save together;
      // without it, endTransaction rolls them all back.
      ActiveAndroid.setTransactionSuccessful();
      ActiveAndroid.endTransaction();

      activity.setResult(Activity.RESULT_OK);
      activity.finish();
   }
}
