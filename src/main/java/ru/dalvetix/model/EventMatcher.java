/*
 * Predicate over an Event: mode 0 accepts a Discount that covers the event's date and start slot,
 * and other modes accept EntityChanges whose entityId equals the event id.
 */
package ru.dalvetix.model;

import predicates.Predicate;

public final class EventMatcher implements Predicate {
	public final int mode;
	public final Event event;

	@Override
	public final boolean apply(Object discount) {
		switch (mode) {
			case 0: {
				Event event = this.event;
				Discount discount2 = (Discount) discount;
				// Start slot divided by 0.25 and truncated, e.g. 9.5 gives 38.
				final int event_slot = (int) (event.start_slot / 0.25f);
				return discount2.hasSlot(event.date, event_slot);

			}
			default: {
				EntityChanges changes = (EntityChanges) discount;
				Event event = this.event;
				return changes.entityId == event.id;
			}
		}

	}

	public EventMatcher(Event event, int mode) {
		this.mode = mode;
		this.event = event;
	}


}
