/*
 * When a registration status request succeeds, this callback writes the master's
 * registration_status field as "3". It passes itself to a MasterSaveCallback, which uses this
 * object's view and fragment to hide the keyboard and advance the flow. Failures are ignored.
 */
package registration3;

import androidx.fragment.app.Fragment;

import app.api.callbacks.SalonRepository;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class RegistrationStatusCallback implements Callback<String> {

	public final RegistrationConfirmView confirmView;
	public final Fragment fragment;

	public RegistrationStatusCallback(RegistrationConfirmView confirmView, Fragment fragment) {
		this.confirmView = confirmView;
		this.fragment = fragment;
	}

	@Override
	public void failure(RetrofitError error) {
	}

	@Override
	public void success(String result, Response response) {
		SalonRepository.getInstance().updateMasterStringField("registration_status", "3", new MasterSaveCallback(this));
	}

}
