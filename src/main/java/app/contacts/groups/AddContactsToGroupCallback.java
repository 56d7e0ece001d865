/*
 * Records a newly created customer group on the contacts that were just added to it on the server,
 * then closes the edit screen. On success it appends the group to each contact's local group list
 * and saves every contact inside one ActiveAndroid transaction, then finishes the owner's activity
 * with RESULT_OK. A failed request is ignored, so the screen stays open.
 */
package app.contacts.groups;

import android.app.Activity;

import com.activeandroid.ActiveAndroid;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.customergroups.CustomerGroup;

public final class AddContactsToGroupCallback implements Callback<CustomerGroup> {
    public final CustomerGroupSaveCallback owner;
    public final ArrayList<Contact> contacts;
    public final CustomerGroup group;

    @Override
    public void failure(RetrofitError error) {
    }

    @Override
    public void success(CustomerGroup updatedGroup, Response response) {
        // One transaction commits all contact saves together, so a crash midway leaves no contact
        // half-updated.
        ActiveAndroid.beginTransaction();
        for (Contact contact : contacts) {
            // A contact with no group list yet gets an empty one first, so the add below cannot
            // hit null.
            if (contact.contact_groups == null) {
                contact.contact_groups = new ArrayList<>();
            }
            contact.contact_groups.add(group);
            contact.save();
        }
        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();

        owner.activity.setResult(Activity.RESULT_OK);
        owner.activity.finish();
    }

    public AddContactsToGroupCallback(CustomerGroupSaveCallback owner, ArrayList<Contact> contacts, CustomerGroup group) {
        this.owner = owner;
        this.contacts = contacts;
        this.group = group;
    }
}
