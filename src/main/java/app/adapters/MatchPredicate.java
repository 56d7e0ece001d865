/*
 * Predicate that compares its input with a fixed string, with kind choosing what is compared: 0
 * compares the input itself as a String, 1 compares a ChatUser's chat_user_id, and any other kind
 * compares a TemplateService's name.
 */
package app.adapters;

import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.chat.ChatUser;
import ru.dalvetix.screens.chat.ChatActivity;

import predicates.Predicate;

public final class MatchPredicate implements Predicate {
    public final int kind;
    public final String value;

    /**
     * The compared value comes first and the kind second.
     */
    public MatchPredicate(String name, int kind2) {
        this.kind = kind2;
        this.value = name;
    }

    @Override
    public final boolean apply(Object it) {
        switch (this.kind) {
            case 0: {
                String value = this.value;
                // Input of the wrong type for the kind throws ClassCastException, and equals is
                // called on the input side, so a null there throws.
                return ((String) it).equals(value);
            }
            case 1: {
                String value = this.value;
                ChatUser user = (ChatUser) it;
                int flag = ChatActivity.EMPTY_FLAG;
                return user.chat_user_id.equals(value);
            }
            default: {
                String value = this.value;
                return ((MasterKind.TemplateService) it).name.equals(value);
            }
        }
    }
}
