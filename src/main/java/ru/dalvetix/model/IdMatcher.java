/*
 * Matches items by id against targetId: mode 1 reads a Notification and every other mode a
 * PartnerOffer. As a Consumer it ignores mode and writes targetId into a MovementItem's
 * calendar_event_id, overwriting any earlier value.
 */
package ru.dalvetix.model;

import ru.dalvetix.model.stock.MovementItem;

import app.rx.Consumer;

import predicates.Predicate;

public final class IdMatcher implements Predicate, Consumer {
    public final int mode;
    public final int targetId;

    @Override
    public final boolean apply(Object n2) {
        switch (mode) {
            case 2: {
                return ((PartnerOffer)n2).id == this.targetId;
            }
            case 1: {
                final Notification notification = (Notification) n2;
                return notification.id == this.targetId;
            }
            default: {
                PartnerOffer p = (PartnerOffer)n2;
                return p.id == this.targetId;
            }
        }
    }

    /**
     * The first argument becomes targetId, whichever type the mode compares.
     */
    public IdMatcher(int ntfid, int mode) {
        this.mode = mode;
        this.targetId = ntfid;
    }


    @Override
    public final void call(Object item) {
        final int targetId = this.targetId;
        ((MovementItem) item).calendar_event_id = targetId;
    }
}
