/*
 * Carries out, in list order, the instructions produced by SyncInstructionsGenerator, against both
 * Google Calendar and the planner server. Calendar-side instructions insert, update or delete
 * entries through the Calendar client. Planner-side instructions go through EventSyncRequests or
 * call the server API directly, then save locally and refresh reminders. Creating or moving is a
 * two-way step: the calendar entry's id is written onto the app event, and that event is re-sent
 * to the server with the link.
 */
package app.calendarsync2;

import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.UUID;

import app.data.SalonQueries;
import logging.AppLogHolder;
import trust.ApiProvider;
import app.reminder2.ReminderScheduler;
import tasks.TaskManager;
import app.util2.AppUtils;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.screens.GoogleCalendarSyncActivity;

public final class SyncCommandProcessor {

	/**
	 * Client used for inserts, edits and deletes. The move branch reads and updates through
	 * GoogleCalendarSync.instance.calendarService instead.
	 */
	public Calendar calendarService;
	/**
	 * Target calendar, read once at construction and used only for new entries. Edits, deletes and
	 * moves use the calendar id stored on each CalendarEvent.
	 */
	public String calendarId;

	public SyncCommandProcessor(Calendar calendarService) {
		this.calendarService = calendarService;
		calendarId = GoogleCalendarSyncActivity.getToCalendarId();
	}

	/**
	 * There is no rollback: an IOException from a Google request skips the rest of the list, and
	 * work already done stays. An unknown type never reaches the switch, because toString in the
	 * log line below throws NullPointerException for it.
	 */
	public final void processCommands(final ArrayList<SyncInstructionsGenerator.SyncInstruction> syncInstructions) throws IOException {
		GoogleCalendarSync.log("SyncCommandProcessor processing...");

		for (SyncInstructionsGenerator.SyncInstruction syncInstruction : syncInstructions) {
			GoogleCalendarSync.log("SyncCommandProcessor executing: " + syncInstruction.toString());

			switch (syncInstruction.type) {

				case SyncInstructionsGenerator.SyncInstruction.CREATE_CALENDAR_EVENT:
					GoogleCalendarSync.log("SyncCommandProcessor createCalendarEvent begin");

					// Builds a new entry whose text comes from CalendarEvent and whose start and
					// end instants use the device's default time zone. A random iCal UID gives
					// each inserted entry a distinct one.
					Event googleEvent = new Event();

					googleEvent.setSummary(CalendarEvent.buildTitle(syncInstruction.event));
					googleEvent.setDescription(CalendarEvent.buildDescription(syncInstruction.event));

					EventDateTime start = new EventDateTime()
							.setDateTime(new DateTime(syncInstruction.event.getStartCalendar().getTimeInMillis()))
							.setTimeZone(TimeZone.getDefault().getID());

					googleEvent.setStart(start);

					EventDateTime end = new EventDateTime()
							.setDateTime(new DateTime(syncInstruction.event.getEndCalendar().getTimeInMillis()))
							.setTimeZone(TimeZone.getDefault().getID());

					googleEvent.setEnd(end);
					googleEvent.setICalUID("UID:" + UUID.randomUUID().toString() + "@appointments.example");

					CalendarEvent.attachAppEventId(googleEvent, syncInstruction.event.id);

					// The event date is cut to the start of its day, so date_millis holds only the
					// day. The slots and the current zone offset in milliseconds are stored beside
					// it, for example 10800000 for UTC+3.
					java.util.Calendar eventScheduledDay = java.util.Calendar.getInstance();
					eventScheduledDay.setTime(syncInstruction.event.date);
					eventScheduledDay = AppUtils.truncateToDay(eventScheduledDay);

					Event.ExtendedProperties props = new Event.ExtendedProperties();
					props.setShared(new HashMap<String, String>());

					props.getShared().put("start_slot", Float.toString(syncInstruction.event.start_slot));
					props.getShared().put("end_slot", Float.toString(syncInstruction.event.end_slot));
					props.getShared().put("date_millis", Long.toString(eventScheduledDay.getTimeInMillis()));
					props.getShared().put("time_zone_shift", Integer.toString(TimeZone.getDefault().getOffset(System.currentTimeMillis())));

					googleEvent.setExtendedProperties(props);

					// The Google id exists only after the insert returns. It is stored on the app
					// event with the FromMp flag and target calendar, and the event is re-sent to
					// the server so the link persists there; busy events go through the
					// non-working request.
					Event response = calendarService.events().insert(this.calendarId, googleEvent).execute();
					syncInstruction.event.setGoogleEventId(response.getId());
					syncInstruction.event.setFromMp(Boolean.TRUE);
					syncInstruction.event.setCalendarId(calendarId);

					if (syncInstruction.event.getKind() == ru.dalvetix.model.Event.EventType.busy) {
						EventSyncRequests.putEventNonWorking(syncInstruction.event);
					} else {
						EventSyncRequests.putEvent(syncInstruction.event, null, null);
					}

					GoogleCalendarSync.log("SyncCommandProcessor createCalendarEvent end");
					break;

				case SyncInstructionsGenerator.SyncInstruction.EDIT_CALENDAR_EVENT:
					GoogleCalendarSync.log("SyncCommandProcessor editCalendarEvent begin");
					// Changes only title and description on the entry fetched during sync and
					// writes it back to its own calendar. Changed times arrive as
					// MOVE_PLANNER_EVENT instead.
					Event eventToUpdate = syncInstruction.calendarEvent.googleEvent;
					eventToUpdate.setSummary(CalendarEvent.buildTitle(syncInstruction.event));
					eventToUpdate.setDescription(CalendarEvent.buildDescription(syncInstruction.event));
					calendarService.events().update(syncInstruction.calendarEvent.calendarId, eventToUpdate.getId(), eventToUpdate).execute();
					GoogleCalendarSync.log("SyncCommandProcessor editCalendarEvent end");
					break;

				case SyncInstructionsGenerator.SyncInstruction.DELETE_CALENDAR_EVENT:
					calendarService.events().delete(syncInstruction.calendarEvent.calendarId, syncInstruction.calendarEvent.eventId).execute();
					GoogleCalendarSync.log("SyncCommandProcessor deleteCalendarEvent end");
					break;

				// The calendar entry has new timing, so the planner event is replaced by a new
				// server event at the entry's day and slots, and the old one is retired.
				case SyncInstructionsGenerator.SyncInstruction.MOVE_PLANNER_EVENT: {
					GoogleCalendarSync.log("SyncCommandProcessor movePlannerEvent begin");
					AppLogHolder.AppLog.log("Google Sync", "movePlannerEvent for calendar_id=" + syncInstruction.calendarEvent.eventId + " evend_id=" + syncInstruction.event.id);

					ru.dalvetix.model.Event newEvent = null;
					// A busy event is rebuilt from the calendar entry, with its Google id cleared
					// and the master copied from the old event. Its duration is then taken from
					// the entry's slots, for example 10.0 to 11.5 gives 1.5.
					if (syncInstruction.event.getKind() == ru.dalvetix.model.Event.EventType.busy) {
						ru.dalvetix.model.Event eventData = syncInstruction.calendarEvent.toAppEvent();
						eventData.setGoogleEventId("");
						eventData.master_id = syncInstruction.event.master_id;
						newEvent = EventSyncRequests.moveEventNonWorking(syncInstruction.event, eventData);
						newEvent.duration = syncInstruction.calendarEvent.getEndSlot() - syncInstruction.calendarEvent.getStartSlot();
					} else {
						ru.dalvetix.model.Event oldEvent = syncInstruction.event;
						// An appointment copies contact, payment, comment, services, images,
						// master and color from the old event. Reminder settings carry over only
						// while TaskManager reports the server available.
						ru.dalvetix.model.Event eventToMove = new ru.dalvetix.model.Event();

						eventToMove.contact = oldEvent.contact;
						eventToMove.start_slot = syncInstruction.calendarEvent.getStartSlot();
						eventToMove.duration = syncInstruction.calendarEvent.getEndSlot() - syncInstruction.calendarEvent.getStartSlot();
						eventToMove.date = syncInstruction.calendarEvent.getStartDay();
						eventToMove.received_money = oldEvent.getReceivedMoney();
						eventToMove.comment = oldEvent.getTrimmedComment();
						eventToMove.event_services = oldEvent.event_services;
						eventToMove.setRemindSettings(TaskManager.instance.isServerAvailable() ? oldEvent.getRemindSettings() : null);
						eventToMove.images = oldEvent.images;
						eventToMove.master_id = syncInstruction.event.master_id;
						eventToMove.color = syncInstruction.event.color;
						newEvent = EventSyncRequests.moveEvent(eventToMove, oldEvent, null, null);
					}

					// The entry is re-read, and the new app id is attached and written back only
					// when the entry has a source set.
					Event calendarEvent = GoogleCalendarSync.instance.calendarService.events().get(syncInstruction.calendarEvent.calendarId, syncInstruction.calendarEvent.googleEvent.getId()).execute();

					if (calendarEvent.getSource() != null) {
						CalendarEvent.attachAppEventId(calendarEvent, newEvent.id);
						GoogleCalendarSync.instance.calendarService.events().update(syncInstruction.calendarEvent.calendarId, calendarEvent.getId(), calendarEvent).execute();
					}

					// The new event takes the Google link, the calendar id and the old FromMp
					// flag, and is sent again so the server stores the link. The busy check uses
					// the old event's kind.
					newEvent.setGoogleEventId(calendarEvent.getId());
					newEvent.setFromMp(syncInstruction.event.isFromMp());
					newEvent.setCalendarId(syncInstruction.calendarEvent.calendarId);

					if (syncInstruction.event.getKind() == ru.dalvetix.model.Event.EventType.busy) {
						EventSyncRequests.putEventNonWorking(newEvent);
					} else {
						EventSyncRequests.putEvent(newEvent, null, null);
					}
					GoogleCalendarSync.log("SyncCommandProcessor movePlannerEvent end");
				}
				break;

				case SyncInstructionsGenerator.SyncInstruction.EDIT_PLANNER_EVENT: {
					GoogleCalendarSync.log("SyncCommandProcessor ");
					AppLogHolder.AppLog.log("Google Sync", "editPlannerEvent for calendar_id=" +
							syncInstruction.calendarEvent.eventId + " " +
							"evend_id=" + syncInstruction.event.id);

					// The calendar entry's id, day, slots and comment overwrite the server's
					// non-working record. The id comes from toAppEvent; the instruction's own
					// event is used only in the log line.
					ru.dalvetix.model.Event appEvent = syncInstruction.calendarEvent.toAppEvent();
					AppLogHolder.AppLog.log("Google sync", "editEventNonWorking id=" + appEvent.id + " " +
							"for google_id=" + appEvent.getGoogleEventId());

					SalonsAPI api = ApiProvider.get();
					HashMap<String, String> requestData = new HashMap<String, String>();
					requestData.put("session_key", EventSyncRequests.getSessionKey());
					requestData.put("date", AppUtils.formatDate(appEvent.date));
					requestData.put("start_slot", Float.toString(appEvent.start_slot));
					requestData.put("duration", Float.toString(appEvent.duration));
					requestData.put("comment", appEvent.getTrimmedComment());
					requestData.put("google_calendar_event_id", appEvent.google_calendar_event_id);

					if (appEvent.master_id > 0) {
						requestData.put("master_id", Integer.toString(appEvent.master_id));
					}

					ru.dalvetix.model.Event updatedEvent = api.putEventNonWorkingMaster(appEvent.id, requestData);
					SalonQueries.saveEvent(updatedEvent);
					ReminderScheduler.instance.onEventChanged(updatedEvent);

					AppLogHolder.AppLog.log("Google sync", "completed editEventNonWorking id=" + appEvent.id + " " +
							"for google_id=" + appEvent.getGoogleEventId());

					GoogleCalendarSync.log("SyncCommandProcessor createPlannerEvent end");
					break;
				}

				case SyncInstructionsGenerator.SyncInstruction.CREATE_PLANNER_EVENT: {
					GoogleCalendarSync.log("SyncCommandProcessor createPlannerEvent begin");
					// A calendar entry with no app counterpart becomes a new non-working event on
					// the server. Nothing is written back to the calendar entry here.
					ru.dalvetix.model.Event appEvent = syncInstruction.calendarEvent.toAppEvent();
					AppLogHolder.AppLog.log("Google Sync", "createPlannerEvent for calendar_id=" + syncInstruction.calendarEvent.eventId);
					AppLogHolder.AppLog.log("Google sync", "postEventNonWorking for " +
							"google_id=" + appEvent.getGoogleEventId());

					SalonsAPI api = ApiProvider.get();
					JsonObject data = new JsonObject();
					data.addProperty("date", AppUtils.formatDate(appEvent.date));
					data.addProperty("start_slot", Float.toString(appEvent.start_slot));
					data.addProperty("duration", Float.toString(appEvent.duration));
					data.addProperty("comment", appEvent.getTrimmedComment());
					data.addProperty("google_calendar_event_id", appEvent.google_calendar_event_id);

					if (appEvent.master_id > 0) {
						data.addProperty("master_id", appEvent.master_id);
					}

					ru.dalvetix.model.Event createdEvent = api.postEventNonWorkingMaster(EventSyncRequests.getSessionKey(), data);

					SalonQueries.saveEvent(createdEvent);
					ReminderScheduler.instance.onEventChanged(createdEvent);

					AppLogHolder.AppLog.log("Google sync", "completed postEventNonWorking for " +
							"google_id=" + appEvent.getGoogleEventId() + " " +
							"event_id=" + createdEvent.id);
					break;
				}

				case SyncInstructionsGenerator.SyncInstruction.DELETE_PLANNER_EVENT: {
					GoogleCalendarSync.log("SyncCommandProcessor deletePlannerEvent begin");
					AppLogHolder.AppLog.log("Google Sync", "deletePlannerEvent evend_id=" + syncInstruction.event.id);
					// Cancels, on the server and locally, a busy planner event whose linked
					// calendar entry was not found.
					EventSyncRequests.cancelEvent(syncInstruction.event);
					GoogleCalendarSync.log("SyncCommandProcessor deletePlannerEvent end");
					break;
				}
			}
		}
	}
}
