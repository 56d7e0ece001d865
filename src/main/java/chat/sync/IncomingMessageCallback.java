/*
 * Adds one fetched message to a ChatSession's sorted set and reports only that message, or reports
 * the failed request through notifyError.
 */
package chat.sync;

import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.chat.ChatMessage;

public final class IncomingMessageCallback implements Callback {

    public final ChatSession session;

    public IncomingMessageCallback(ChatSession chatSession) {
        session = chatSession;
    }
    @Override
    public final void success(Object o, Response response) {
        ChatMessage loadedMessage = (ChatMessage) o;
        session.messages.add(loadedMessage);
        // Listeners get a one-element list holding just this message, not the whole set that
        // loadMessages passes.
        session.notifyMessages(AppUtils.listOf(new ChatMessage[]{loadedMessage}));
    }

    @Override
    public final void failure(RetrofitError error) {
        session.notifyError(error);
    }
}
