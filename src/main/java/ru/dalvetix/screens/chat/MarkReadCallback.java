/*
 * Handles the server's reply to a mark-read request for one conversation. On success it flags the
 * conversation read, records the current user's id on it, saves it, and posts a ChatEvent on the
 * default EventBus so subscribers can refresh their chat state; failures are ignored.
 */
package ru.dalvetix.screens.chat;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.notifications2.ChatEvent;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.chat.Conversation;
import de.greenrobot.event.EventBus;

public final class MarkReadCallback implements Callback<Object> {
    public final Conversation conversation;

    public MarkReadCallback(Conversation conversation2) {
        this.conversation = conversation2;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
    }

    @Override
    public final void success(Object obj, Response response) {
        this.conversation.is_read = true;
        this.conversation.masterId = GlobalData.getInstance().getCurrentUser().getUserId();
        this.conversation.save();
        EventBus.getDefault().post(new ChatEvent());
    }
}
