package app.notifications2;

/**
 * Posted on the event bus when chat state changed (a message arrived by push, a conversation was
 * marked read): open chat lists, badges and the notification feed reload.
 */
public final class ChatEvent {
}
