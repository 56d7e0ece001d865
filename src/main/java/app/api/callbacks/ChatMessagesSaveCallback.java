/*
 * Saves every chat message in a list response, then passes the same list on to the wrapped
 * callback. Errors go through the base class's failure handling and are then forwarded.
 */
package app.api.callbacks;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.chat.ChatMessage;

import app.util2.AppUtils;

public final class ChatMessagesSaveCallback extends SalonRepository.QuietApiCallback<ArrayList<ChatMessage>> {
    public final Callback callback;

    public ChatMessagesSaveCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

    @Override
    public final void success(ArrayList<ChatMessage> objects, Response response) {
        AppUtils.setLoading(false);
        // The saves finish before the caller hears of success. An empty list saves nothing but is
        // still forwarded, and the list itself must not be null.
        for (ChatMessage message : objects) {
            message.save();
        }
        callback.success(objects, response);

    }
}
