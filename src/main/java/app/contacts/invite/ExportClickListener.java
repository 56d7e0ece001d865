/*
 * Serves two buttons of ContactOptionsPanel. Mode 0 clears the selection, and any other mode ends
 * the screen with a result naming the shown group and every listed contact.
 */
package app.contacts.invite;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import app.util2.AppUtils;

import app.convert.ItemFunctions;

import app.ui.contacts.ContactsFragment;

import contacts.ContactItem;

import ru.dalvetix.model.Contact;

public final class ExportClickListener implements View.OnClickListener {

    public final int mode;
    public final ContactOptionsPanel host;

    @Override
    public final void onClick(View v) {

        if (mode == 0) {

            if (host.screen.isSelectionMode()) {

                for (int i = 0; i < host.adapter.items.size(); ++i) {

                    ContactItem it = host.adapter.items.get(i);
                    it.selected = false;
                }

                // Notifies all items except the last unless showsLastItem is set: with 10 items
                // and the flag false, 9 items from position 0 are refreshed.
                host.adapter.notifyItemRangeChanged(0, host.adapter.items.size() - (host.adapter.showsLastItem ? 0 : 1));
            }

            // Called whether or not selection mode is on, and always after the flags are cleared.
            host.adapter.cancelSelection();
            return;
        }

        Intent intent = new Intent();
        ArrayList<Integer> groupIds = new ArrayList<>();
        ContactsFragment screen = host.screen;
        int groupType = screen.groupFilter;

        // The built-in groups are passed as negative ids.
        if (groupType >= 4) {
            // Custom groups (filter 4 and up) pass their real id, filters 0 to 3 map to -4, -1, -2
            // and -3, and a negative filter leaves the list empty.
            groupIds.add(screen.selectedGroup.id);
        } else if (groupType == 0) {
            groupIds.add(-4);
        } else if (groupType == 1) {
            groupIds.add(-1);
        } else if (groupType == 2) {
            groupIds.add(-2);
        } else if (groupType == 3) {
            groupIds.add(-3);
        }

        ArrayList<Contact> contacts = new ArrayList<>();
        // Every adapter item is taken, whether selected or not.
        for (int i = 0; i < host.adapter.items.size(); ++i) {
            contacts.add(host.adapter.items.get(i).contact);
        }

        intent.putExtra("ContactGroupSelectionActivity.EXTRA_GROUPS_IDS", groupIds);
        intent.putExtra("ContactGroupSelectionActivity.EXTRA_CUSTOMERS_IDS", AppUtils.map(contacts, ItemFunctions.contactId));
        screen.getActivity().setResult(Activity.RESULT_OK, intent);
        screen.getActivity().finish();
    }

    public ExportClickListener(ContactOptionsPanel host, int mode) {
        this.mode = mode;
        this.host = host;
    }
}
