/*
 * Wraps one Google Calendar event as a plain value that the sync can compare and convert. The
 * constructor copies the Google event's id, summary, description, start, end and cancelled status.
 * It reads the app's own event id back from the source title that attachAppEventId writes. Start
 * and end times become fractional-hour slots rounded to quarter hours, and toAppEvent packs them
 * with the start day into a busy app event owned by the current master. buildTitle and
 * buildDescription produce the title and description text for an app event, and equals and
 * hashCode cover the same six fields.
 */
package app.calendarsync2;

import android.text.TextUtils;

import com.google.api.services.calendar.model.Event;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import app.util2.AppUtils;
import app.util2.CountryCodes;

import app.data.SalonQueries;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

import logging.AppLog;
import helpers.MasterState;

public final class CalendarEvent {
    public String calendarId;
    public Date end;
    public String eventId;
    public Event googleEvent;
    /**
     * Zero when the Google event has no source title or its title is not an integer; toAppEvent
     * copies this into the app event id.
     */
    public int appEventId;
    public Date start;
    /**
     * Stays null unless the Google event's shared extended properties contain start_slot.
     */
    public Integer timeZoneShift;
    public boolean allDay;
    public String summary = "";
    public String description = "";
    /** 0 for a live Google event, 1 for one cancelled in Google Calendar. */
    public int status;

    /**
     * Expects getStart and getEnd to be present. A start with no dateTime is treated as all-day
     * and read from its date instead.
     */
    public CalendarEvent(Event event, String calendarId) {
        this.eventId = event.getId();
        this.calendarId = calendarId;
        // Once start_slot is present, end_slot, date_millis and time_zone_shift are parsed as
        // well, so a missing or non-numeric one throws out of the constructor; fetchEvents catches
        // that and skips the event.
        if (event.getExtendedProperties() != null && event.getExtendedProperties().getShared() != null && event.getExtendedProperties().getShared().containsKey("start_slot")) {
            float startSlot = Float.parseFloat(event.getExtendedProperties().getShared().get("start_slot"));
            float endSlot = Float.parseFloat(event.getExtendedProperties().getShared().get("end_slot"));
            long timeMillis = Long.parseLong(event.getExtendedProperties().getShared().get("date_millis"));
            this.timeZoneShift = Integer.parseInt(event.getExtendedProperties().getShared().get("time_zone_shift"));
        }
        if (event.getSource() != null && !TextUtils.isEmpty(event.getSource().getTitle())) {
            try {
                this.appEventId = Integer.parseInt(event.getSource().getTitle());
            } catch (NumberFormatException ex) {
                AppLog.logger.error(ex);
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
        this.summary = event.getSummary();
        this.description = event.getDescription();
        if (event.getStart().getDateTime() != null) {
            this.start = new Date(event.getStart().getDateTime().getValue());
            this.end = new Date(event.getEnd().getDateTime().getValue());
        } else {
            this.allDay = true;
            long startValue = event.getStart().getDate().getValue();
            long endValue = event.getEnd().getDate().getValue();
            this.start = new Date(startValue - TimeZone.getDefault().getOffset(startValue));
            this.end = new Date(endValue - TimeZone.getDefault().getOffset(endValue));
        }
        this.status = "cancelled".equals(event.getStatus()) ? 1 : 0;
        this.googleEvent = event;
    }

    /**
     * Sessions (any kind but busy) fill a string resource with the client name, formatted price
     * and comment, and also the master's name when several masters are managed. A missing contact
     * gives an empty client name, and an unknown master id gives an empty master name. Busy
     * entries get just the comment, or the non-working-time title when the comment is empty.
     */
    public static String buildDescription(ru.dalvetix.model.Event event) {
        String comment = event.getTrimmedComment().trim();
        if (event.getKind() != ru.dalvetix.model.Event.EventType.busy) {
            String clientName = event.contact != null ? event.contact.getName() : "";
            String formattedPrice = AppUtils.formatPrice(event.getPaymentAmount(), GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault());
            String result = "";
            if (MasterState.isMultiMaster()) {
                Master master = SalonQueries.getMasterById(event.master_id);
                result += SalonApp.instance.getString(R.string.session_sync_salon_description, clientName, master != null ? master.getName() : result, formattedPrice, comment);
            } else {
                result += SalonApp.instance.getString(R.string.session_sync_description, clientName, formattedPrice, comment);
            }
            return result;
        }
        return TextUtils.isEmpty(comment) ? SalonApp.instance.getString(R.string.non_working_time_title) : comment;
    }

    /**
     * Sessions are titled by their joined service names. Busy entries use their trimmed comment,
     * or the non-working-time title when the comment is empty.
     */
    public static String buildTitle(ru.dalvetix.model.Event event) {
        if (event.getKind() != ru.dalvetix.model.Event.EventType.busy) {
            return AppUtils.joinServiceNames(event.getServiceNames());
        }
        String comment = event.getTrimmedComment().trim();
        return TextUtils.isEmpty(comment) ? SalonApp.instance.getString(R.string.non_working_time_title) : event.getTrimmedComment().trim();
    }

    /**
     * Builds a busy, not_sync app event for the current master and keeps the Google event and
     * calendar ids so later syncs can match it. For example, 10:07 to 11:53 gives slots 10.0 and
     * 12.0 with duration 2.0. An event ending on a later day ends at slot 24.
     */
    public final ru.dalvetix.model.Event toAppEvent() {
        float startSlot = getStartSlot();
        float endSlot = getEndSlot();
        // an empty event still gets a minimal quarter-hour slot
        if (startSlot == endSlot && startSlot < 24.0f) {
            CountryCodes.Companion companion = CountryCodes.phoneCodes;
            // Both slots equal 24 when the start rounds up to midnight, e.g. 23:55 to 23:58; then
            // nothing is added, so the end stays at 24. Otherwise, 9:58 to 10:05 both round to
            // 10.0 and become 10.0 to 10.25.
            endSlot = startSlot + 0.25f;
        }
        StringBuilder sb = new StringBuilder();
        // A null summary becomes an empty comment.
        String str = this.summary;
        sb.append(str != null ? str : "");
        ru.dalvetix.model.Event event = new ru.dalvetix.model.Event();
        event.start_slot = startSlot;
        event.end_slot = endSlot;
        event.duration = endSlot - startSlot;
        event.date = getStartDay();
        event.comment = sb.toString();
        event.kind = ru.dalvetix.model.Event.EventType.busy;
        event.state = ru.dalvetix.model.Event.EventState.not_sync;
        event.master_id = GlobalData.getInstance().getCurrentMaster().id;
        event.id = this.appEventId;
        event.setGoogleEventId(this.eventId);
        event.setCalendarId(this.calendarId);
        return event;
    }

    /**
     * Stores the app id as the source title, which the constructor parses back into appEventId.
     * Any source already on the event is replaced.
     */
    public static void attachAppEventId(Event event, int id) {
        Event.Source source = new Event.Source();
        source.setTitle(Integer.toString(id));
        source.setUrl("http://beautybook.example");
        event.setSource(source);
    }

    /**
     * Midnight of the start's day in the device's default zone. It is used as the app event date
     * and as the day to invalidate after a sync.
     */
    public final Date getStartDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.start);
        return AppUtils.startOfDay(calendar).getTime();
    }

    /**
     * An end on a different day of year from the start is clamped to 24, so multi-day and all-day
     * events fill out the first day. An end exactly at the next midnight also gives 24.
     */
    public final float getEndSlot() {
        Calendar calendar = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar.setTime(this.start);
        calendar2.setTime(this.end);
        if (calendar2.get(Calendar.DAY_OF_YEAR) != calendar.get(Calendar.DAY_OF_YEAR)) {
            return 24.0f;
        }
        // Example: an end at 14:40 gives 14 + 0.667 = 14.667, which is 58.67 quarters, rounded to
        // 59, so 14.75.
        float hour = calendar2.get(Calendar.HOUR_OF_DAY);
        float minute = calendar2.get(Calendar.MINUTE) / 60.0f;
        CountryCodes.Companion companion = CountryCodes.phoneCodes;
        // rounded to the nearest quarter hour
        return Math.round((hour + minute) / 0.25f) * 0.25f;
    }

    /**
     * Compares eventId, appEventId, summary, description, start and end. calendarId, allDay,
     * status and the wrapped Google event are ignored. This object's eventId must be non-null.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        CalendarEvent calendarEvent = (CalendarEvent) obj;
        if (!this.eventId.equals(calendarEvent.eventId)) return false;
        if (this.appEventId != calendarEvent.appEventId) return false;
        String str = this.summary;
        if (str != null ? !str.equals(calendarEvent.summary) : calendarEvent.summary != null) return false;
        String ownDescription = this.description;
        if (ownDescription != null ? !ownDescription.equals(calendarEvent.description) : calendarEvent.description != null) return false;
        Date date = this.start;
        if (date != null ? !date.equals(calendarEvent.start) : calendarEvent.start != null) return false;
        Date date2 = this.end;
        Date date3 = calendarEvent.end;
        return date2 != null ? date2.equals(date3) : date3 == null;
    }

    /**
     * Uses the same quarter-hour rounding as getEndSlot but with no day clamp. A start at 23:53 or
     * later rounds to 24.0, while 23:52 gives 23.75.
     */
    public final float getStartSlot() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.start);
        float minute = calendar.get(Calendar.MINUTE) / 60.0f;
        CountryCodes.Companion companion = CountryCodes.phoneCodes;
        return Math.round((calendar.get(Calendar.HOUR_OF_DAY) + minute) / 0.25f) * 0.25f;
    }

    /**
     * Combines the same six fields as equals with the usual multiply-by-31 scheme, counting null
     * as 0, so equal objects hash alike.
     */
    @Override
    public final int hashCode() {
        String str = this.eventId;
        int hashCode = (((str != null ? str.hashCode() : 0) * 31) + this.appEventId) * 31;
        String ownSummary = this.summary;
        int hashWithSummary = (hashCode + (ownSummary != null ? ownSummary.hashCode() : 0)) * 31;
        String ownDescription = this.description;
        int i = (hashWithSummary + (ownDescription != null ? ownDescription.hashCode() : 0)) * 31;
        Date date = this.start;
        int hashWithStart = (i + (date != null ? date.hashCode() : 0)) * 31;
        Date date2 = this.end;
        return hashWithStart + (date2 != null ? date2.hashCode() : 0);
    }
}
