/*
 * Runs the third registration step, setting up the master's services. Child fragments are swapped
 * in R.id.fragment_step_container: the service list, the preview, the service chooser and the
 * manual service editor. Child screens report their clicks back through onClick, since this
 * fragment registers itself as their listener. currentStep records the screen on show, and goBack
 * and onActivityResult read it. Continue hands control to the host WelcomeActivity through
 * stepListener.
 */
package app.master.portfolio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.adapters.Marker;
import app.analytics.Analytics;
import app.api.callbacks.SalonRepository;
import app.callbacks.WelcomeActivity;
import app.data.SalonQueries;
import enums.ActionResolver;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Service;

public class RegistrationStepsFragment extends Fragment implements View.OnClickListener, Marker {

	public ServiceListFragment serviceListStep;
	public PreviewFragment kindChooserStep;
	public Marker stepListener;

	public ServiceEditFragment manualServiceStep;

	public FragmentManager childFragmentManager;
	/**
	 * Values set by the show methods: 1 for the preview, 2 for the chooser, 3 for the manual
	 * editor and 4 for the service list.
	 */
	public int currentStep;
	public ServiceChooserFragment serviceChooser;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_master_registration_step_3, null);

		final Master currentMaster = GlobalData.getInstance().getCurrentMaster();
		if (currentMaster != null) {
			// Marks the master's progress as step3 as soon as the view is built.
			currentMaster.registration_status = "step3";
			SalonRepository.getInstance().updateMaster(currentMaster, new SalonRepository.ApiCallback<>());
		}
		Objects.requireNonNull(Analytics.instance);

		return rootView;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The keyboard is hidden before leaving, so it does not stay open over the
				// previous screen.
				InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				View focusedView = getActivity().getCurrentFocus();
				if (focusedView != null) {
					inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

				goBack();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		childFragmentManager = getChildFragmentManager();
		// The first screen depends on saved services. With at least one, the list is shown; with
		// none, the preview is shown.
		if (SalonQueries.getServicesForMaster(GlobalData.getInstance().getCurrentMaster()).size() > 0) {
			showServiceListStep();
		} else {
			showKindChooserStep();
		}

	}

	public final void showServiceListStep() {
		serviceListStep = new ServiceListFragment();
		serviceListStep.clickListener = this;

		FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
		{
			fragmentTransaction.replace(R.id.fragment_step_container, serviceListStep, null);
		}
		// Unlike the plain commit calls in the other show methods, this transaction does not throw
		// if it runs after the state is saved.
		fragmentTransaction.commitAllowingStateLoss();
		currentStep = 4;
	}

	public final void showKindChooserStep() {
		kindChooserStep = new PreviewFragment();
		kindChooserStep.clickListener = this;

		FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
		{
			fragmentTransaction.replace(R.id.fragment_step_container, kindChooserStep, null);
		}
		fragmentTransaction.commit();
		currentStep = 1;
	}

	public final void showManualServiceStep(String serviceName) {
		manualServiceStep = new ServiceEditFragment();
		manualServiceStep.serviceName = serviceName;

		// Takes the first master kind that has a template service with this exact name. When no
		// template matches, masterKind is left unset.
		for (final MasterKind kind : GlobalData.getInstance().getCurrentMaster().getMasterKinds()) {
			boolean found = false;
			for (MasterKind.TemplateService service : kind.template_services) {
				if (service.name.equals(serviceName)) {
					found = true;
					break;
				}
			}

			if (found) {
				manualServiceStep.masterKind = kind;
				break;
			}
		}

		manualServiceStep.callbacks = this;

		FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
		{
			fragmentTransaction.replace(R.id.fragment_step_container, manualServiceStep, null);
		}
		fragmentTransaction.commit();
		currentStep = 3;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Takes the low 16 bits of the request code. The result is forwarded only while the manual
		// editor is showing, since it is the only step that receives results here.
		int fragmentRequestCode = requestCode & 0xffff;

		if (currentStep == 3) {
			manualServiceStep.onActivityResult(fragmentRequestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_reg_continue:
				// The listener must be a WelcomeActivity, or the cast throws.
				Marker stepListener = this.stepListener;
				if (stepListener != null) {
					((WelcomeActivity) stepListener).showStep4Screen();
				}
				break;
			case R.id.choose_service_form_base_add_manualy:
				showManualServiceStep("");
				break;
			case R.id.frag_steps_add_services:
			case R.id.service_list_add_service:
				showServiceChooser();
				break;
			default:
				break;
		}
	}

	public final boolean goBack() {
		// the step number is mapped to a zero-based step index
		final int stepIndex = ActionResolver.ordinal(currentStep);
		// Indexes 0 and 3 go back to the step-2 screen. Indexes 1 and 2 show the service list or
		// the preview, depending on saved services. Any other index returns false, and
		// onOptionsItemSelected still reports the item as handled.
		switch (stepIndex) {
			case 0:
			case 3:
				((WelcomeActivity) getActivity()).showStep2Screen();
				return true;
			case 1:
				if (SalonQueries.getServicesForMaster(GlobalData.getInstance().getCurrentMaster()).size() > 0) {
					showServiceListStep();
				} else {
					showKindChooserStep();
				}
				return true;
			case 2:
				if (SalonQueries.getServicesForMaster(GlobalData.getInstance().getCurrentMaster()).size() > 0) {
					showServiceListStep();
				} else {
					showKindChooserStep();
				}
				return true;
		}

		return false;
	}

	public final void showServiceChooser() {
		final List<MasterKind> kinds = GlobalData.getInstance().getCurrentMaster().getMasterKinds();
		// With no master kinds there are no template services to offer, so the manual editor opens
		// with an empty name.
		if (kinds == null || kinds.isEmpty()) {
			showManualServiceStep("");
		} else {
			serviceChooser = new ServiceChooserFragment();
			serviceChooser.addManualClickListener = this;
			serviceChooser.serviceSelectionListener = this;
			// The names of services already listed go to the chooser, but only if the list screen
			// was created by this fragment instance.
			if (serviceListStep != null) {
				final Bundle args = new Bundle();

				final ArrayList<CharSequence> servicesList = new ArrayList<>();
				for (final Service service : serviceListStep.mServices) {
					servicesList.add(service.name);
				}

				args.putCharSequenceArrayList("service_names", servicesList);
				serviceChooser.setArguments(args);
			}

			FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
			{
				fragmentTransaction.replace(R.id.fragment_step_container, serviceChooser, null);
			}
			fragmentTransaction.commit();
			currentStep = 2;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, the home item never reaches onOptionsItemSelected, and back navigation
		// between steps would not run.
		setHasOptionsMenu(true);
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
	}
}
