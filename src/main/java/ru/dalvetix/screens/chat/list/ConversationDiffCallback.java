/*
 * Tells a sorted list how to match, compare and order chat conversations, and passes its change
 * notices to the wrapped adapter: rows match by id, count as unchanged when equal, and are ordered
 * by last message time.
 */
package ru.dalvetix.screens.chat.list;

import androidx.recyclerview.widget.RecyclerView;

import app.list.AdapterListUpdateCallback;

import ru.dalvetix.model.chat.Conversation;

/**
 * {@link AdapterListUpdateCallback} implementation for chat conversations.
 */
public final class ConversationDiffCallback
        extends AdapterListUpdateCallback {

    public ConversationDiffCallback(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    public final boolean areContentsTheSame(Object item1, Object item2) {
        return ((Conversation) item1).equals((Conversation) item2);
    }

    @Override
    public final boolean areItemsTheSame(Object item1, Object item2) {
        return ((Conversation) item1).id.equals(((Conversation) item2).id);
    }

    @Override
    public final int compare(Object item1, Object item2) {
        // The arguments are swapped so a later last_message_created_at sorts first, giving a
        // newest-first list.
        return ((Conversation) item2).last_message_created_at.compareTo(((Conversation) item1).last_message_created_at);
    }
}
