/*
 * Saves a returned conversation under the current user's id and forwards it, and it accepts an
 * empty body. Errors go through the base class's handling and then to the wrapped callback.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.chat.Conversation;

import app.util2.AppUtils;

public final class ConversationSaveCallback extends SalonRepository.QuietApiCallback<Conversation> {
    public final Callback callback;

    public ConversationSaveCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

    @Override
    public final void success(Conversation conversation, Response response) {
        AppUtils.setLoading(false);
        // A null conversation skips the stamping and the save, but it is still passed on to the
        // caller as null.
        if (conversation != null) {
            conversation.masterId = GlobalData.getInstance().getCurrentUser().getUserId();
            conversation.save();
        }
        callback.success(conversation, response);
    }
}
