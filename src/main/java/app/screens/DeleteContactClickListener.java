/*
 * Confirmation handler for deleting the fragment's contact. It records the delete, removes
 * local-only events of a negative-id contact along with their cached days, deletes the Contact row
 * by ContactId, and finishes the activity with RESULT_OK.
 */
package app.screens;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

import app.data.SalonQueries;
import logging.AppLog;
import app.reflect.EntityChangeTracker;
import app.util2.EventCache;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;

public final class DeleteContactClickListener implements DialogInterface.OnClickListener {

	public final EditClientFragment fragment;

	public DeleteContactClickListener(EditClientFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppLog.instance.log("Contact", "CustomerEditFragment deleteContact");
		// Recorded before any row is removed, while the contact object is still intact.
		EntityChangeTracker.recordDelete(fragment.getContact().id, fragment.getContact());

		if (fragment.getContact().id < 0) {
			// local contact: delete its local events as well
			Model contact = SalonQueries.getContactForSalon(fragment.getContact().id);
			if (contact != null && contact.getId() != null) {
				// Events are matched through the database row id of the salon contact rather than
				// its ContactId, and only events with a negative EventId are removed.
				List<Event> events = new Select().from(Event.class).where("EventId < 0 AND Contact = ?", contact.getId()).execute();
				for (Event e : events) {
					// Each event's day is invalidated before the event is deleted, so cached day
					// data does not keep showing it.
					EventCache.getInstance().invalidateDay(e.date);
					e.delete();
				}
			}
		}

		// This delete runs even when the fragment is detached; only setting the result and
		// finishing need the activity.
		new Delete().from(Contact.class).where("ContactId = ?", fragment.getContact().id).execute();
		if (fragment.getActivity() != null) {
			Intent resultIntent = new Intent();
			fragment.getActivity().setResult(Activity.RESULT_OK, resultIntent);
			fragment.getActivity().finish();
		}
	}
}
