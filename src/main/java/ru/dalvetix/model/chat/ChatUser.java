/*
 * Holds a chat participant's id, name and avatar URL. It is mapped from JSON by LoganSquare and
 * has value equality over all three fields.
 */
package ru.dalvetix.model.chat;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ChatUser {

    public String chat_user_id;
    public String avatar_url;
    public String name;

    public ChatUser() {

    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ChatUser chatUser = (ChatUser) o;

        // Null-safe checks: two null values count as equal, while a null and a non-null value do
        // not.
        if (chat_user_id != null ? !chat_user_id.equals(chatUser.chat_user_id) : chatUser.chat_user_id != null) {
            return false;
        }
        if (name != null ? !name.equals(chatUser.name) : chatUser.name != null) {
            return false;
        }
        return avatar_url != null ? avatar_url.equals(chatUser.avatar_url) : chatUser.avatar_url == null;
    }

    @Override
    public final int hashCode() {
        // Uses the same three fields that equals checks, with 31 as the multiplier, so equal users
        // share a hash. A user with all fields null hashes to 0.
        int result = chat_user_id != null ? chat_user_id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (avatar_url != null ? avatar_url.hashCode() : 0);
        return result;
    }
}
