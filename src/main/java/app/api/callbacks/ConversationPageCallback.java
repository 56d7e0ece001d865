/*
 * Handles one page of conversations. Every conversation in the page gets the current user's id as
 * its masterId and is saved before the whole page object goes to the wrapped callback.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.chat.Conversation;
import ru.dalvetix.screens.chat.list.ConversationPagination;

import app.util2.AppUtils;

public final class ConversationPageCallback extends SalonRepository.QuietApiCallback<ConversationPagination> {
    public final Callback callback;

    public ConversationPageCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

    @Override
    public final void success(ConversationPagination conversationPagination, Response response) {
        AppUtils.setLoading(false);
        // An empty page saves nothing but is still forwarded. The user lookup runs once per
        // conversation and needs a current user each time.
        for (Conversation conversation : conversationPagination.conversations) {
            conversation.masterId = GlobalData.getInstance().getCurrentUser().getUserId();
            conversation.save();
        }
        callback.success(conversationPagination, response);
    }
}
