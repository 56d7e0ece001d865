/*
 * Drives the action buttons under the contacts list and the fading options overlay for the
 * selected contacts. Selection is read straight from the adapter's item flags, so
 * getSelectedContacts and refreshEnabled always reflect the adapter's current state. updateButtons
 * sets texts, visibility and click handlers for one of three cases: the screen's selection mode,
 * an ordinary list, or a customer-group view. The listener classes receive this panel as host and
 * call back into its fields and hideOptions. The overlay is faded in by
 * ContactSelectionClickListener mode 1 and faded out by hideOptions, each over 200 ms.
 */
package app.contacts.invite;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;

import app.callbacks.MultiActionClickListener;

import app.util2.ThrottledClickListener;

import app.listeners3.ClickDispatcher;

import app.marketing.dispatch.ClickHandler;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.customergroups.CustomerGroup;

import app.ui.contacts.ContactsFragment;

import contacts.ContactItem;
import contacts.ContactsAdapter;
import android.content.Intent;
import ru.dalvetix.screens.customergroups.CustomerGroupEditActivity;
import ru.dalvetix.screens.customergroups.GroupToContactsActivity;

public final class ContactOptionsPanel {

    public Button addButton;
    public Button secondButton;
    public Button thirdButton;

    public ContactsAdapter adapter;
    public ViewGroup optionsLayout;

    public ContactsFragment screen;

    /**
     * Returns the contacts whose items are flagged selected, in adapter order, or an empty list
     * when none are.
     */
    public final ArrayList<Contact> getSelectedContacts() {

        ArrayList<Contact> result = new ArrayList<Contact>();

        ContactItem itemRaw;

        for (int i = 0; i < adapter.items.size(); ++i) {

            itemRaw = adapter.items.get(i);

            if (itemRaw.selected) {

                result.add(itemRaw.contact);
            }
        }

        return result;
    }

    public final void updateButtons(boolean isGroupSelector, boolean isSingleSelector, CustomerGroup currentGroup) {

        // Default bottom padding; the group branch raises it to 0x96 when it shows both buttons.
        adapter.bottomPadding = 0x56;

        // Set again here because the group-selector branch turns them off.
        adapter.selectionEnabled = true;
        adapter.multiSelectEnabled = true;

        // Selection mode means the screen serves as a picker, so all three buttons deal with
        // returning a result.
        if (screen.isSelectionMode()) {

            addButton.setVisibility(View.VISIBLE);
            secondButton.setVisibility(View.VISIBLE);
            thirdButton.setVisibility(View.VISIBLE);
            // Add starts disabled while nothing is selected; refreshEnabled checks it again later.
            addButton.setEnabled(!getSelectedContacts().isEmpty());
            addButton.setText(R.string.btn_custom);
            // Mode 2 reaches the default branch of ContactSelectionClickListener, which returns
            // the selected ids and finishes.
            addButton.setOnClickListener(new ContactSelectionClickListener(this, 2));
            thirdButton.setText(R.string.dash_contacts_export_all);
            // Mode 1 returns the current group filter and every listed contact, not only the
            // selected ones.
            thirdButton.setOnClickListener(new ExportClickListener(this, 1));
            secondButton.setText(R.string.dash_contacts_cancel_selection);
            // Cancel leaves the picker without a result.
            secondButton.setOnClickListener(view -> screen.getActivity().finish());

        } else if (!isGroupSelector) {

            addButton.setVisibility(View.VISIBLE);

            // Without the single-selector flag only Add is shown, and ClickDispatcher code 14
            // handles its tap.
            if (!isSingleSelector) {

                secondButton.setVisibility(View.GONE);
                addButton.setText(R.string.dash_contacts_add);

                addButton.setOnClickListener(new ThrottledClickListener(new ClickDispatcher(this, 14)));

            } else {

                secondButton.setVisibility(View.VISIBLE);
                addButton.setText(R.string.dash_contacts_action);
                secondButton.setText(R.string.dash_contacts_cancel_selection);

                // Mode 1 fades in the options overlay for the selection, and mode 0 on the second
                // button clears the selection.
                addButton.setOnClickListener(new ThrottledClickListener(new ContactSelectionClickListener(this, 1)));

                secondButton.setOnClickListener(new ThrottledClickListener(new ExportClickListener(this, 0)));

            }

        } else {

            // In a group view items cannot be selected at all.
            adapter.selectionEnabled = false;
            adapter.multiSelectEnabled = false;

            if (!isSingleSelector) {

                adapter.bottomPadding = 0x96;

                addButton.setVisibility(View.VISIBLE);
                secondButton.setVisibility(View.VISIBLE);

                secondButton.setText(R.string.dash_contacts_edit_group);
                addButton.setText(R.string.dash_contacts_add);

                // Add puts clients into the shown group: its client picker, as the group list's add.
                addButton.setOnClickListener(new ThrottledClickListener(view -> {
                    Intent intent = new Intent(screen.getActivity(), GroupToContactsActivity.class);
                    intent.putExtra(GroupToContactsActivity.GROUP_KEY, currentGroup);
                    // Request code 1 carries the picker's result back to the screen.
                    screen.startActivityForResult(intent, 1);
                }));

                secondButton.setOnClickListener(new ThrottledClickListener(new ClickHandler(this, currentGroup, 12)));

            } else {

                // Single-selector group views show neither button.
                addButton.setVisibility(View.GONE);
                secondButton.setVisibility(View.GONE);
            }
        }
    }

    public ContactOptionsPanel (ContactsFragment screen, View mainLayout, ContactsAdapter adapter) {

        // The layout must contain these four ids, and the casts expect Buttons and a ViewGroup.
        this.addButton = (Button) mainLayout.findViewById(R.id.add);
        this.secondButton = (Button) mainLayout.findViewById(R.id.second);
        this.thirdButton = (Button) mainLayout.findViewById(R.id.third);
        this.optionsLayout = (ViewGroup) mainLayout.findViewById(R.id.list_options_layout);

        this.screen = screen;
        this.adapter = adapter;

        // A tap on the overlay's own background, outside its actions, hides it (mode 0).
        optionsLayout.setOnClickListener(new ContactSelectionClickListener(this, 0));

        optionsLayout.findViewById(R.id.invite_selection)
                .setOnClickListener(new MultiActionClickListener(this, adapter, screen, 3));
        optionsLayout.findViewById(R.id.group_selection)

                .setOnClickListener(v -> {
                    // The selected contacts go to the group editor; its result comes back to the
                    // screen under request code 2853.
                    Intent intent = new Intent(screen.getActivity(), CustomerGroupEditActivity.class);
                    intent.putExtra(CustomerGroupEditActivity.EXTRA_CONTACTS, getSelectedContacts());
                    screen.startActivityForResult(intent, 2853);
                    hideOptions();
                });

    }

    public final void hideOptions() {

        // Starting from full opacity makes the fade always cover the whole range, even when it is
        // called midway through a fade-in.
        optionsLayout.setAlpha(1.0f);
        optionsLayout.animate().alpha(0.0f).setDuration(200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Set to GONE on both end and cancel, so an interrupted fade still leaves the
                // overlay hidden and not catching taps.
                ContactOptionsPanel.this.optionsLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                ContactOptionsPanel.this.optionsLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
    }

    public final void refreshEnabled() {

        // Outside selection mode the Add button does not depend on the selection, so it is left as
        // it is.
        if (screen.isSelectionMode()) addButton.setEnabled(!getSelectedContacts().isEmpty());
    }

}
