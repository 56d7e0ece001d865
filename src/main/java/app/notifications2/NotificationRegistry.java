package app.notifications2;

import java.util.HashMap;

import ru.dalvetix.model.chat.Conversation;

import chat.sync.ChatSession;

/**
 * Process-wide map of chat sessions keyed by string, reached through getInstance().
 */
public final class NotificationRegistry {
    public HashMap entries = new HashMap<>();
    public static NotificationRegistry instance;

    public final void remove(String key) {
        if (this.entries.get(key) != null) {
            HashMap entries = this.entries;
            ChatSession session = (ChatSession) entries.get(key);
            String title = session.recipientId;
            // The removal key falls back from the recipient id to conversationId, then to the conversation's
            // id, and ends at an empty string when all of them are null.
            if (title == null) {
                title = session.conversationId;
                if (title == null) {
                    Conversation conversation = session.conversation;
                    if (conversation != null) {
                        title = conversation.id;
                    } else {
                        title = "";
                    }
                }
            }
            entries.remove(title);
        }
    }

    /**
     * Created lazily and without synchronization.
     */
    public static NotificationRegistry getInstance() {
        if (instance == null) {
            instance = new NotificationRegistry();
        }
        return instance;
    }
}
