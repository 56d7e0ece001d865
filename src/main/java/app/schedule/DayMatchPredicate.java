package app.schedule;

import b3.DayRef;

import j6.Checks;

import ru.dalvetix.model.ScheduleSlots;

import predicates.Predicate;

/**
 * With kind 0 it matches a ScheduleItem on the same date that has slots. With any other kind it
 * matches a ScheduleSlots on the same day, and slot.day must not be null.
 */
public final class DayMatchPredicate implements Predicate {
    public final int kind;
    public final DayRef day;

    @Override
    public final boolean apply(Object obj) {
        switch (this.kind) {
            case 0:
                DayRef day_date = this.day;
                ScheduleCalendarView.ScheduleItem item = (ScheduleCalendarView.ScheduleItem) obj;
                Checks.checkNotNullParameter(day_date, "$day");
                if (Checks.areEqual(item.date, day_date.getDate()) && item.slots != null) {
                    return true;
                }
                return false;
            default:
                DayRef day_slot = this.day;
                ScheduleSlots slot = (ScheduleSlots) obj;
                Checks.checkNotNullParameter(day_slot, "$day");
                return slot.day.equals(day_slot.getDate());
        }
    }

    public DayMatchPredicate(DayRef date, int kind) {
        this.kind = kind;

        this.day = date;
    }
}
