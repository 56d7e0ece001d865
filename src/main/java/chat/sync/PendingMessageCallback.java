/*
 * Chains two requests: when a message arrives, it fetches that message's conversation by
 * conversation_id and hands the message to SendMessageCallback, which updates the shared
 * ChatSession. If the first request fails, an error is reported and nothing else happens.
 */
package chat.sync;

import app.api.callbacks.SalonRepository;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.chat.ChatMessage;

public final class PendingMessageCallback implements Callback {

    public final ChatSession session;

    public PendingMessageCallback(ChatSession chatSession) {
        session = chatSession;
    }

    @Override
    public final void success(Object o, Response response) {
        ChatMessage chatMessage = (ChatMessage) o;
        // SendMessageCallback reaches the session through this object's session field.
        SalonRepository.getInstance().getConversation(chatMessage.conversation_id, new SendMessageCallback(this, chatMessage));
    }

    @Override
    public final void failure(RetrofitError error) {
        session.notifyError(error);
    }
}
