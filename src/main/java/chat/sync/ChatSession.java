/*
 * Holds the in-memory state of one chat conversation and passes every change to registered
 * listeners. loadMessages clears the conversation's notification, merges the locally stored
 * messages into a sorted set and reports them, then, when online, asks the repository for more: a
 * first page if the set is empty, otherwise a page keyed by a chosen message id. The callbacks in
 * this package write the public fields directly and then call the notify methods, so listeners
 * learn of each change through onLoaded, onError or onMessages.
 */
package chat.sync;

import android.app.NotificationManager;

import app.api.callbacks.SalonRepository;
import app.connection.ConnectionManager;
import app.transition.DispatchFunction;
import app.transition.ModeDispatcher;
import app.util2.AppUtils;

import helpers.QueryBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import app.result.FindResult;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.SalonApp;
import ru.dalvetix.model.chat.ChatMessage;
import ru.dalvetix.model.chat.Conversation;
import ru.dalvetix.screens.chat.service.ChatJobIntentService;

public final class ChatSession {

    public String conversationId;
    /**
     * The raw TreeSet has no comparator, so ChatMessage's natural ordering sets the message order
     * and decides which messages count as duplicates when storage and network results are merged.
     */
    public TreeSet<ChatMessage> messages = new TreeSet();
    public Conversation conversation;
    /**
     * loading and exhausted are written by MessagePageCallback: loading is cleared after every
     * page response, and exhausted is set once a page comes back empty.
     */
    public boolean loading;
    public boolean exhausted;
    public ArrayList<Listener> listeners = new ArrayList();
    public boolean active;
    public String recipientId;

    public final void loadMessages(boolean fromMatched) {
        // A session with no conversation loads nothing; ConversationLoadCallback also calls this
        // after a failed request, so a conversation that was never set leaves this a no-op.
        if (this.conversation != null) {
            String conversationId = this.conversation.id;
            int jobId = ChatJobIntentService.JOB_ID;
            NotificationManager notificationManager = (NotificationManager) SalonApp.instance.getSystemService("notification");
            if (notificationManager != null) {
                // The notification tag is "chat_" plus the conversation id, with id 0, so
                // conversation 42 clears the notification tagged chat_42.
                notificationManager.cancel("chat_" + conversationId, 0);
            }
            String conversationId2 = this.conversation.id;
            // Stored rows are matched on the ConversationId column and reported before any network
            // call, so cached messages appear even offline.
            List<ChatMessage> storedMessages = QueryBuilder.from(ChatMessage.class).where("ConversationId=?", conversationId2).execute();
            this.messages.addAll(storedMessages);
            notifyMessages(this.messages);
            if (ConnectionManager.instance.isOnline()) {
                // An empty set fetches a page with both cursor arguments null; the return keeps
                // the cursor code below from calling first() on an empty set, which would throw
                // NoSuchElementException.
                if (this.messages.isEmpty()) {
                    SalonRepository.getInstance().getConversationMessages(this.conversation.id, null, null, new Callback() {
                        @Override
                        public final void success(Object obj, Response response) {
                            messages.addAll((ArrayList) obj);
                            notifyMessages(messages);
                        }

                        @Override
                        public final void failure(RetrofitError retrofitError) {
                            notifyError(retrofitError);
                        }
                    });
                    return;
                }
                String str;
                // When fromMatched is true, the cursor is the id of the first message that matches
                // ModeDispatcher.smsMasterSetter. With no match, FindResult.EMPTY gives a null
                // cursor, the same request the empty-set branch makes. Otherwise the cursor is the
                // id of the first message in the set's order.
                if (fromMatched) {
                    FindResult result = new FindResult(AppUtils.find(messages, ModeDispatcher.smsMasterSetter));
                    DispatchFunction idGetter = DispatchFunction.chatMessageIdMapper;
                    Object value = result.value;
                    Object obj;
                    if (value == null) {
                        obj = FindResult.EMPTY;
                    } else {
                        obj = idGetter.map(value);
                        obj = new FindResult(obj);
                    }
                    Object value2 = ((FindResult) obj).value;
                    str = (String) ((value2 == null) ? null : value2);
                } else {
                    str = messages.first().id;
                }
                // The cursor goes in as the third argument, and the returned page is merged into
                // the set before the whole set is reported again.
                SalonRepository.getInstance().getConversationMessages(this.conversation.id, null, str, new Callback() {
                    @Override
                    public final void success(Object obj, Response response) {
                        messages.addAll((ArrayList) obj);
                        notifyMessages(messages);
                    }

                    @Override
                    public final void failure(RetrofitError retrofitError) {
                    }
                });
            }
        }
    }

    public ChatSession(String conversationId, String recipientId) {
        this.conversationId = conversationId;
        this.recipientId = recipientId;
    }

    public final void notifyLoaded() {

        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((Listener)it.next()).onLoaded();
        }
    }

    public final void notifyError(Exception e) {

        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((Listener)it.next()).onError();
        }
    }

    /**
     * Callers pass either the live message set or a one-element list holding only the new message,
     * so a listener cannot assume it receives the full history.
     */
    public final void notifyMessages(Collection<ChatMessage> list) {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((Listener)it.next()).onMessages(list);
        }
    }


    /**
     * Receives every session event; onError gets no details about the failure.
     */
    public interface Listener {

        void onLoaded();

        void onError();

        void onMessages(Collection<ChatMessage> list);
    }
}
