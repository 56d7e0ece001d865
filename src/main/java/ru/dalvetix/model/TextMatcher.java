/*
 * Predicate that tests an item against value by mode. Modes 0 to 2 compare an enum constant's
 * toString(), and modes 3 and 5 ask whether any conversation member or group template satisfies
 * MatchPredicate. Mode 4 checks a chat session's conversation id, and any other mode looks for
 * value inside a contact's name.
 */
package ru.dalvetix.model;

import java.util.Locale;

import app.util2.ListUtils;

import ru.dalvetix.model.chat.Conversation;
import ru.dalvetix.screens.chat.ChatActivity;

import chat.sync.ChatSession;

import predicates.Predicate;

import app.adapters.MatchPredicate;

public final class TextMatcher 
	implements Predicate {
		public final int mode;
	public final String value;

	@Override
	public final boolean apply(Object errorType) {
		switch (this.mode) {
			case 0: {
				ErrorRetrofit.FieldType a = (ErrorRetrofit.FieldType) errorType;
				return a.toString().equals(this.value);
			}
			case 1: {
				Notification.NotificationKind a = (Notification.NotificationKind) errorType;
				return a.toString().equals(this.value);
			}
			case 2: {
				VaccinationCert.State a = (VaccinationCert.State) errorType;
				return a.toString().equals(this.value);
			}
			case 3: {
				Conversation c = (Conversation) errorType;
				int emptyFlag = ChatActivity.EMPTY_FLAG;
				return ListUtils.first(c.members, new MatchPredicate(this.value, 1)) == null ? false : true;
			}
			case 4: {
				ChatSession session = (ChatSession) errorType;
				final Conversation f = session.conversation;
				// A session without a conversation never matches.
				return !(f == null || !f.id.equals(this.value));
			}
			case 5: {
				ProfGroup g = (ProfGroup) errorType;
				return ListUtils.first(g.templates, new MatchPredicate(this.value,2)) == null ? false : true;

			}
			default: {
				Contact contact = (Contact) errorType;
				// Lower-cased with Locale.ROOT so the result does not depend on the device locale.
				// value is not lowered, so pass it in lower case: "ann" matches "Joanna".
				String val = contact.getName().toLowerCase(Locale.ROOT);
				return val.contains(this.value);
			}
		}
	}

	public TextMatcher(String value, int mode) {
		this.mode = mode;
		this.value = value;
	}
}
