/*
 * Sends pending local event changes to the server and replaces locally created events with the
 * server's copies. onChanges first posts each queued cancel or reject action, then, if a user is
 * signed in, uploads every event not yet synced. Busy (non-working) events go through syncEvent.
 * Events with a contact are posted in full, with reminder settings sent as differences from the
 * master's current settings. After each successful upload, reminders, tasks, the day cache, linked
 * movements and notification rows are moved to the server event before the local copy is deleted.
 */
package events;

import com.activeandroid.query.Update;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import app.reminder2.ReminderScheduler;
import app.util2.AppUtils;
import app.util2.EventCache;

import logging.AppLogHolder;

import movements.MovementItemSync;

import sync2.EntityChangesListener;

import tasks.TaskManager;

import trust.ApiProvider;

import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IdMatcher;
import ru.dalvetix.model.ReminderNotification;
import ru.dalvetix.model.SmsNotification;
import ru.dalvetix.model.SmsSettings;

public final class EventSyncer implements EntityChangesListener<Event> {

	@Override
	public Class<Event> getEntityClass() {
		return Event.class;
	}

	@Override
	public void onChanges(List<EntityChanges> entityChanges) {
		for (EntityChanges change : entityChanges) {
			Event updatedEvent = null;
			// 11: canceled by the master, 12: rejected
			switch (change.action) {
				case 11:
					updatedEvent = ApiProvider.getApi().postCancelEventMaster(
							change.entityId, SalonRepository.getInstance().getSessionKey());
					break;
				case 12:
					updatedEvent = ApiProvider.getApi().postRejectEventMaster(
							change.entityId, SalonRepository.getInstance().getSessionKey());
					break;
				default:
					continue;
			}
			// The change record is deleted only after the server result has been saved.
			updatedEvent.saveWithReferences();
			change.delete();
		}
		List<Event> eventsSync = new ArrayList<>();
		// With no signed-in user the list stays empty and no event upload happens.
		if (GlobalData.getInstance().getCurrentUser() != null) {
			eventsSync = SalonQueries.getEventsNotSynced();
		}
		// An event that is neither busy nor has a contact leaves responseEvent null, so it is
		// neither posted nor deleted.
		for (Event event : eventsSync) {
			Event responseEvent = null;
			if (event.getKind() == Event.EventType.busy) {
				responseEvent = syncEvent(event);
			} else if (event.contact != null) {
				SalonRepository api = SalonRepository.getInstance();
				AppLogHolder.logger.log("Event Sync", "syncEvent id=" + event.id);
				// Reminder settings of the event compared with the master's current settings.
				JsonArray customerDiff = Event.diffRemindSettings(
						event.getRemindSettings().getCustomerSettings(),
						new SmsSettings((GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings().getCustomerSettings())));
				JsonArray masterDiff = Event.diffRemindSettings(
						event.getRemindSettings().getMasterSettings(),
						new SmsSettings((GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings().getMasterSettings())));
				AppLogHolder.logger.log("Event", "postEventToMasterSync");
				int client_id = 0;
				JsonObject eventJson = api.buildEventJson(event, event.master_id, client_id, customerDiff, masterDiff);
				responseEvent = ApiProvider.getApi().postEventMasterSync(api.getSessionKey(), eventJson);
				AppLogHolder.logger.log("Event", "postEventToMasterSync success");
				SalonQueries.saveModelSafely(responseEvent);
				// Each side effect receives the server event, so anything keyed by event uses the
				// new id from here on.
				ReminderScheduler.instance.onEventChanged(responseEvent);
				TaskManager.instance.sendEvent(responseEvent);
				EventCache.getInstance().invalidateDay(responseEvent.date);
				// Movements, reminder notifications and SMS notifications that point at the local
				// id are moved to the server id before the local event is deleted below, so none
				// of them is left referring to a removed row.
				MovementItemSync.applyToCalendarEvent(event.id, new IdMatcher(responseEvent.id, 3));
				new Update(ReminderNotification.class).set("EventId=?", responseEvent.id).where(
						"EventId=?", event.id).execute();
				new Update(SmsNotification.class).set("EventId=?", responseEvent.id).where(
						"EventId=?", event.id).execute();
			}
			if (responseEvent != null) {
				// delete the not synced event
				event.delete();
			}
		}
	}

	/**
	 * Posts a busy event as a non-working block, saves the returned event, clears that day from
	 * the cache and returns it. Slots are sent as float strings, so a start_slot of 1.5 becomes
	 * "1.5".
	 */
	private static Event syncEvent(Event event) {
		Event responseEvent;
		AppLogHolder.logger.log("Event Sync", "syncEvent non working id=" + event.id);
		SalonRepository api = SalonRepository.getInstance();
		AppLogHolder.logger.log("Event", "postEventNonWorking");
		JsonObject json = new JsonObject();
		json.addProperty("date", AppUtils.formatApiDate(event.date));
		json.addProperty("start_slot", Float.toString(event.start_slot));
		json.addProperty("duration", Float.toString(event.duration));
		json.addProperty("comment", event.getTrimmedComment());
		json.addProperty("google_calendar_event_id", event.google_calendar_event_id);
		int masterId = event.master_id;
		// A positive master_id on the event is sent as it is. Otherwise, when a user is signed in
		// and the master has employees, the resolved current employee's id is sent. In every other
		// case no master_id property is added.
		if (masterId > 0) {
			json.addProperty("master_id", masterId);
		} else if (GlobalData.getInstance().getCurrentUser() != null &&
				GlobalData.getInstance().getCurrentMaster().hasEmployees()) {
			masterId = GlobalData.getInstance().resolveCurrentEmployee(false).id;
			json.addProperty("master_id", masterId);
		}
		responseEvent = ApiProvider.getApi().postEventNonWorkingMasterSync(api.getSessionKey(), json);
		SalonQueries.saveModelSafely(responseEvent);
		EventCache.getInstance().invalidateDay(responseEvent.date);
		return responseEvent;
	}
}
