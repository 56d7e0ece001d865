/*
 * Represents one chat message that is both an ActiveAndroid table row and a LoganSquare JSON
 * model, so the same public fields are stored in columns and mapped from JSON. isFromCurrentUser
 * compares the author with the signed-in user held by GlobalData. compareTo, equals and hashCode
 * let messages be sorted and compared by their content.
 */
package ru.dalvetix.model.chat;

import helpers.QueryBuilder;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Date;

import app.util2.AppUtils;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.User;

@Table(name = "ChatMessage")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ChatMessage extends Model implements Comparable {

    /**
     * A save that hits an existing MessageId replaces that row, so storing a message received
     * again updates it instead of adding a second row.
     */
    @Column(name = "MessageId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE, index = true)
    public String id;
    @Column(name = "ConversationId", index = true)
    public String conversation_id;
    @Column(name = "AuthorId")
    public String author_id;
    @Column(name = "Body")
    public String body;
    @Column(name = "IsReal")
    public boolean is_real;
    @Column(name = "CreateAt", index = true)
    public Date created_at;
    @Column(name = "Photo")
    public Photo.PhotoVersions image_versions;

    public ChatMessage() {
    }

    /**
     * False when no user is signed in. Matches when author_id equals the user's chat id, e.g.
     * "m_5" for master 5.
     */
    public final boolean isFromCurrentUser() {
        // The signed-in user is read on every call, so the result follows sign-in and sign-out.
        User user = GlobalData.getInstance().getCurrentUser();
        if (user != null) {
            return user.getCacheKey().equals(author_id);
        } else return false;
    }

    // Descending order by id
    @Override
    public final int compareTo(Object o) {
        // Compares the id strings by text, so "9" sorts before "10" here, because "10" is
        // lexically smaller.
        return (((ChatMessage) o).id.compareTo(id));
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // Model's own equality test runs first, and the fields are compared only when it passes.
        if (!super.equals(o)) return false;

        ChatMessage that = (ChatMessage) o;

        if (is_real != that.is_real) return false;
        // image_versions takes no part in equality or in hashCode, so two messages that differ
        // only in their photo count as equal.
        if (!AppUtils.areEqual(id, that.id)) return false;
        if (!AppUtils.areEqual(conversation_id, that.conversation_id)) return false;
        if (!AppUtils.areEqual(author_id, that.author_id)) return false;
        if (!AppUtils.areEqual(body, that.body)) return false;
        return AppUtils.areEqual(created_at, that.created_at);
    }

    @Override
    public final int hashCode() {
        // Fold the string fields into the hash, starting from the seed 3813
        int result = QueryBuilder.combineHash(id, 3813, 31);
        result = QueryBuilder.combineHash(conversation_id, result, 31);
        result = QueryBuilder.combineHash(author_id, result, 31);
        result = QueryBuilder.combineHash(body, result, 31);
        // A null created_at adds 0. is_real adds 11 or 33.
        return ((created_at == null ? 0 : created_at.hashCode()) + result) * 31 + (is_real ? 11 : 33);
    }
}
