/*
 * Predicate over EventService items that holds one Service. In every mode (0, 1 or any other) it
 * returns true only when the item's service_id equals that service's id, so the mode value does
 * not change the result.
 */
package ru.dalvetix.model;

import app.screens.ServiceEditFragment;

import predicates.Predicate;

public final class ServiceMatcher implements Predicate {
    public final int mode;
    public final Service service;

    @Override
    public final boolean apply(Object eventService) {
        switch (mode) {
            case 0: {
                EventService eventService2 = (EventService) eventService;
                // The held service must be non-null, and anything but an EventService fails the
                // cast with ClassCastException.
                return eventService2.service_id == this.service.id;
            }
            case 1: {
                Service service = this.service;
                EventService eventService3 = (EventService) eventService;
                int resultCode = ServiceEditFragment.DeleteHandler.resultCode;
                return eventService3.service_id == service.id;
            }
            default: {
                Service service2 = this.service;
                EventService eventService4 = (EventService) eventService;
                return eventService4.service_id == service2.id;
            }
        }

    }

    public ServiceMatcher(Service service, int mode) {
        this.mode = mode;
        this.service = service;
    }
}
