/*
 * Dialog click handler that opens the contact screen for the given contact, passing its id as
 * contact_id with request code 123, and then finishes the edit screen.
 */
package contactedit;

import android.content.DialogInterface;
import android.content.Intent;

import ru.dalvetix.model.Contact;
import ru.dalvetix.screens.ContactActivity;
import ru.eldenex.screens.contacts.edit.CustomerDBEditActivity;

public final class OpenContactListener implements DialogInterface.OnClickListener {

        public final Contact contact;
        public final CustomerDBEditActivity activity;

        public OpenContactListener(CustomerDBEditActivity activity, Contact contact) {
            this.activity = activity;
            this.contact = contact;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            Intent intent = new Intent(activity, ContactActivity.class);
            intent.putExtra("contact_id", contact.id);
            activity.startActivityForResult(intent, 123);
            // The edit screen closes right after the launch instead of staying behind the contact
            // screen.
            activity.finish();
        }
    }
