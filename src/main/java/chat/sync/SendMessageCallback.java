/*
 * Finishes the chain started by PendingMessageCallback: it receives the message's conversation and
 * updates the owner's ChatSession with the conversation and the message.
 */
package chat.sync;

import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.chat.ChatMessage;
import ru.dalvetix.model.chat.Conversation;

public final class SendMessageCallback implements Callback {

    public final PendingMessageCallback owner;
    public final ChatMessage message;

    public SendMessageCallback(PendingMessageCallback pendingMessageCallback, ChatMessage chatMessage) {
        owner = pendingMessageCallback;
        message = chatMessage;
    }

    @Override
    public final void success(Object o, Response response) {
        Conversation loadedConversation = (Conversation) o;
        owner.session.conversation = loadedConversation;
        // The session moves to the id of the conversation the server returned for this message,
        // and listeners hear onLoaded before the message itself is added.
        owner.session.conversationId = loadedConversation.id;
        owner.session.notifyLoaded();
        owner.session.messages.add(message);
        owner.session.notifyMessages(AppUtils.listOf(new ChatMessage[]{message}));
    }

    @Override
    public final void failure(RetrofitError error) {
        // When the conversation request fails, the message is still added and shown, and the error
        // is reported after it, so listeners get onMessages before onError.
        owner.session.messages.add(message);
        owner.session.notifyMessages(AppUtils.listOf(new ChatMessage[]{message}));
        owner.session.notifyError(error);
    }
}
