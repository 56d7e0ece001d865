/*
 * Dialog button that opens the chat screen for one conversation, using the activity of the
 * fragment held by the CallAvailabilityCallback. A click does nothing once that fragment has no
 * activity.
 */
package app.screens;

import android.content.DialogInterface;

import ru.dalvetix.model.chat.Conversation;
import ru.dalvetix.screens.chat.ChatActivity;

public final class OpenConversationClickListener implements DialogInterface.OnClickListener {
    public final Conversation conversation;
    public final CallAvailabilityCallback owner;

    public OpenConversationClickListener(
            final CallAvailabilityCallback holder,
            final Conversation conversation
    ) {
        owner = holder;
        this.conversation = conversation;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if(owner.fragment.getActivity()!=null)
            ChatActivity.startChatForConversation(owner.fragment.getActivity(), conversation.id);
    }
}
