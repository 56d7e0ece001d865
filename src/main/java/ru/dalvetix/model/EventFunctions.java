/*
 * Supplies callbacks bound to one Event for list utilities and reactive pipelines. apply tests
 * either a Master or a Google CalendarEvent against the held event. combine is a reduce step that
 * adds one service's price, or a matching discount's price, to a running BigDecimal total. call
 * pushes the event into a SessionSection. All three read the same Event and never modify it.
 */
package ru.dalvetix.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.util2.ListUtils;

import ru.dalvetix.SalonApp;

import app.data.SalonQueries;

import app.result.FindResult;
import predicates.Predicate;

import app.rx.BiFunction;
import app.rx.Consumer;

import app.sessioncard.SessionSection;

import app.event.EventActivity;

import app.transition.ModeDispatcher;

import app.calendarsync2.CalendarEvent;

/**
 * One class covers three callback roles. mode only steers apply; combine and call ignore it.
 */
public final class EventFunctions implements Predicate, BiFunction, Consumer {
    public final int mode;
    public final Event event;

    @Override
    public final boolean apply(Object master) {
        switch (mode) {
            case 0: {
                Master master1 = (Master) master;
                return master1.id == this.event.master_id;
            }
            default: {
                CalendarEvent calendarEvent = (CalendarEvent) master;
                // Other modes accept a calendar entry only if it carries this event's Google id
                // and has status 0. The event's id is the receiver of equals, so it must not be
                // null.
                return this.event.getGoogleEventId().equals(calendarEvent.eventId) &&
                        calendarEvent.status == 0;
            }
        }
    }

    @Override
    public final Object combine(Object r, Object u) {
        Event event = this.event;
        EventService eventService = (EventService) r;
        final BigDecimal total = (BigDecimal) u;
        final int serviceItemId = eventService.service_id;

        List<Discount> globalDiscounts = new ArrayList<>();
        // Throws NullPointerException before any pricing if the app instance is not yet set.
        Objects.requireNonNull(SalonApp.instance);
        // first service of the event with the same service id
        Iterator<EventService> iterator = event.event_services.iterator();
        FindResult<EventService> found;
        while (true) {
            if (!iterator.hasNext()) {
                // If no service has that id, the FindResult is empty, no discounts are loaded and
                // globalDiscounts stays empty.
                found = new FindResult<>(null);
                break;
            }
            EventService candidate = iterator.next();
            if (candidate.service_id == serviceItemId) {
                found = new FindResult<>(candidate);
                break;
            }
        }
        Object active = found.value;
        if (active != null) {
            globalDiscounts.addAll(SalonQueries.getActiveDiscounts(((EventService) active).service_id));
        }

        // Keeps only discounts valid at the event's date and start slot (EventMatcher mode 0) and
        // reduces them to one Discount or null. Without one, the service's own price is used.
        // Example: total 1000, service price 500 and a matching discount priced 400 give 1400.
        // BigDecimal.add returns a new value, and total must be non-null.
        Discount dis = ListUtils.reduce(ListUtils.filter(globalDiscounts, new EventMatcher(event, 0)), ModeDispatcher.contactGetter, null);
        BigDecimal price = dis == null ? eventService.price : dis.price;
        return total.add(price);
    }

    public EventFunctions(Event event, int mode) {
        this.mode = mode;
        this.event = event;
    }

    @Override
    public final void call(Object session) {
        final Event event = this.event;
        SessionSection session2 = (SessionSection) session;
        int defaultEventId = EventActivity.DEFAULT_EVENT_ID;
        session2.onEventUpdated(event);
    }
}
