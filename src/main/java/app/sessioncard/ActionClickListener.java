/*
 * One click listener serves three screens, choosing its action by the integer kind fixed at
 * construction. Kinds 0 and 1 open a chat with the contact from a session card or a client card
 * section. Any other kind passes the wheel picker's selected index to the hosting activity and
 * then dismisses the wheel fragment. The types of owner, arg1 and arg2 depend on kind, so a
 * mismatched kind fails with a ClassCastException.
 */
package app.sessioncard;

import android.view.View;

import java.util.List;

import app.session.edit.ClientCardSection;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.chat.ChatActivity;
import ru.dalvetix.screens.registration.view.WheelPicker;
import ru.eldenex.screens.settings.online_order.WheelSelectorFragment;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * The value 2536 is also SessionCard.PERMISSION_REQUEST_FOR_DIALOG, where a RESULT_OK result
     * for this code calls startCall.
     */
    private static final int PERMISSION_REQUEST_FOR_DIALOG = 2536;

    public final int kind;
    public final Object owner;
    public final Object arg1;
    public final Object arg2;

    @Override
    public void onClick(View value) {
        switch (kind) {
            case 0:
                SessionCard sessionCard = (SessionCard) owner;
                Contact contact = (Contact) arg1;
                Event event = (Event) arg2;
                // The fourth argument is true when the provider approved the event or
                // thanks_to_moiprofi is false. For example, an unapproved event with
                // thanks_to_moiprofi true gives false.
                ChatActivity.openChatWithRecipient(sessionCard.activity,
                        contact.getProfileKey(), contact.getName(),
                        event.isApprovedByProvider() || ! event.thanks_to_moiprofi, PERMISSION_REQUEST_FOR_DIALOG);
                break;
            case 1:
                ClientCardSection clientCardSection = (ClientCardSection) owner;
                Contact contact2 = (Contact) arg1;
                Event event2 = (Event) arg2;
                ChatActivity.openChatWithRecipient(clientCardSection.activity,
                        contact2.getProfileKey(), contact2.getName(),
                        event2.isApprovedByProvider() || ! event2.thanks_to_moiprofi, PERMISSION_REQUEST_FOR_DIALOG);
                break;
            default:
                WheelSelectorFragment wheelSelectorFragment = (WheelSelectorFragment) owner;
                WheelPicker wheelPicker =  (WheelPicker) arg1;
                List list = (List) arg2;
                WheelSelectorFragment.WheelSelectorListener wheelSelectorListener = null;
                String str = null;
                int intExtra = WheelSelectorFragment.DEFAULT_VALUE;
                // If the activity does not implement the listener, nothing is reported, but the
                // fragment is still dismissed.
                if (wheelSelectorFragment.getActivity() instanceof WheelSelectorFragment.WheelSelectorListener) {
                    wheelSelectorListener = (WheelSelectorFragment.WheelSelectorListener) wheelSelectorFragment.getActivity();
                    intExtra = wheelSelectorFragment.getArguments().getInt("WheelSelectorFragment.EXTRA_REQUEST_ID");
                    int positionPicker = wheelPicker.getSelectionIndex();
                    str = (String) list.get(wheelPicker.getSelectionIndex());
                    // The listener receives the request id from the fragment arguments and the
                    // selected index, not the list string.
                    wheelSelectorListener.onValueSelected(intExtra, positionPicker);
                }
                wheelSelectorFragment.dismiss();
                break;
        }
    }

    /**
     * Note the argument order: kind comes last here but first among the fields.
     */
    public ActionClickListener(Object owner, Object arg1, Object arg2, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }
}
