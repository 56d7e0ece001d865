package app.data;

import predicates.Predicate;

import ru.dalvetix.model.User;
import ru.dalvetix.model.chat.ChatUser;

/**
 * Matches the chat member that stands for the user. A chat user id is the user's cache key,
 * "m_" or "c_" followed by its id.
 */
public final class MemberMatcher implements Predicate<ChatUser> {
    public final User user;
    public final int mode;

    public MemberMatcher(User user, int mode) {
        this.user = user;
        this.mode = mode;
    }

    @Override
    public final boolean apply(ChatUser member) {
        return member != null && user != null && user.getCacheKey().equals(member.chat_user_id);
    }
}
