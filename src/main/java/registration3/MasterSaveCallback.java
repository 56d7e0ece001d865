/*
 * Runs after the master's registration status has been saved. On success it hides the soft
 * keyboard and asks the confirmation view to move the flow to step 3. Failures are ignored.
 */
package registration3;

import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;
import ru.dalvetix.screens.registration.activity.RegistrationNavigator;

public final class MasterSaveCallback implements Callback<Master> {

	public final RegistrationStatusCallback statusCallback;

	public MasterSaveCallback(RegistrationStatusCallback statusCallback) {
		this.statusCallback = statusCallback;
	}

	@Override
	public void failure(RetrofitError error) {
	}

	@Override
	public void success(Master master, Response response) {
		// Both the activity and the focused view are checked, because a detached fragment or an
		// unfocused screen returns null.
		if (statusCallback.fragment.getActivity() != null && statusCallback.fragment.getActivity().getCurrentFocus() != null) {
			AppUtils.hideKeyboard(statusCallback.fragment.getActivity(), statusCallback.fragment.getActivity().getCurrentFocus());
		}
		statusCallback.confirmView.notifyListener(new RegistrationNavigator.StepChangeEvent(3));
	}
}
