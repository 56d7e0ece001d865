/*
 * Handles a page of messages for a ChatSession: an empty page marks the session exhausted, while a
 * non-empty page is merged into the set and the whole set is reported.
 */
package chat.sync;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.chat.ChatMessage;

public final class MessagePageCallback implements Callback {

    public final ChatSession session;

    public MessagePageCallback(ChatSession chatSession) {
        session = chatSession;
    }
    @Override
    public final void success(Object o, Response response) {
        ArrayList<ChatMessage> loadedMessage = (ArrayList) o;
        if (loadedMessage.isEmpty()) {
            session.exhausted = true;
        } else {
            session.messages.addAll(loadedMessage);
            session.notifyMessages(session.messages);
        }
        // loading is cleared after both success and failure, so it never stays set once a response
        // has arrived.
        session.loading = false;
    }

    @Override
    public final void failure(RetrofitError error) {
        session.loading = false;
    }
}
