/*
 * Handles the answer to an earlier request for a row and, on success, asks the API to hide that
 * conversation using the session key from SalonRepository. When the hide call succeeds, the
 * conversation is removed from the adapter's list and deleted locally, and a hosting
 * ChatNoteSwitchActivity refreshes its indicators. Failures of either request are ignored, so the
 * row stays in place.
 */
package ru.eldenex.screens.chatnote.chat;

import trust.ApiProvider;

import app.api.callbacks.PassThroughCallback;
import app.api.callbacks.SalonRepository;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.chat.Conversation;
import ru.eldenex.screens.chatnote.switching.ChatNoteSwitchActivity;

public final class HideConversationCallback implements Callback<Object> {

    public final ConversationAdapter.ConversationViewHolder holder;
    // Taken now: the holder may be bound to another row before the requests answer.
    public final Conversation conversation;

    public HideConversationCallback(ConversationAdapter.ConversationViewHolder holder) {
        this.holder = holder;
        this.conversation = holder.conversation;
    }

    @Override
    public void success(Object o, Response response) {
        SalonRepository repository = SalonRepository.getInstance();
        String id = conversation.id;
        Callback<Object> callback = new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                // Removing the item from the SortedList notifies the adapter through
                // ConversationDiffCallback, so the row disappears without a separate notify call.
                holder.adapter.items.remove(conversation);
                conversation.delete();
                // The host is found through the row view's context; under any other host only the
                // list and the local record change.
                if (holder.sandwich.getContext() instanceof ChatNoteSwitchActivity) {
                    ((ChatNoteSwitchActivity)holder.sandwich.getContext()).refreshIndicators();
                }
            }

            @Override
            public void failure(RetrofitError error) {}
        };
        SalonsAPI api = ApiProvider.getApi();
        PassThroughCallback passThrough = new PassThroughCallback(callback);
        api.hideConversation(repository.getSessionKey(), id, passThrough);
    }

    @Override
    public void failure(RetrofitError error) {}
}
