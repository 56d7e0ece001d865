/*
 * Matches items against one contact's id. With kind 0 the item is a Contact compared by id; with
 * any other kind it is an Event whose contact must be non-null and share that id.
 */
package app.api.callbacks;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import predicates.Predicate;

public final class IdMatchPredicate implements Predicate {
	public final int kind;
	public final Contact contact;

	@Override
	public final boolean apply(final Object item) {
		switch (kind) {
		case 0:
			final Contact contact2 = (Contact) item;
			return contact2.id == contact.id;

		default:
			final Event event = (Event) item;
			return event.contact != null && event.contact.id == contact.id;
		}
	}

	public IdMatchPredicate(final Contact contact, int kind) {
		this.kind = kind;
		this.contact = contact;
	}
}
