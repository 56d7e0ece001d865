/*
 * Handles the server's answer when no local support conversation was found. A returned
 * conversation is opened by id; a null result opens a new chat with the support recipient id,
 * titled with the support name. A failure shows a long toast that joins the support title and the
 * error message.
 */
package ru.dalvetix.screens.chat;

import android.app.Activity;
import android.widget.Toast;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.chat.Conversation;

public final class SupportChatCallback implements Callback<Conversation> {
    /**
     * Only its activity is used, as the context that starts the chat or shows the toast.
     */
    public final ChatActivity.SupportLookupCallback activityHolder;
    public final String recipientId;

    public SupportChatCallback(ChatActivity.SupportLookupCallback supportLookupCallback, String str) {
        this.activityHolder = supportLookupCallback;
        this.recipientId = str;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        Activity activity = this.activityHolder.activity;
        Toast.makeText(activity, activity.getString(R.string.chat_support_title) + ": " + retrofitError.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public final void success(Conversation conversation, Response response) {
        // A null body means no conversation exists yet, so a new chat is opened and the first
        // message sent there creates it.
        if (conversation != null) {
            ChatActivity.startChatForConversation(this.activityHolder.activity, conversation.id);
            return;
        }
        Activity activity = this.activityHolder.activity;
        ChatActivity.startNewChat(activity, this.recipientId, activity.getString(R.string.chat_support_title));
    }
}
