/*
 * Holds the Calendar API client and defines CalendarEntry, a flat id, summary and primary record.
 * An entry is built either from an API calendar list entry or as a primary placeholder that
 * carries only a display name.
 */
package calendar;

import android.text.TextUtils;

import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.CalendarListEntry;

public final class CalendarSource {
    public Calendar calendar;

    public static final class CalendarEntry {
        public boolean primary;
        public String summary;
        public String id;

        /**
         * Builds a placeholder for the user's main calendar: the id is fixed to "primary" and only
         * the display name comes from the caller.
         */
        public CalendarEntry(String str) {
            this.id = "primary";
            this.summary = str;
            this.primary = true;
        }

        /**
         * Falls back to the id when the summary is null or empty, so a placeholder built with no
         * name shows "primary".
         */
        @Override
        public final String toString() {
            if (TextUtils.isEmpty(this.summary)) {
                return this.id;
            }
            return this.summary;
        }

        public CalendarEntry(CalendarListEntry calendarListEntry) {
            this.id = calendarListEntry.getId();
            this.summary = calendarListEntry.getSummary();
            this.primary = calendarListEntry.isPrimary();
        }
    }

    public CalendarSource(Calendar calendar) {
        this.calendar = calendar;
    }
}
