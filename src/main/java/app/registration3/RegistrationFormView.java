package app.registration3;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import app.filter.FlowState;
import app.master.portfolio.ValueSupplier;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;
import ru.dalvetix.screens.registration.utils.InputValidator;
import ru.dalvetix.screens.registration.view.RegistrationCountryPhoneView;

import salon.delegate.DelegatingHandler;

/**
 * Name, city and phone of the registration profile step, each with a validator that marks the
 * field ok or wrong. The city opens the place picker (request 8274); the picked place is kept in
 * the flow model.
 */
public final class RegistrationFormView extends DelegatingHandler {
    public static final int REQUEST_PLACE = 8274;

    public Fragment fragment;
    public FlowState registration;
    public EditText firstNameField;
    public EditText lastNameField;
    public TextView cityView;
    public RegistrationCountryPhoneView phoneView;
    public InputValidator firstNameValidator;
    public InputValidator lastNameValidator;
    public InputValidator cityValidator;
    public InputValidator phoneValidator;

    public RegistrationFormView(Fragment fragment, View view, Bundle savedInstanceState) {
        super(0);
        this.fragment = fragment;
        this.registration = ((RegistrationFlowActivity) fragment.getActivity()).flowModel;
        firstNameField = view.findViewById(R.id.first_name);
        lastNameField = view.findViewById(R.id.last_name);
        cityView = view.findViewById(R.id.city);
        phoneView = view.findViewById(R.id.country_phone);

        // Fields restored by the views themselves keep their text; a fresh form starts from the
        // current master, if there is one.
        Master master = GlobalData.getInstance().getCurrentMaster();
        if (savedInstanceState == null && master != null) {
            firstNameField.setText(master.first_name);
            lastNameField.setText(master.last_name);
            if (!TextUtils.isEmpty(master.phone)) {
                phoneView.setPhone(master.phone, master.country_code);
            }
        }
        if (registration.place != null) {
            cityView.setText(registration.place.getName());
        }

        firstNameValidator = new InputValidator(fragment, firstNameField,
                () -> firstNameField.getText().toString().trim().length() > 0);
        lastNameValidator = new InputValidator(fragment, lastNameField,
                () -> lastNameField.getText().toString().trim().length() > 0);
        cityValidator = new InputValidator(fragment, cityView, new ValueSupplier(this, 1));
        phoneValidator = new InputValidator(fragment, phoneView.getInputView(),
                () -> !TextUtils.isEmpty(phoneView.getPhone()));

        cityView.setOnClickListener(v -> {
            PlacePickerFragment picker = new PlacePickerFragment();
            picker.setTargetFragment(this.fragment, REQUEST_PLACE);
            picker.show(R.id.top_parent_view, this.fragment.getActivity().getSupportFragmentManager());
        });
    }

    /**
     * The profile fields to save: names, the phone (kept in the flow model for the code step) and
     * the picked city.
     */
    public final HashMap<String, String> getFields() {
        RegistrationCountryPhoneView.FullPhone fullPhone = phoneView.getFullPhone();
        registration.phone = fullPhone.number;
        registration.countryCode = fullPhone.countryCode;
        HashMap<String, String> fields = new HashMap<>();
        fields.put("first_name", firstNameField.getText().toString().trim());
        fields.put("last_name", lastNameField.getText().toString().trim());
        fields.put("phone", fullPhone.number);
        fields.put("country_code", fullPhone.countryCode);
        if (registration.place != null) {
            fields.put("place_id", String.valueOf(registration.place.id));
        }
        return fields;
    }

    /**
     * True when every field holds a value.
     */
    public final boolean isFormValid() {
        return firstNameValidator.isValid() && lastNameValidator.isValid()
                && cityValidator.isValid() && phoneValidator.isValid();
    }
}
