/*
 * Matches list elements against one calendar day, and the kind picks the element type. Kind 0
 * expects schedule items and matches those with the same date and non-null slots. Any other kind
 * expects ScheduleSlots and compares their day with the date.
 */
package app.schedule;



import ru.dalvetix.model.ScheduleSlots;

import predicates.Predicate;
import com.shuhart.materialcalendarview.CalendarDay;
import kotlin.jvm.internal.Intrinsics;

public final class DayMatchPredicate implements Predicate {
    public final int kind;
    public final CalendarDay day;

    @Override
    public final boolean apply(Object obj) {
        switch (this.kind) {
            case 0:
                CalendarDay day_date = this.day;
                ScheduleCalendarView.ScheduleItem item = (ScheduleCalendarView.ScheduleItem) obj;
                Intrinsics.checkNotNullParameter(day_date, "$day");
                // areEqual lets a null item date compare without throwing; an item with null slots
                // never matches.
                if (Intrinsics.areEqual(item.date, day_date.getDate()) && item.slots != null) {
                    return true;
                }
                return false;
            default:
                CalendarDay day_slot = this.day;
                ScheduleSlots slot = (ScheduleSlots) obj;
                Intrinsics.checkNotNullParameter(day_slot, "$day");
                // A ScheduleSlots whose day is null throws NullPointerException here.
                return slot.day.equals(day_slot.getDate());
        }
    }

    public DayMatchPredicate(CalendarDay date, int kind) {
        this.kind = kind;

        this.day = date;
    }
}
