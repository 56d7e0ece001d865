/*
 * Links an already registered employee to the salon using an email and password form. Tapping save
 * checks that both fields are filled and that the email is valid. It then sends the email, the
 * password and the repository's session key to addMasterToSalon. The reply passes through
 * MasterRefreshCallback into AddMasterCallback, which closes the screen. The up button also closes
 * the screen, and pausing hides the keyboard.
 */
package app.employee;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.HashMap;

import app.util2.AppUtils;

import app.connection.ConnectivityAwareActivity;

import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;

import app.api.callbacks.MasterRefreshCallback;
import app.api.callbacks.SalonRepository;

import trust.ApiProvider;

public class AddExistingEmployeeFragment extends ConnectivityAwareActivity {

    public TextView emailView;
    public TextView passwordView;
    public View saveButton;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_existing_employee, container, false);

        emailView = (TextView) view.findViewById(R.id.email);
        passwordView = (TextView) view.findViewById(R.id.password);
        saveButton = view.findViewById(R.id.btn_save);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordView.getText().toString();
                String email = emailView.getText().toString().trim().replace(" ", "");

                // If either field is empty, a toast is shown and nothing is sent; an email that
                // fails validation shows a message instead.
                if(!AppUtils.isEmpty(password) && !AppUtils.isEmpty(email)) {

                    if(!AppUtils.isValidEmail(email, false)) {
                        AppUtils.showMessage(getActivity(), getResources().getString(R.string.error_message_error_email));
                    }
                    else {
                        SalonRepository repository = SalonRepository.getInstance();
                        // The callback keeps this fragment so it can finish the hosting activity
                        // when the server answers.
                        AddMasterCallback addMasterCallback = new AddMasterCallback(AddExistingEmployeeFragment.this);
                        AppUtils.setLoading(false);
                        HashMap<String, String> params = new HashMap<>();
                        SalonsAPI api = ApiProvider.getApi();
                        params.put("email", email);
                        params.put("password", password);
                        params.put("session_key", repository.getSessionKey());
                        api.addMasterToSalon(params, new MasterRefreshCallback(addMasterCallback));
                    }
                }
                else {
                    AppUtils.showToast(getActivity(), R.string.registration_toast_text_empty);
                }
            }
        });

        return view;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The item is still passed to super after the activity is finished.
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        // The keyboard is hidden for both fields' windows so it doesn't stay open over the next
        // screen.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(emailView.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(passwordView.getWindowToken(), 0);
        super.onPause();
    }
}
