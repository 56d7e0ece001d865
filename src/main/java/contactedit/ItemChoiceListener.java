/*
 * Handles a tap in a list dialog of phone numbers: the item at the tapped position goes into the
 * edit screen's phone field, and the dialog is cancelled.
 */
package contactedit;

import android.content.DialogInterface;

import java.util.ArrayList;

import ru.eldenex.screens.contacts.edit.CustomerDBEditActivity;

public final class ItemChoiceListener implements DialogInterface.OnClickListener {
        public final CustomerDBEditActivity activity;
        public final ArrayList items;

        public ItemChoiceListener(CustomerDBEditActivity activity, ArrayList items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // items must hold Strings; any other type throws ClassCastException.
            activity.phoneView.setPhoneNumber((String) items.get(which), null);
            dialog.cancel();
        }
    }
