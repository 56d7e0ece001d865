/*
 * Retrofit callback for saving a contact. On success it finishes the hosting activity with
 * RESULT_OK and returns the saved contact's id as "contact_id". Failure does nothing.
 */
package app.screens;

import android.app.Activity;
import android.content.Intent;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Contact;

public final class ContactSaveCallback implements Callback<Contact> {

	public final EditClientFragment fragment;

	public ContactSaveCallback(EditClientFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void success(Contact contact, Response response) {
		// The response can arrive after the fragment has detached, so the result is only delivered
		// while an activity is present.
		if (fragment.getActivity() != null) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("contact_id", contact.id);
			fragment.getActivity().setResult(Activity.RESULT_OK, resultIntent);
			fragment.getActivity().finish();
		}
	}

	@Override
	public void failure(RetrofitError retrofitError) {
	}
}
