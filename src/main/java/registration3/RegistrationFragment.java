/*
 * Hosts the confirmation-code step. onCreateView binds the flow controller, builds the
 * RegistrationConfirmView, registers it as a listener and returns its root view. onDetach takes
 * that view off the ResendTimer singleton, so the timer stops updating a detached screen.
 * requireNonNull throws if onCreateView never ran.
 */
package registration3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;

import app.registration2.ResendTimer;

import registration.fragment.BaseRegistrationFragment;

public class RegistrationFragment extends BaseRegistrationFragment {
	public RegistrationConfirmView confirmView;

	@Override
	public void onDetach() {
		RegistrationConfirmView confirmView = this.confirmView;
		Objects.requireNonNull(confirmView);
		ResendTimer.instance.unregister(confirmView);
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		bindFlowController();
		confirmView = new RegistrationConfirmView(this, container);
		addListener(confirmView);
		return confirmView.view;
	}
}
