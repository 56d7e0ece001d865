/*
 * Wraps the server requests the calendar sync makes when it updates, cancels, rejects or moves
 * planner events. Each method logs, sends one blocking request through the API from ApiProvider
 * with the key from getSessionKey, stores the result with SalonQueries.saveEvent and tells
 * ReminderScheduler about it. putEvent, cancelEvent, rejectEvent and moveEvent also pass the
 * result to TaskManager.sendEvent, while the two non-working variants do not. The methods share no
 * state and return the event the caller should keep using, in most cases the server's response
 * rather than the argument.
 */
package app.calendarsync2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;

import app.data.SalonQueries;
import logging.AppLogHolder;
import trust.ApiProvider;
import app.reminder2.ReminderScheduler;
import app.api.callbacks.SalonRepository;
import tasks.TaskManager;
import app.util2.AppUtils;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.Event;

public final class EventSyncRequests {

	/**
	 * Sends the JSON body built by SalonRepository plus the Google calendar event id, so the
	 * server record carries the calendar link. The 0 passed here is where moveEvent passes the id
	 * of the event being replaced.
	 */
	public static Event putEvent(Event eventToEdit, JsonArray images, JsonArray usedServices) {
		AppLogHolder.AppLog.log("Google sync", "putEvent id=" + eventToEdit.id + " for " +
				"google_id=" + eventToEdit.getGoogleEventId());

		SalonsAPI api = ApiProvider.get();
		GsonCustomFactory.getGson();
		JsonObject requestData = SalonRepository.getInstance().buildEventJson(eventToEdit, eventToEdit.master_id, 0, images, usedServices);
		requestData.addProperty("google_calendar_event_id", eventToEdit.google_calendar_event_id);
		Event updatedEvent = api.putEventMaster(eventToEdit.id, getSessionKey(), requestData);
		SalonQueries.saveEvent(updatedEvent);
		ReminderScheduler.instance.onEventChanged(updatedEvent);
		TaskManager.instance.sendEvent(updatedEvent);

		AppLogHolder.AppLog.log("Google sync", "completed putEvent " +
				"id=" + eventToEdit.id + " for " +
				"google_id=" + eventToEdit.getGoogleEventId());

		return updatedEvent;
	}

	public static Event putEventNonWorking(Event eventToAdd) {
		AppLogHolder.AppLog.log("Google sync", "putEventNonWorking id=" + eventToAdd.id + " " +
				"for google_id=" + eventToAdd.getGoogleEventId());

		// Non-working time is sent as a flat form map rather than JSON, and master_id is added
		// only for a positive id, so 0 leaves the master out of the request.
		HashMap<String, String> requestData = new HashMap<String, String>();
		SalonsAPI api = ApiProvider.get();
		requestData.put("session_key", getSessionKey());
		requestData.put("date", AppUtils.formatDate(eventToAdd.date));
		requestData.put("start_slot", Float.toString(eventToAdd.start_slot));
		requestData.put("duration", Float.toString(eventToAdd.duration));
		requestData.put("google_calendar_event_id", eventToAdd.google_calendar_event_id);

		if (eventToAdd.master_id > 0) {
			requestData.put("master_id", Integer.toString(eventToAdd.master_id));
		}

		Event updatedEvent = api.putEventNonWorkingMaster(eventToAdd.id, requestData);
		// Date, start slot and duration are copied from the argument onto the response before
		// saving, so the local copy keeps the values just sent, whatever the response holds for
		// them.
		updatedEvent.date = eventToAdd.date;
		updatedEvent.start_slot = eventToAdd.start_slot;
		updatedEvent.duration = eventToAdd.duration;

		SalonQueries.saveEvent(updatedEvent);
		ReminderScheduler.instance.onEventChanged(updatedEvent);

		AppLogHolder.AppLog.log("Google sync", "completed putEventNonWorking id=" + eventToAdd.id + " for google_id=" + eventToAdd.getGoogleEventId());
		return updatedEvent;
	}

	public static Event cancelEvent(Event eventToCancel) {
		AppLogHolder.AppLog.log("Google sync", "cancelEvent id=" + eventToCancel.id + " for google_id=" + eventToCancel.getGoogleEventId());
		SalonsAPI api = ApiProvider.get();
		// Busy events use a separate cancel call whose response is ignored, so the argument itself
		// is marked canceled and saved. Other kinds continue with the object the server returns,
		// and the state is forced to canceled on both paths.
		if (eventToCancel.getKind() == Event.EventType.busy) {
			api.postCancelBusyEventMaster(eventToCancel.id, getSessionKey());
		} else {
			eventToCancel = api.postCancelEventMaster(eventToCancel.id, getSessionKey());
		}

		eventToCancel.state = Event.EventState.canceled;
		SalonQueries.saveEvent(eventToCancel);
		TaskManager.instance.sendEvent(eventToCancel);
		ReminderScheduler.instance.onEventChanged(eventToCancel);

		AppLogHolder.AppLog.log("Google sync", "completed cancelEvent id=" + eventToCancel.id + " for google_id=" + eventToCancel.getGoogleEventId());

		return eventToCancel;
	}

	public static Event rejectEvent(Event eventToReject) {
		AppLogHolder.AppLog.log("Google sync", "rejectEvent id=" + eventToReject.id + " for google_id=" + eventToReject.getGoogleEventId());
		SalonsAPI api = ApiProvider.get();
		// The server's response replaces the argument and is marked rejected locally before it is
		// stored and broadcast.
		eventToReject = api.postRejectEventMaster(eventToReject.id, getSessionKey());
		eventToReject.state = Event.EventState.rejected;
		SalonQueries.saveEvent(eventToReject);
		TaskManager.instance.sendEvent(eventToReject);
		ReminderScheduler.instance.onEventChanged(eventToReject);
		AppLogHolder.AppLog.log("Google sync", "completed rejectEvent id=" + eventToReject.id + " for google_id=" + eventToReject.getGoogleEventId());

		return eventToReject;
	}

	/**
	 * Creates a new server event from eventTemplate, passing eventToMove.id to buildEventJson as
	 * the event it replaces, then marks the old one moved. Both events are saved, rescheduled and
	 * sent, so neither stays stale locally.
	 */
	public static Event moveEvent(Event eventTemplate, Event eventToMove, JsonArray images, JsonArray servicesUsed) {
		AppLogHolder.AppLog.log("Google sync", "moveEvent from id=" + eventToMove.id + " " +
				"for google_id=" + eventTemplate.getGoogleEventId());

		SalonsAPI api = ApiProvider.get();
		GsonCustomFactory.getGson();
		JsonObject data = new JsonObject();
		data = SalonRepository.getInstance().buildEventJson(eventTemplate, eventTemplate.master_id, eventToMove.id, images, servicesUsed);
		Event newEvent = api.postEventMaster(getSessionKey(), data);
		eventToMove.state = Event.EventState.moved;
		SalonQueries.saveEvent(eventToMove);
		SalonQueries.saveEvent(newEvent);
		ReminderScheduler.instance.onEventChanged(eventToMove);
		ReminderScheduler.instance.onEventChanged(newEvent);
		TaskManager.instance.sendEvent(eventToMove);
		TaskManager.instance.sendEvent(newEvent);

		AppLogHolder.AppLog.log("Google sync", "completed moveEventNonWorking for" +
				" google_id=" + eventTemplate.getGoogleEventId() + " " +
				"event_id=" + newEvent.id);

		return newEvent;
	}

	/**
	 * Posts a new non-working event with original_event_id pointing at eventToMove. Unlike
	 * moveEvent, the old event is marked canceled, not moved, and nothing goes through
	 * TaskManager.
	 */
	public static Event moveEventNonWorking(Event eventToMove, Event newEventData) {
		AppLogHolder.AppLog.log("Google sync", "moveEventNonWorking from id=" + eventToMove.id + " " +
				"for google_id=" + newEventData.getGoogleEventId());

		SalonsAPI api = ApiProvider.get();
		JsonObject data = new JsonObject();
		// Values go as strings, except master_id, which is a JSON number and is included only when
		// positive.
		data.addProperty("date", AppUtils.formatDate(newEventData.date));
		data.addProperty("start_slot", Float.toString(newEventData.start_slot));
		data.addProperty("duration", Float.toString(newEventData.duration));
		data.addProperty("comment", newEventData.getTrimmedComment());
		data.addProperty("google_calendar_event_id", newEventData.google_calendar_event_id);
		data.addProperty("original_event_id", Integer.toString(eventToMove.id));

		if (newEventData.master_id > 0) {
			data.addProperty("master_id", newEventData.master_id);
		}

		Event newEvent = api.postEventNonWorkingMaster(getSessionKey(), data);
		SalonQueries.saveEvent(newEvent);
		eventToMove.state = Event.EventState.canceled;
		SalonQueries.saveEvent(eventToMove);
		ReminderScheduler.instance.onEventChanged(newEvent);
		ReminderScheduler.instance.onEventChanged(eventToMove);

		AppLogHolder.AppLog.log("Google sync", "completed moveEventNonWorking for" +
				" google_id=" + newEventData.getGoogleEventId() +" " +
				"event_id=" + newEvent.id);

		return newEvent;
	}

	/**
	 * Reads the key from the SalonRepository singleton on every call, so each request uses its
	 * current value.
	 */
	public static String getSessionKey() {
		return SalonRepository.getInstance().getSessionKey();
	}

}
