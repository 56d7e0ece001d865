/*
 * Handles the result of a conversation request for a ChatSession: on success it stores the
 * conversation, tells listeners it loaded and only then starts loading messages, because
 * loadMessages needs the conversation to be set.
 */
package chat.sync;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.chat.Conversation;

public final class ConversationLoadCallback implements Callback {

    public final ChatSession session;

    public ConversationLoadCallback(ChatSession chatSession) {
        this.session = chatSession;
    }

    @Override
    public final void success(Object o, Response response) {
        Conversation loadedConversation = (Conversation) o;
        session.conversation = loadedConversation;
        this.session.notifyLoaded();
        this.session.loadMessages(false);
    }

    @Override
    public final void failure(RetrofitError error) {
        // A failed request still calls loadMessages, which works only if a conversation was set
        // earlier.
        this.session.loadMessages(false);
    }
}
