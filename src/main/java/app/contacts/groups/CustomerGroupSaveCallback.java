/*
 * Reacts to a customer group being saved on the server. If the edit screen's intent has no
 * EXTRA_CONTACTS, the screen closes with RESULT_OK at once. Otherwise those contacts are sent as
 * additions to the new group with an empty removal list, and AddContactsToGroupCallback saves them
 * locally and finishes the screen. Failures are ignored.
 */
package app.contacts.groups;

import android.app.Activity;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.SalonRepository;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.screens.customergroups.CustomerGroupEditActivity;

public final class CustomerGroupSaveCallback implements Callback<CustomerGroup> {
    public final CustomerGroupEditActivity activity;

    @Override
    public void failure(RetrofitError error) {
    }

    @Override
    public void success(CustomerGroup createdGroup, Response response) {
        if (!activity.getIntent().hasExtra(CustomerGroupEditActivity.EXTRA_CONTACTS)) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
        else {
            final ArrayList<Contact> contacts = activity.getIntent().getParcelableArrayListExtra(CustomerGroupEditActivity.EXTRA_CONTACTS);
            // The id comes from the group the server returned, since a new group's id is only
            // known after this save.
            SalonRepository.getInstance().updateGroupContacts(createdGroup.id, contacts, new ArrayList<>(),
                    new AddContactsToGroupCallback(this, contacts, createdGroup));
        }
    }

    public CustomerGroupSaveCallback(CustomerGroupEditActivity activity) {
        this.activity = activity;
    }
}
