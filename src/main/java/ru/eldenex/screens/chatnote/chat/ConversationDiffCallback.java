/*
 * Orders conversations for a SortedList: pinned ones first, then the rest by last message date,
 * newest first, with undated ones last. For example, pinned A comes before today's C, then
 * yesterday's B, then undated D. Rows are matched by id and redrawn when equals reports a change.
 */
package ru.eldenex.screens.chatnote.chat;

import java.util.Date;


import ru.dalvetix.model.chat.Conversation;
import androidx.recyclerview.widget.SortedListAdapterCallback;

public final class ConversationDiffCallback extends SortedListAdapterCallback {
    public ConversationDiffCallback(ConversationAdapter adapter) {
        super(adapter);
    }
    @Override
    public int compare(Object o1, Object o2) {
        Conversation item1 = (Conversation) o1;
        Conversation item2 = (Conversation) o2;
        // Two pinned conversations compare equal, so their order among themselves does not depend
        // on date.
        if (item1.isPinned() && item2.isPinned()) {
            return 0;
        } else if (item1.isPinned()) {
            return -1;
        } else if (item2.isPinned()) {
            return 1;
        }

        Date date1 = item1.last_message_created_at;
        Date date2 = item2.last_message_created_at;

        // Если messageDate отсутствует, считаем, что item_db нужно отодвинуть вниз
        if (date1 == null) return date2 == null ? 0 : 1; // item_db без даты уходит вниз
        if (date2 == null) return -1; // item_db без даты уходит вниз

        // Сортируем по убыванию даты (свежие сверху)
        return date2.compareTo(date1);
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return ((Conversation) oldItem).equals((Conversation) newItem);
    }

    @Override
    public boolean areItemsTheSame(Object item1, Object item2) {
        // Identity rests on the id field alone, while content changes are judged by equals above.
        return ((Conversation) item1).id.equals(((Conversation) item2).id);
    }
}
