/*
 * Compares the app's events with entries read from Google Calendar and builds the instruction list
 * that SyncCommandProcessor runs. Pairs are matched by app event id, after the app id is copied
 * onto any entry whose id equals an app event's stored Google id. Unpaired app events become
 * calendar creates or planner deletes, and unpaired entries become calendar deletes or planner
 * creates. Each pair is checked for changed timing and text. Instructions come out in three
 * groups: unpaired app events, then unpaired entries, then pairs.
 */
package app.calendarsync2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.Event;

public final class SyncInstructionsGenerator {

	/**
	 * calendarRemovedEvents serves only to recognise entries whose Google id belongs to one of its
	 * events. Matching calendar entries are changed in place: they get the app id.
	 */
	public final ArrayList<SyncInstruction> generateInstructions(ArrayList<Event> events, ArrayList<CalendarEvent> calendarEvents, ArrayList<Event> calendarRemovedEvents) {
		ArrayList<SyncInstruction> instructionList = new ArrayList<SyncInstruction>();

		ArrayList<Event> unprocessedEvents = new ArrayList<Event>(events);
		ArrayList<CalendarEvent> unprocessedCalendarEvents = new ArrayList<CalendarEvent>(calendarEvents);

		ArrayList<Event> matchedEvents = new ArrayList<Event>();
		ArrayList<CalendarEvent> matchedCalendarEvents = new ArrayList<CalendarEvent>();

		// Links by Google id, ignoring case, so the pairing loop below also matches entries found
		// only through that id.
		for (Event event : events) {
			if (!TextUtils.isEmpty(event.getGoogleEventId())) {
				CalendarEvent googleApiByCalendarId = AppUtils.find(calendarEvents, (CalendarEvent c) -> c.eventId.equalsIgnoreCase(event.getGoogleEventId()));
				if (googleApiByCalendarId != null) {
					googleApiByCalendarId.appEventId = event.id;
					CalendarEvent.attachAppEventId(googleApiByCalendarId.googleEvent, event.id);
				}
			}
		}

		// find matching pairs: calendar event - app event (app event id)
		for (Event event : events) {
			// Each match adds to both lists together, so index i names one pair in both. An app
			// event matching two entries appears twice.
			for (CalendarEvent calendarEvent : calendarEvents) {
				if (event.id == calendarEvent.appEventId) {
					matchedEvents.add(event);
					matchedCalendarEvents.add(calendarEvent);
				}
			}
		}

		unprocessedEvents.removeAll(matchedEvents);
		unprocessedCalendarEvents.removeAll(matchedCalendarEvents);

		for (Event event : unprocessedEvents) {

			// An app event with no Google id is new to the calendar. One that has an id but no
			// entry is deleted from the planner only when it is busy and not FromMp; otherwise it
			// is left alone.
			if (TextUtils.isEmpty(event.getGoogleEventId())) {
				GoogleCalendarSync.log("SyncInstructionsGenerator added CREATE_CALENDAR_EVENT");
				instructionList.add(new SyncInstruction(SyncInstruction.CREATE_CALENDAR_EVENT, event, null));
			} else if (!event.isFromMp() && event.getKind() == Event.EventType.busy) {
				GoogleCalendarSync.log("SyncInstructionsGenerator added DELETE_PLANNER_EVENT");
				instructionList.add(new SyncInstruction(SyncInstruction.DELETE_PLANNER_EVENT, event, null));
			}
		}

		for (CalendarEvent calendarEvent : unprocessedCalendarEvents) {

			Event apiEventById = AppUtils.find(calendarRemovedEvents, (Event e) -> calendarEvent.eventId.equalsIgnoreCase(e.getGoogleEventId()));

			// An entry with an app id, or one whose Google id belongs to a removed event, has lost
			// its counterpart. It is deleted from the calendar only when its source URL equals the
			// string checked here.
			if (calendarEvent.appEventId != 0 || apiEventById != null) {
				if (calendarEvent.googleEvent.getSource() != null && calendarEvent.googleEvent.getSource().getUrl().equals("http://appointments.example")) {
					GoogleCalendarSync.log("SyncInstructionsGenerator added DELETE_CALENDAR_EVENT");
					instructionList.add(new SyncInstruction(SyncInstruction.DELETE_CALENDAR_EVENT, null, calendarEvent));
				}
			} else {
				// Unlinked entries become planner events unless start and end slot are equal, so
				// zero-length entries are skipped.
				if (calendarEvent.getStartSlot() != calendarEvent.getEndSlot()) {
					GoogleCalendarSync.log("SyncInstructionsGenerator added CREATE_PLANNER_EVENT");
					instructionList.add(new SyncInstruction(SyncInstruction.CREATE_PLANNER_EVENT, null, calendarEvent));
				}
			}
		}

		GoogleCalendarSync.log("SyncInstructionsGenerator matched events: " + matchedEvents.size());
		// A pair is unchanged only if title, description, slots and day all match. The expected
		// title is a busy event's trimmed comment or the non-working title, otherwise the joined
		// service names. A null summary or description is accepted when the expected value is the
		// non-working title.
		for (int i = 0; i < matchedEvents.size(); ++i) {
			boolean equal = false;
			Event event = matchedEvents.get(i);
			CalendarEvent calendarEvent = matchedCalendarEvents.get(i);

			String eventTitle;
			if (event.getKind() == Event.EventType.busy) {
				eventTitle = TextUtils.isEmpty(event.getTrimmedComment())
						? SalonApp.instance.getString(R.string.non_working_time_title)
						: event.getTrimmedComment();
			} else {
				eventTitle = AppUtils.joinNames(event.getServiceNames());
			}

			if (eventTitle == null) {
				eventTitle = "";
			}

			if (calendarEvent != null && calendarEvent.appEventId == event.id) {
				boolean titlesAreTheSame = eventTitle.equals(calendarEvent.summary) ||
						calendarEvent.summary == null && eventTitle.equals(SalonApp.instance.getString(R.string.non_working_time_title));

				boolean descriptionsAreTheSame = CalendarEvent.buildDescription(event).equals(calendarEvent.description) ||
						calendarEvent.description == null && CalendarEvent.buildDescription(event).equals(SalonApp.instance.getString(R.string.non_working_time_title));

				// End equality uses start plus duration: start 9.0 with duration 1.5 matches only
				// an entry ending at slot 10.5.
				boolean slotsAreTheSame = calendarEvent.getStartSlot() == event.start_slot &&
						calendarEvent.getEndSlot() == event.start_slot + event.duration;

				// the day is only compared once everything else matches
				boolean datesAreTheSame = false;
				if (titlesAreTheSame && descriptionsAreTheSame && slotsAreTheSame) {
					Calendar eventDay = Calendar.getInstance();
					eventDay.setTime(event.date);
					datesAreTheSame = calendarEvent.getStartDay().equals(AppUtils.truncateToDay(eventDay).getTime());
				}

				equal = titlesAreTheSame && descriptionsAreTheSame && slotsAreTheSame && datesAreTheSame;
			}

			// A changed pair can yield two instructions: MOVE_PLANNER_EVENT when slots or day
			// differ, then an edit when the title differs.
			if (!equal) {
				boolean slotsAreTheSame = calendarEvent.getStartSlot() == event.start_slot && calendarEvent.getEndSlot() == event.start_slot + event.duration;

				boolean datesAreTheSame = false;
				if (slotsAreTheSame) {
					Calendar eventDay = Calendar.getInstance();
					eventDay.setTime(event.date);
					datesAreTheSame = calendarEvent.getStartDay().equals(AppUtils.truncateToDay(eventDay).getTime());
				}

				if (!slotsAreTheSame || !datesAreTheSame) {

					// If the device's current offset differs from the entry's recorded
					// timeZoneShift, no move is issued and only a log line is written; for
					// example, 10800000 recorded and 7200000 now. A null shift never blocks a
					// move.
					boolean timeZoneShiftDetected = calendarEvent.timeZoneShift != null && TimeZone.getDefault().getOffset(System.currentTimeMillis()) != calendarEvent.timeZoneShift;

					if (timeZoneShiftDetected) {
						GoogleCalendarSync.log("Time zone shift detected");
					} else {
						GoogleCalendarSync.log("SyncInstructionsGenerator added MOVE_PLANNER_EVENT");
						instructionList.add(new SyncInstruction(SyncInstruction.MOVE_PLANNER_EVENT, event, calendarEvent));
					}
				}

				String fakeTitle;

				if (event.getKind() == Event.EventType.busy) {
					fakeTitle = TextUtils.isEmpty(event.getTrimmedComment())
							? SalonApp.instance.getString(R.string.non_working_time_title)
							: event.getTrimmedComment();
				} else {
					fakeTitle = AppUtils.joinNames(event.getServiceNames());
				}

				if (!fakeTitle.equals(calendarEvent.summary) &&
						!(calendarEvent.summary == null && fakeTitle.equals(SalonApp.instance.getString(R.string.non_working_time_title)))) {
					// A busy event with a non-zero-length entry takes the calendar's text into the
					// planner. Every other title change is pushed to the calendar.
					if (event.getKind() == Event.EventType.busy && (calendarEvent.getStartSlot() != calendarEvent.getEndSlot())) {
						GoogleCalendarSync.log("SyncInstructionsGenerator added EDIT_PLANNER_EVENT");
						instructionList.add(new SyncInstruction(SyncInstruction.EDIT_PLANNER_EVENT, event, calendarEvent));
					} else {
						GoogleCalendarSync.log("SyncInstructionsGenerator added EDIT_CALENDAR_EVENT");
						instructionList.add(new SyncInstruction(SyncInstruction.EDIT_CALENDAR_EVENT, event, calendarEvent));
					}
				}
			}
		}

		return instructionList;
	}

	/**
	 * One action. As the generator builds them, event is null for CREATE_PLANNER_EVENT and
	 * DELETE_CALENDAR_EVENT, and calendarEvent is null for CREATE_CALENDAR_EVENT and
	 * DELETE_PLANNER_EVENT.
	 */
	public static final class SyncInstruction {
		// commands type
		public static final int CREATE_CALENDAR_EVENT = 1;
		/**
		 * These values must match the cases in SyncInstructionNames.describeType, or logging the
		 * instruction throws.
		 */
		public static final int CREATE_PLANNER_EVENT = 2;
		public static final int EDIT_PLANNER_EVENT = 3;
		public static final int EDIT_CALENDAR_EVENT = 4;
		public static final int MOVE_PLANNER_EVENT = 5;
		public static final int DELETE_CALENDAR_EVENT = 6;
		public static final int DELETE_PLANNER_EVENT = 7;

		public int type;
		public Event event;
		public CalendarEvent calendarEvent;

		public SyncInstruction(int t, Event pe, CalendarEvent ce) {
			type = t;
			event = pe;
			calendarEvent = ce;
		}


		/**
		 * Prints ids only for the parts that are set.
		 */
		@Override
		public final String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("type: " + SyncInstructionNames.describeType(this.type));
			if (event != null) {
				sb.append(" eventId: " + event.id);
				sb.append(" syncId:" + event.getGoogleEventId());
			}

			if (calendarEvent != null) {
				sb.append(" calendarEventId: " + calendarEvent.eventId);
				sb.append(" event_id: " + calendarEvent.appEventId);
			}

			return sb.toString();
		}
	}

}
