package ru.dalvetix.model.chat;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import app.rx.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Model;
import ru.dalvetix.model.User;
import ru.dalvetix.screens.chat.list.ConversationPagination;

/**
 * A chat between the signed-in user and other chat users, stored in the Conversation table and
 * mapped to JSON. masterId tells whose conversation a stored row is.
 */
@Table(name = "Conversation")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Conversation extends Model {

    /**
     * Saving a conversation whose ConversationId already exists replaces that row.
     */
    @Column(name = "ConversationId", index = true, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String id;
    @Column(name = "MasterId", index = true)
    public int masterId;
    @Column(name = "Members")
    public ArrayList<ChatUser> members = new ArrayList<>();
    @Column(name = "LastMessageBody")
    public String last_message_body;
    @Column(name = "LastMessageCreatedAt")
    public Date last_message_created_at;
    @Column(name = "IsRead")
    public boolean is_read = true;
    @Column(name = "IsHidden")
    public boolean is_hidden;
    @Column(name = "IsPinned")
    public boolean is_pinned;

    public Conversation() {
    }

    public final boolean isRead() {
        return is_read;
    }

    public final boolean isPinned() {
        return is_pinned;
    }

    /**
     * The members other than the signed-in user, in the order the server sent them. With no user
     * signed in every member is returned.
     */
    public final List<ChatUser> getUsers() {
        ArrayList<ChatUser> users = new ArrayList<>();
        User user = GlobalData.getInstance().getCurrentUser();
        String ownKey = user == null ? null : user.getCacheKey();
        if (members != null) {
            for (ChatUser member : members) {
                if (member != null && (ownKey == null || !ownKey.equals(member.chat_user_id))) {
                    users.add(member);
                }
            }
        }
        return users;
    }

    /**
     * Unread, not hidden conversations of the signed-in user stored locally.
     */
    public static int getUnreadCount() {
        int count = 0;
        for (Conversation conversation : SalonQueries.getCurrentUserConversations()) {
            if (!conversation.is_read && !conversation.is_hidden) {
                count++;
            }
        }
        return count;
    }

    /**
     * Loads the first page of conversations, which the repository stores, then hands the unread
     * count to the consumer. On failure the count of the stored conversations is handed on.
     */
    public static void fetchUnreadCount(final Consumer<Integer> consumer) {
        SalonRepository.getInstance().getConversations(1, new Callback<ConversationPagination>() {
            @Override
            public void success(ConversationPagination pagination, Response response) {
                consumer.call(getUnreadCount());
            }

            @Override
            public void failure(RetrofitError error) {
                consumer.call(getUnreadCount());
            }
        });
    }

    public static void sync(Consumer<Integer> consumer) {
        fetchUnreadCount(consumer);
    }

    public static void loadUnreadCount(Consumer<Integer> consumer) {
        fetchUnreadCount(consumer);
    }

    /**
     * Compares the shown content: id, last message and the read, hidden and pinned states, so a
     * list diff sees any of them change.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Conversation that = (Conversation) o;
        return (id == null ? that.id == null : id.equals(that.id))
                && is_read == that.is_read && is_hidden == that.is_hidden && is_pinned == that.is_pinned
                && (last_message_body == null ? that.last_message_body == null : last_message_body.equals(that.last_message_body))
                && (last_message_created_at == null ? that.last_message_created_at == null
                    : last_message_created_at.equals(that.last_message_created_at));
    }

    @Override
    public final int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
