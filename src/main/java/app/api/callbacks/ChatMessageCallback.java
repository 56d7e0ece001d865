/*
 * Handles the server's reply for a chat message: on success it clears the loading flag, stores the
 * returned ChatMessage locally and then hands it to the wrapped callback, while on failure the
 * base handling runs before the wrapped callback is told.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.chat.ChatMessage;

import app.util2.AppUtils;

public final class ChatMessageCallback extends SalonRepository.ApiCallback {

	public final Callback		callback;

	public ChatMessageCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public final void success( final Object model, final Response response ) {
		ChatMessage chatMessage = (ChatMessage)model;

		AppUtils.setLoading(false);
		chatMessage.save();

		callback.success(chatMessage, response);
	}

	@Override
	public final void failure( final RetrofitError error ) {
		super.failure(error);

		callback.failure(error);
	}

}
