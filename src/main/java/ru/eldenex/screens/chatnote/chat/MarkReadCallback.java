/*
 * On a successful answer, marks the holder's conversation as read and updates its row in place:
 * the unread marker and the read option are hidden, and the row slides closed with animation.
 */
package ru.eldenex.screens.chatnote.chat;

import android.view.View;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class MarkReadCallback implements Callback<Object> {

    public final ConversationAdapter.ConversationViewHolder holder;

    public MarkReadCallback(ConversationAdapter.ConversationViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void success(Object o, Response response) {
        holder.conversation.is_read = true;
        holder.statusView.setVisibility(View.GONE);
        holder.sandwich.animateSlide(false, true);
        holder.readOption.setVisibility(View.GONE);
    }

    @Override
    public void failure(RetrofitError error) {}
}
