/*
 * Form for creating a service during registration, with a name, a duration chosen in a time
 * dialog, a cost, a speciality and a description. The add button checks the name, time and
 * speciality. It then saves directly, or, when the cost is zero, opens a confirm dialog that is
 * given ResultHandler, which saves only on a message with what equal to 1. saveService copies the
 * form values into the service object and sends it through SalonRepository. ServiceSaveCallback
 * then moves the host to the service list on success.
 */
package app.master.portfolio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.adapters.Marker;
import app.api.callbacks.SalonRepository;
import app.calendar2.SpecializationField;
import app.dialog2.TimePickerDialogFragment;
import app.util2.AppUtils;

import java.math.BigDecimal;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Service;

/**
 * Show edit service screen
 **/
public class ServiceEditFragment extends Fragment implements View.OnClickListener
{
	public TextView currencyView;
	public TextView timeView;
	public EditText costField;
	public EditText nameField;
	public EditText descriptionField;
	public SpecializationField specialityHelper;
	public TextView specialityView;
	/**
	 * One object is reused for every save; saveService overwrites its fields, and the speciality
	 * picker reads its group_id.
	 */
	public Service service = new Service();
	/**
	 * Must be a RegistrationStepsFragment, because ServiceSaveCallback casts it to that type on
	 * success.
	 */
	public Marker callbacks;
	/**
	 * When set before the view exists it prefills the name field, and the add button overwrites it
	 * with the typed text.
	 */
	public String serviceName;
	/**
	 * Holds the float the time picker reports; it is shown through AppUtils.formatDuration.
	 */
	public float duration;
	/**
	 * Parsed from the cost text with BigDecimal.ZERO as the fallback argument.
	 */
	public BigDecimal price;
	/**
	 * When not null it fills the speciality text and the service's master_kind_id.
	 */
	public MasterKind masterKind;
	public ResultHandler handler = new ResultHandler();

	private class ResultHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {

			// Only what equal to 1 saves; every other message is dropped.
			if(msg.what == 1){
				ServiceEditFragment.saveService(ServiceEditFragment.this);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_create_service_registration, null);
		nameField = (EditText)view.findViewById(R.id.create_service_name);
		if(serviceName != null){
			nameField.setText(serviceName, TextView.BufferType.EDITABLE);
		}
		// Shared by the time value and its label, so tapping either opens the picker.
		View.OnClickListener timeClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog starts from the currently shown duration text.
				TimePickerDialogFragment fragment = TimePickerDialogFragment.newInstance(timeView.getText().toString());
				fragment.listener = new TimePickerDialogFragment.OnTimeSetListener() {
					@Override
					public void onSelected(float time) {

						duration = time;
						timeView.setText(AppUtils.formatDuration(time));
					}
				};
				fragment.show(getFragmentManager(), "1");
			}
		};
		timeView = (TextView)view.findViewById(R.id.create_service_time);
		timeView.setOnClickListener(timeClickListener);
		view.findViewById(R.id.time_label).setOnClickListener(timeClickListener);
		costField = (EditText)view.findViewById(R.id.create_service_cost);
		view.findViewById(R.id.create_service_cost_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				costField.requestFocus();
			}
		});
		specialityView = view.findViewById(R.id.edit_service_speciality);
		view.findViewById(R.id.edit_service_speciality_layout).setOnClickListener(this);

		// Kind 0 makes the supplier return this fragment's service, so the helper works on the
		// object that is later saved.
		specialityHelper = new SpecializationField(this, specialityView, new ValueSupplier(this, 0));

		descriptionField = view.findViewById(R.id.edit_service_description);

		if(masterKind != null){
			specialityView.setText(masterKind.name);
		}

		/***
		 * Add click listener for Add button
		 */
		Button addButton = (Button) view.findViewById(R.id.create_service_add);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				serviceName = nameField.getText().toString();
				// An empty name stops the save with no alert.
				if (serviceName.isEmpty())
					return;
				String costStr =  costField.getText().toString();
				price = AppUtils.parseDecimal(costStr, BigDecimal.ZERO);

				// Both empty text and "0:00" count as no duration and show the wrong-time alert.
				if(timeView.getText().toString().isEmpty() || timeView.getText().toString().equals("0:00")){

					AppUtils.showAlert(getActivity(), getResources().getString(R.string.new_session_wrong_time_alert_title), getResources().getString(R.string.create_service_alert_empty_time));

					return;
				}

				if(!specialityHelper.hasSpecialization()){
					return;
				}

				// compareTo is used instead of equals because BigDecimal.equals also compares
				// scale, so "0.00" would not equal ZERO, while compareTo returns 0 for both.
				if (price.compareTo(BigDecimal.ZERO) == 0) {

					FragmentActivity activity = getActivity();

					AppUtils.showConfirmDialog(activity, handler,
							getResources().getString(R.string.warning_title),
							getResources().getString(R.string.alert_message_go_set_cost),
							getResources().getString(
									R.string.alert_dialog_yes),
							getResources().getString(
									R.string.alert_dialog_no));

				}  else {

					ServiceEditFragment.saveService(ServiceEditFragment.this);
				}

			}
		});

		currencyView = (TextView)view.findViewById(R.id.create_service_currency);
		// Assumes a current master is set in GlobalData when the view is built.
		currencyView.setHint(GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault().name);

		return view;

	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Keeps the low 16 bits of the request code, for example 0x00010005 becomes 5, so the
		// helper sees its own code rather than the fragment-routed one.
		int newRequest = (requestCode & 0x0000ffff);

		// Only OK results reach the speciality helper; cancelled pickers leave the field
		// unchanged.
		if(resultCode == Activity.RESULT_OK){
			specialityHelper.onActivityResult(newRequest, resultCode, data);
		}
	}

	/**
	 * Static and parameterised so both the add button and ResultHandler can trigger the same save.
	 */
	public static void saveService(final ServiceEditFragment fragment)
	{
		fragment.service.name = fragment.serviceName;
		fragment.service.duration = fragment.duration;
		fragment.service.price = fragment.price;
		// The description is read live from the field, so this needs the view to still exist.
		fragment.service.description = fragment.descriptionField.getText().toString();
		// With no masterKind, master_kind_id keeps whatever value the service object already had.
		if(fragment.masterKind != null){
			fragment.service.master_kind_id = fragment.masterKind.id;
		}
		SalonRepository.getInstance().saveService(fragment.service, new ServiceSaveCallback(fragment));
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if(id == R.id.edit_service_speciality_layout){
			// The picker is scoped by the service's current group_id.
			specialityHelper.openSpecializationPicker(service.group_id);
		}

	}
}
