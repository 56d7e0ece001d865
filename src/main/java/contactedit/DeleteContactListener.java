/*
 * Dialog click handler that deletes the contact open in the edit screen. It logs and records the
 * deletion, removes the contact's events when its id is negative, and deletes the Contact rows
 * with that id. It then closes the screen, returning RESULT_OK with the id under contact_id.
 */
package contactedit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.activeandroid.Model;

import java.util.List;

import helpers.QueryBuilder;
import helpers.ViewInflater;

import app.data.SalonQueries;
import app.reflect.EntityChangeTracker;
import app.util2.EventCache;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.eldenex.screens.contacts.edit.CustomerDBEditActivity;

import logging.AppLogHolder;

public final class DeleteContactListener implements DialogInterface.OnClickListener {
        public final CustomerDBEditActivity activity;

        public DeleteContactListener(CustomerDBEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            AppLogHolder.AppLog.log("Contact", "CustomerEditFragment deleteContact");
            // The deletion is recorded first, before any rows are removed.
            EntityChangeTracker.recordDelete(activity.getContact().id, activity.getContact());

            if (activity.getContact().id < 0) {
                Model contact = SalonQueries.getContactForSalon(activity.getContact().id);

                // If no saved model row is found, no events are touched and only the Contact rows
                // below are deleted.
                if (contact != null && contact.getId() != null) {
                    List<Event> events = QueryBuilder.select(Event.class).where("EventId < 0 AND Contact = ?", contact.getId()).execute();

                    for (Event event : events) {
                        // The cached day is invalidated before the delete, while the event's date
                        // is still read from a live event.
                        EventCache.getInstance().invalidateDay(event.date);
                        event.delete();
                    }
                }
            }

            ViewInflater.delete(Contact.class).where("ContactId = ?", activity.getContact().id).execute();

            Intent couponData = new Intent();
            couponData.putExtra("contact_id", activity.getContact().id);

            activity.setResult(Activity.RESULT_OK, couponData);
            activity.finish();
        }
    }
