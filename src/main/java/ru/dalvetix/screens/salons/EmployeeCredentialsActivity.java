/*
 * Edits one employee's login email and password. The employee is looked up by the id passed in the
 * intent, and the screen closes immediately when no such employee exists. On save the input is
 * checked locally, then the email, the new password, its confirmation and the current session key
 * are sent to saveCredentials for that employee id, with EmployeeCredentialsCallback (wrapped in
 * MasterCallback) handling the response. The soft keyboard is hidden whenever the screen pauses.
 */
package ru.dalvetix.screens.salons;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.HashMap;

import trust.ApiProvider;
import app.api.callbacks.MasterCallback;
import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import app.employee.EmployeeCredentialsCallback;
import helpers.ViewInflater;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.BaseScreenActivity;

public class EmployeeCredentialsActivity extends BaseScreenActivity {
	public static final String EXTRA_EMPLOYEE_ID = ViewInflater.buildExtraKey(EmployeeCredentialsActivity.class, new StringBuilder(), ".EXTRA_EMPLOYEE_ID");
	public TextView emailField;
	public TextView passwordField;
	public TextView repeatPasswordField;
	public Master master;
	public View saveButton;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(getString(R.string.credentials_title));
		setContentView(R.layout.activity_employee_credentials);
		initAnalytics();
		// A missing extra gives -1; if no employee is found, finish and return run before any view
		// is bound.
		int masterId = getIntent().getIntExtra(EXTRA_EMPLOYEE_ID, -1);
		master = SalonQueries.getMasterById(masterId);
		if (master == null) {
			finish();
			return;
		}
		emailField = (TextView) findViewById(R.id.email);
		passwordField = (TextView) findViewById(R.id.password);
		repeatPasswordField = (TextView) findViewById(R.id.repeat_password);
		saveButton = findViewById(R.id.btn_save);
		emailField.setText(master.email);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = passwordField.getText().toString();
				String repeatPassword = repeatPasswordField.getText().toString();

				String email = emailField.getText().toString().trim().replace(" ", "");
				// Checks run in order (empty fields, email format, password match), and the first
				// failure shows one message and stops the save.
				if (AppUtils.isBlank(password) || AppUtils.isBlank(repeatPassword) || AppUtils.isBlank(email)) {
					AppUtils.showMessageRes(EmployeeCredentialsActivity.this, R.string.registration_toast_text_empty);
					return;
				}

				if (!AppUtils.isValidEmail(email, false)) {
					AppUtils.showMessage(EmployeeCredentialsActivity.this, getResources().getString(R.string.error_message_error_email));
					return;
				}

				// The passwords are compared exactly as typed, without trimming.
				if (!password.equals(repeatPassword)) {
					AppUtils.showMessageRes(EmployeeCredentialsActivity.this, R.string.registration_toast_passwords_not_equal);
					return;
				}

				SalonRepository repository = SalonRepository.getInstance();
				int id = master.id;
				EmployeeCredentialsCallback callback = new EmployeeCredentialsCallback(EmployeeCredentialsActivity.this);
				// The progress dialog is shown before the request is built and sent.
				AppUtils.showProgressDialog(false);
				HashMap<String, String> params = new HashMap<String, String>();
				SalonsAPI api = ApiProvider.getApi();
				params.put("email", email);
				params.put("new_password", password);
				params.put("new_password_confirmation", repeatPassword);
				// The session key comes from the SalonRepository singleton at the moment of
				// saving.
				params.put("session_key", repository.getSessionKey());
				api.saveCredentials(id, params, new MasterCallback(callback));
			}
		});
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the screen but still passes the item to super.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onPause() {
		// Hides the keyboard from each of the three fields, since any one of them may hold focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(repeatPasswordField.getWindowToken(), 0);
		super.onPause();
	}
}
