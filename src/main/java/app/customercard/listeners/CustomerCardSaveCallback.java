/*
 * Receives the result of saving a customer card: on success it returns RESULT_OK with the edited
 * contact's id and closes the card, and on failure it does nothing, so the card stays open.
 */
package app.customercard.listeners;

import android.app.Activity;
import android.content.Intent;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Contact;
import ru.eldenex.screens.contacts.card.CustomerCardDBActivity;

public final class CustomerCardSaveCallback implements Callback<Contact> {
  private final CustomerCardDBActivity activity;

  public CustomerCardSaveCallback(final CustomerCardDBActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void success(final Contact o, final Response response) {
    final Intent resIntent = new Intent();
    // The id comes from the activity's contact holder, not from the Contact passed in with the
    // response.
    resIntent.putExtra("contact_id", activity.getContactHolder().getContact().id);
    activity.setResult(Activity.RESULT_OK, resIntent);
    activity.finish();
  }

  @Override
  public final void failure(final RetrofitError error) {}
}
