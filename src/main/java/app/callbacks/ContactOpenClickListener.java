/*
 * Dialog button listener whose kind decides how the two stored objects are cast and used when the
 * button is pressed. In the opening cases, ContactActivity receives the contact's id as the
 * contact_id extra under request code 123, and the host activity is then finished.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import app.screens.CreateClientFragment;
import app.screens.EditClientFragment;

import ru.dalvetix.model.Contact;
import ru.dalvetix.screens.ContactActivity;

/**
 * kind 0 stores a true flag under a key; any other kind opens ContactActivity for a contact, from
 * the create-client form (1) or the edit form.
 */
public final class ContactOpenClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * Cast according to kind: SharedPreferences for 0, CreateClientFragment for 1, and
     * EditClientFragment for any other kind.
     */
    public final Object first;
    /**
     * Cast according to kind: the String preference key for 0, and the Contact otherwise.
     */
    public final Object second;


    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                SharedPreferences preferences = (SharedPreferences) first;
                String key = (String) second;
                // commit writes the flag synchronously, before the dialog callback returns.
                preferences.edit().putBoolean(key, true).commit();
                break;
            }
            case 1:
                CreateClientFragment createClientFragment = (CreateClientFragment) first;
                Contact contact = (Contact) second;
                Intent intent = new Intent(createClientFragment.getActivity(), ContactActivity.class);
                intent.putExtra("contact_id", contact.id);
                // Started from the fragment rather than the activity, with request code 123; the
                // hosting activity is finished right after.
                createClientFragment.startActivityForResult(intent, 123);
                // getActivity returns null once the fragment is detached, so finish runs only
                // while it is still attached.
                if (createClientFragment.getActivity() != null) {
                    createClientFragment.getActivity().finish();
                    return;
                }
                return;
            default:
                // Every kind other than 0 or 1 lands here, so first must be an EditClientFragment,
                // or the cast throws ClassCastException.
                EditClientFragment editClientFragment = (EditClientFragment) first;
                Contact contact2 = (Contact) second;
                Intent intent2 = new Intent(editClientFragment.getActivity(), ContactActivity.class);
                intent2.putExtra("contact_id", contact2.id);
                editClientFragment.startActivityForResult(intent2, 123);
                if (editClientFragment.getActivity() != null) {
                    editClientFragment.getActivity().finish();
                    return;
                }
                return;
        }
    }

    /**
     * The argument order is (first, second, kind), which differs from the field order. first and
     * second must match the types the chosen kind casts to.
     */
    public ContactOpenClickListener(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
