/*
 * A parcelable report period built from an anchor calendar and a period type. getStart and getEnd
 * derive inclusive bounds for a week, a month, a year or a custom span of dayOffset days.
 * getPrevious steps back one period, and getSpanKind sorts the range by length. The custom-span
 * constructor turns a span that exactly fills one month into the month type. Equality and hashing
 * both use the formatted start-end text, so ranges with different types or anchors match when they
 * print the same dates.
 */
package app.reports.income;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

import app.util2.AppUtils;

import enums.ActionResolver;

public final class DateRange implements Parcelable {

    public static final Creator<DateRange> CREATOR = new Creator<DateRange>() {
        @Override
        public DateRange createFromParcel(Parcel in) {
            return new DateRange(in);
        }

        @Override
        public DateRange[] newArray(int size) {
            return new DateRange[size];
        }
    };

    // 1 = week, 2 = month, 3 = year, 4 = custom span of dayOffset days
    public int periodType;
    public int dayOffset;

    public Calendar calendar;

    public DateRange(int periodType, Calendar calendar) {
        this.periodType = periodType;
        this.calendar = AppUtils.copyOf(calendar);
    }

    /**
     * Example: an anchor of March 1 with dayOffset 30 gives start March 1 and end March 31.
     * monthStart is March 1, and April 1 minus one day is March 31, so the type becomes month.
     */
    public DateRange(Calendar calendar, int dayOffset) {
        this.periodType = 4;

        this.calendar = AppUtils.copyOf(calendar);
        this.dayOffset = dayOffset;

        // a custom span that covers exactly one calendar month counts as a month
        Calendar monthStart = AppUtils.calendarOf(calendar.getTime());
        monthStart.set(Calendar.DAY_OF_MONTH, 1);

        final Calendar perfectCalendar = (Calendar) monthStart.clone();
        perfectCalendar.add(Calendar.MONTH, 1);
        perfectCalendar.add(Calendar.DAY_OF_YEAR, -1);

        // getStart and getEnd still see the custom type at this point, so they return the anchor
        // and the anchor plus dayOffset.
        if (getStart().equals(monthStart) && getEnd().equals(perfectCalendar))
            this.periodType = 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel stores the resolver index, not the raw type. The Parcel constructor maps it
        // back through ActionResolver.valuesFor(4) and reads the fields in this same order.
        dest.writeInt(ActionResolver.indexOf(periodType));
        dest.writeInt(dayOffset);
        dest.writeLong(calendar.getTimeInMillis());
    }

    public DateRange(Parcel in) {
        periodType = ActionResolver.valuesFor(4)[in.readInt()];
        dayOffset = in.readInt();

        calendar = Calendar.getInstance();
        // Only the instant is restored; the calendar takes the default time zone and locale from
        // Calendar.getInstance.
        calendar.setTimeInMillis(in.readLong());
    }

    // switches below go by the zero-based index of the period type
    public Calendar getStart() {
        switch (ActionResolver.indexOf(periodType)) {
            case 1: // month
                Calendar startOfMonth = AppUtils.startOfMonth(calendar);
                startOfMonth.set(Calendar.DAY_OF_MONTH, 1);

                return startOfMonth;
            case 2: // year
                Calendar startOfYear = AppUtils.startOfYear(calendar);
                startOfYear.set(Calendar.DAY_OF_YEAR, 1);

                return startOfYear;
            case 3: // custom span
                return (Calendar) calendar.clone();
            case 0: // week
            default:
                return AppUtils.copyOf(AppUtils.startOfWeek(calendar));
        }
    }

    public Calendar getEnd() {
        switch (ActionResolver.indexOf(periodType)) {
            case 1: { // month
                // The end is the start plus one month minus one day. A start of February 1, 2024
                // gives March 1 and then February 29.
                Calendar start = getStart();

                start.add(Calendar.MONTH, 1);
                start.add(Calendar.DAY_OF_YEAR, -1);

                return start;
            }
            case 2: { // year
                Calendar start = getStart();

                start.add(Calendar.YEAR, 1);
                start.add(Calendar.DAY_OF_YEAR, -1);

                return start;
            }
            case 3: // custom span
                // The end is dayOffset days after the start, so the inclusive span has dayOffset +
                // 1 days, and dayOffset 0 is a single day.
                Calendar copy = (Calendar) getStart().clone();

                copy.add(Calendar.DAY_OF_YEAR, dayOffset);

                return copy;
            default:
            case 0: // week
                Calendar start = getStart();

                // Adding a week and removing a day gives an inclusive seven-day week.
                start.add(Calendar.WEEK_OF_YEAR, 1);
                start.add(Calendar.DAY_OF_YEAR, -1);

                return start;
        }
    }

    public DateRange getPrevious() {
        final Calendar copy = (Calendar) calendar.clone();

        switch (ActionResolver.indexOf(periodType)) {
            case 1: { // month
                copy.add(Calendar.MONTH, -1);

                return new DateRange(periodType, copy);
            }
            case 2: { // year
                copy.add(Calendar.YEAR, -1);

                return new DateRange(periodType, copy);
            }
            case 3: { // custom span
                // The span has dayOffset + 1 days; the previous one ends the day before this start.
                copy.add(Calendar.DAY_OF_YEAR, -dayOffset - 1);

                // Because this goes through the custom constructor again, the previous span
                // becomes a month range if it exactly fills one month.
                return new DateRange(copy, dayOffset);
            }
            default:
            case 0: { // week
                copy.add(Calendar.WEEK_OF_YEAR, -1);

                return new DateRange(periodType, copy);
            }
        }
    }

    public int getSpanKind() {
        final int span = AppUtils.daysBetween(getStart(), getEnd());

        if (span >= 364) {
            return 3;
        } else if (getStart().get(Calendar.MONTH) != getEnd().get(Calendar.MONTH) && span >= 30) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DateRange.class != o.getClass()) return false;

        DateRange rhs = (DateRange) o;

        // Because formatted text is compared, the precision is whatever formatDate prints.
        return toString().equals(rhs.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return AppUtils.formatDate(getStart().getTime()) + " - " + AppUtils.formatDate(getEnd().getTime());
    }
}
