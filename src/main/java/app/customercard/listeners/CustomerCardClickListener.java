/*
 * Reacts to clicks on the customer card screen, with the constructor's action code choosing the
 * behaviour for the one activity it holds. The removal path asks for confirmation in an
 * AlertDialog and, on OK, deletes the contact locally, along with its local-only events, before
 * closing the activity with a result.
 */
package app.customercard.listeners;

import android.app.AlertDialog;
import android.view.View;


import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.eldenex.screens.contacts.card.CustomerCardDBActivity;

import android.app.Activity;
import android.content.Intent;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

import app.data.SalonQueries;
import app.reflect.EntityChangeTracker;
import app.util2.EventCache;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import kotlin.jvm.internal.Intrinsics;

/** @noinspection unused */
public final class CustomerCardClickListener implements View.OnClickListener {
  /**
   * Card screen whose contact holder supplies the contact to remove, and which receives the result
   * and the finish call.
   */
  private final CustomerCardDBActivity activity;
  /**
   * Zero selects the request-screen branch; any other value selects removal.
   */
  private final int                    action;

  public CustomerCardClickListener(final CustomerCardDBActivity activity, final int action) {
    this.activity = activity;
    this.action = action;
  }

  @Override
  public final void onClick(final View view) {
    // action 0 opens the request screen, any other action asks to remove the client
    switch (action) {
      case 0: {
        final CustomerCardDBActivity activity = this.activity;
        CustomerCardDBActivity.Companion launcher = CustomerCardDBActivity.Companion;
        // Fails fast with an exception if the captured activity is null.
        Intrinsics.checkNotNullParameter(activity, "this$0");
        AppUtils.openWithRequestCode(activity, 9834);
        return;
      }
      default: {
        final CustomerCardDBActivity activity = this.activity;
        CustomerCardDBActivity.Companion launcher = CustomerCardDBActivity.Companion;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(R.string.edit_client_dialog_remove_title);
        builder.setMessage(R.string.edit_client_dialog_remove_text);
        // Removal runs only through the positive button: the delete is recorded for sync, the
        // local row goes, and the list gets RESULT_OK with the removed contact's id.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
          final Contact contact = activity.getContactHolder().getContact();
          EntityChangeTracker.recordDelete(contact.id, contact);
          // A contact that exists only locally also takes its local events with it.
          if (contact.id < 0) {
            // The stored row is needed for its database id, which the Event table's Contact column
            // refers to; it has to be looked up before the contact row is deleted below.
            final Contact stored = SalonQueries.getContactForSalon(contact.id);
            if (stored != null && stored.getId() != null) {
              // A negative EventId marks events that exist only on the device, so this contact's
              // synced events are left alone.
              final List<Event> events = new Select().from(Event.class).where("EventId < 0 AND Contact = ?", stored.getId()).execute();
              for (final Event event : events) {
                // The cached day is dropped so a later read of that date no longer shows the
                // removed event.
                EventCache.getInstance().invalidateDay(event.date);
                event.delete();
              }
            }
          }
          new Delete().from(Contact.class).where("ContactId = ?", contact.id).execute();
          final Intent data = new Intent();
          data.putExtra("contact_id", contact.id);
          activity.setResult(Activity.RESULT_OK, data);
          activity.finish();
        });
        // A null listener makes Cancel just dismiss the dialog, leaving the contact untouched.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
        return;
      }
    }
  }
}
