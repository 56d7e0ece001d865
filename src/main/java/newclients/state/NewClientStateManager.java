/*
 * Keeps a queue of new-client events and opens the session screen for one of them when asked.
 * Entries are created with status 1 and compared only by event id. showPendingSessions walks the
 * queue, drops the status-1 entries whose event no longer waits, and starts
 * NewClientsSessionActivity for the last one that still does. refreshTask runs that same check
 * later against whatever activity the app holds as current.
 */
package newclients.state;

import android.app.Activity;
import android.os.Handler;


import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import app.ui.ContactsMapperArgsAlt;
import app.ui.ContactsMapperArgs;

import app.notification.queue.PersistentQueue;

import app.util2.AppUtils;

import ru.dalvetix.SalonApp;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.newclients.card.NewClientsSessionActivity;

import app.data.SalonQueries;

public final class NewClientStateManager {

	public static final NewClientStateManager instance = new NewClientStateManager();

	public Handler handler = new Handler();

	public NewClientStateManager() {
	}

	/**
	 * Reopens a still-waiting session later, over whatever screen is current then.
	 */
	public Runnable refreshTask = () -> showPendingSessions(SalonApp.instance.currentActivity);

	/**
	 * showPendingSessions both reads this queue and removes entries from it.
	 */
	public PersistentQueue<NewClientStateManager.QueueEntry> queue =
		new PersistentQueue<>("/queue/NewClientStateManager_queue");


	public final void showPendingSessions(final Activity activity) {

		// записи зі статусом 1, що прийшли через мій профі і ще чекають підтвердження, лишаємо в черзі
		// й відкриваємо останній з них; решту записів зі статусом 1 прибираємо з черги

		if (!AppUtils.filter(queue, ContactsMapperArgsAlt.instance0).isEmpty()) {
			// If any entry passes the ContactsMapperArgsAlt filter, the method stops before the
			// queue is touched.
			return;
		}
		// If no entry passes the ContactsMapperArgs filter, there is nothing to show and the queue
		// is left as it is.
		if (AppUtils.filter(queue, ContactsMapperArgs.instance0).isEmpty()) {
			return;
		}
		// keep ends as the last qualifying entry in iteration order, and earlier qualifying
		// entries stay queued but are not opened. Example: events 5 and 8 are both waiting and
		// unapproved, with 5 first; 8 is opened and 5 remains in the queue.
		NewClientStateManager.QueueEntry keep = null;
		ArrayList<NewClientStateManager.QueueEntry> remove = new ArrayList();
		Iterator<NewClientStateManager.QueueEntry> it = queue.iterator();
		while (it.hasNext()) {
			NewClientStateManager.QueueEntry _entry = it.next();
			if (_entry.status == 1) {
				Event event = SalonQueries.getEventById(_entry.eventId);
				if (event != null && event.thanks_to_moiprofi && event.state == Event.EventState.waiting
					&& !event.isApprovedByProvider()) {
					keep = _entry;
					continue;
				}
				// Entries whose event is missing, approved or no longer waiting are removed after
				// the loop, so the queue is not changed while its iterator walks it. Entries with
				// any other status are never touched.
				remove.add(_entry);
			}
		}
		for (NewClientStateManager.QueueEntry entry : remove) {
			queue.remove(entry);
		}
		// A missing keep or a non-positive event id opens nothing.
		int id = (keep != null) ? keep.eventId : 0;
		if (id > 0) {
			if (activity != null) {
				NewClientsSessionActivity.start(activity, id, false);
			}
			else {
				// With no activity, the screen is started from the application object, with true
				// as the third argument.
				NewClientsSessionActivity.start(SalonApp.instance, id, true);
			}
		}
	}


	public static final class QueueEntry implements Serializable {

		public int status;

		public int eventId;

		/**
		 * Every new entry starts at status 1, the only status showPendingSessions examines.
		 */
		public QueueEntry(int eventId) {
			this.eventId = eventId;
			this.status = 1;
		}

		@Override
		public final boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}
			// Equality and hashCode use eventId only, so two entries for the same event match
			// whatever their status.
			return this.eventId == ((QueueEntry) obj).eventId;
		}

		@Override
		public final int hashCode() {
			return this.eventId;
		}
	}
}
