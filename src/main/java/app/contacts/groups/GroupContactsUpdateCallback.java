/*
 * Applies a change to a group's members locally once the server accepts it. On success, each added
 * contact gets the screen's group appended to its list, and each removed contact that has a list
 * drops it. All saves run in one ActiveAndroid transaction, after which GroupToContactsActivity
 * closes with RESULT_OK. The group used is activity.group, not the one returned by the server, and
 * failures are ignored.
 */
package app.contacts.groups;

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

public final class GroupContactsUpdateCallback implements Callback<CustomerGroup> {
    public final GroupToContactsActivity activity;
    public final List<Contact> addedContacts;
    public final List<Contact> removedContacts;

    @Override
    public void success(CustomerGroup customerGroup, Response response) {
        ActiveAndroid.beginTransaction();
        for (Contact contact : addedContacts) {
            if (contact.contact_groups == null)
                contact.contact_groups = new ArrayList<>();
            contact.contact_groups.add(activity.group);
            contact.save();
        }
        for (Contact contact : removedContacts) {
            // A contact with a null list holds no group, so there is nothing to remove and no
            // save.
            if (contact.contact_groups != null) {
                contact.contact_groups.remove(activity.group);
                contact.save();
            }
        }
        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();

        // The result is set only after the transaction ends, so the caller reloads committed data.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void failure(RetrofitError error) {
    }

    public GroupContactsUpdateCallback(GroupToContactsActivity activity, List<Contact> addedContacts,
                                       List<Contact> removedContacts) {
        this.activity = activity;
        this.addedContacts = addedContacts;
        this.removedContacts = removedContacts;
    }
}
