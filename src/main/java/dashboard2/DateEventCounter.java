/*
 * Folds events into an accumulator as a reduce step, returning the same accumulator each time so
 * it threads into the next call.
 */
package dashboard2;

import java.util.Date;

import dashboard2.DashboardReportFragment.ClientAccumulator;
import dashboard2.DashboardReportFragment.CountAccumulator;

import ru.dalvetix.model.Event;
import rx.functions.Func2;

/**
 * Reduce step over events: only real events (sessions, not busy time, not moved) on exactly this
 * date reach the accumulator. Kind 0
 * gathers distinct clients, and any other kind counts predicate matches.
 */
public final class DateEventCounter implements Func2 {
    public final int kind;
    public final java.util.Date date;

    public DateEventCounter(java.util.Date date, int kind) {
        this.kind = kind;
        this.date = date;
    }

    @Override
    public final Object call(Object object, Object obj) {
        // The accumulator type must match kind: ClientAccumulator for 0 and CountAccumulator for
        // every other kind, or the cast throws ClassCastException.
        switch (this.kind) {
            case 0:
                Date eventDate = this.date;
                Event event = (Event) object;
                ClientAccumulator accumulator = (ClientAccumulator) obj;
                int i = dashboard2.DashboardReportFragment.ZERO_VALUE;
                if (event.getKind() == Event.EventType.event && event.state != Event.EventState.moved) {
                    // Date.equals compares exact milliseconds, so the event's date must match this
                    // date including the time of day.
                    if (event.date.equals(eventDate)) {
                        accumulator.accept(event);
                    }
                }
                return accumulator;
            default:
                Date eventDate2 = this.date;
                Event event2 = (Event) object;
                CountAccumulator accumulator2 = (CountAccumulator) obj;
                int i2 = dashboard2.DashboardReportFragment.ZERO_VALUE;
                if (event2.getKind() == Event.EventType.event && event2.state != Event.EventState.moved) {
                    if (event2.date.equals(eventDate2)) {
                        // Same test as CountAccumulator.accept, applied only after the type, state
                        // and date checks; two matching sessions on the date add 2.
                        accumulator2.count += accumulator2.predicate.test(event2) ? 1 : 0;
                    }
                }
                return accumulator2;
        }
    }
}
