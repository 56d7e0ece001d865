/*
 * Predicate holding one string, whose kind selects the comparison. Kind 0 matches a calendar entry
 * by id. Kind 1 matches a conversation having a member accepted by StringMatcher kind 3. Every
 * other kind matches a Service by name.
 */
package app.callbacks;

import calendar.CalendarSource;
import app.util2.AppUtils;
import predicates.Predicate;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.StringMatcher;
import ru.dalvetix.model.chat.Conversation;

public final class MatchPredicate implements Predicate {
    public final int kind;
    public final String value;


    @Override
    public boolean apply(Object input) {
        switch (kind) {
            case 0: {
                String id = this.value;
                CalendarSource.CalendarEntry entry = (CalendarSource.CalendarEntry) input;
                return entry.id.equals(id);
            }
            case 1: {
                String clientId = this.value;
                Conversation conversation = (Conversation) input;
                return AppUtils.find(conversation.members, new StringMatcher(clientId, 3)) != null;
            }
        }
        // Reached for any kind other than 0 or 1. equals is case-sensitive, so "Cut" does not
        // match "cut".
        String value = this.value;
        Service s = (Service) input;
        return s.name.equals(value);
    }

    public MatchPredicate(String id, int kind) {
        this.kind = kind;
        this.value = id;
    }
}
