/*
 * Handles the go-to-contact button of the phone-in-use dialog. It opens the card of the contact
 * that already holds the number, via `CustomerCardDBActivity.Companion.start` with request code
 * 123, then finishes the current activity without saving its edits.
 */
package clientcard;

import android.app.Activity;
import android.content.DialogInterface;

import ru.dalvetix.model.Contact;
import ru.eldenex.screens.contacts.card.CustomerCardDBActivity;

public final class GoToContactListener implements DialogInterface.OnClickListener {
   public final ContactDetailsFragment fragment;
   public final Contact occupiedBy;

   public GoToContactListener(ContactDetailsFragment fragment, Contact occupiedBy) {
      this.fragment = fragment;
      this.occupiedBy = occupiedBy;
   }

   @Override public final void onClick(DialogInterface dialog, int which) {
      ContactDetailsFragment fragment = this.fragment;
      Contact occupiedBy = this.occupiedBy;

      CustomerCardDBActivity.Companion.start(fragment, occupiedBy, 123);

      Activity activity = fragment.getActivity();
      activity.finish();
   }
}
