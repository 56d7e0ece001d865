/*
 * Stores a chat message confirmed by the server and passes it on. Success clears the loading flag,
 * saves the ChatMessage locally first and then forwards it to the wrapped callback. Failure runs
 * base handling, then informs the wrapped callback.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.chat.ChatMessage;

import app.util2.AppUtils;

public final class ChatMessageSaveCallback extends SalonRepository.ApiCallback {

	public final Callback callback;

	public ChatMessageSaveCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public final void success(final Object model, final Response response) {
		ChatMessage chatMessage = (ChatMessage) model;

		AppUtils.setLoading(false);
		chatMessage.save();

		callback.success(chatMessage, response);
	}

	@Override
	public final void failure(final RetrofitError error) {
		super.failure(error);

		callback.failure(error);
	}

}
