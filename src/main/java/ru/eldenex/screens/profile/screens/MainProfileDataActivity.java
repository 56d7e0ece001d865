/*
 * Shows the current master's account screen: name, phone and email, plus rows for the address,
 * description, password, currency, profile deletion and logout. If GlobalData has no current
 * master, the activity finishes at once. Otherwise it keeps a copy of that master and fills the
 * views through showMasterData. The password row is shown only when the stored auth type parses to
 * 1. Every row shares one throttled click listener that routes the click. Results from the screens
 * it opens refresh the displayed values and pass RESULT_OK on to the caller.
 */
package ru.eldenex.screens.profile.screens;

import helpers.ViewInflater;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import activity.HeaderSecondaryActivity;

import java.util.Objects;

import fonts.AppTypefaces;

import app.util2.AppUtils;
import app.util2.ThrottledClickListener;
import app.dashboard.hints.ClickRouter;
import app.reflect.EntityChangeTracker;
import app.api.callbacks.SalonRepository;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

public class MainProfileDataActivity extends HeaderSecondaryActivity {
	public static final int NO_FLAGS = 0;
	// Имя, телефон и E-mail мастера
	public Master master;

	public TextView nameView;
	public TextView phoneView;
	public TextView emailView;

	public TextView addressView;
	public TextView aboutView;
	public TextView outsideView;
	public TextView vaccinationView;

	public TextView changePasswordView;

	public TextView currencyView;

	public TextView deleteProfileView;
	public TextView logoutView;

	@Override
	public final int getContentLayoutId() {
		return R.layout.activity_your_data;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (GlobalData.getInstance().getCurrentMaster() == null) {
			finish();
			return;
		}

		// A copy is kept so that this screen's field changes are separate from the shared
		// instance. The phone result below updates both.
		master = GlobalData.getInstance().getCurrentMaster().copy();

		nameView = findViewById(R.id.your_data_name);
		phoneView = findViewById(R.id.your_data_phone);
		emailView = findViewById(R.id.your_data_email);

		addressView = findViewById(R.id.your_data_address);
		aboutView = findViewById(R.id.your_data_about);
		outsideView = findViewById(R.id.your_data_outside);
		vaccinationView = findViewById(R.id.your_data_vaccination);

		changePasswordView = findViewById(R.id.your_data_change_password);

		currencyView = findViewById(R.id.your_data_currency);

		deleteProfileView = findViewById(R.id.delete_profile);
		logoutView = findViewById(R.id.logout);

		setTitleText(getString(R.string.dash_profile_your_data));

		SharedPreferences prefs = SalonRepository.getInstance().getContext().getSharedPreferences(
				"salon_preferences", Context.MODE_PRIVATE);
		// If no auth type has been saved, "email" is parsed.
		String authType = prefs.getString("auth_type", "email");
		if (ViewInflater.parseAuthType(authType) == 1) {
			Objects.requireNonNull(SalonApp.instance);
			changePasswordView.setVisibility(View.VISIBLE);
		} else {
			changePasswordView.setVisibility(View.GONE);
		}

		AppTypefaces.apply(AppTypefaces.regular,
				nameView, phoneView, emailView,
				addressView, aboutView, outsideView,
				vaccinationView,
				deleteProfileView, logoutView);

		// One listener instance serves every row, so the throttling applies across all of them
		// together, not row by row.
		ThrottledClickListener defaultClickListener = new ThrottledClickListener(new ClickRouter(this, 9));

		nameView.setOnClickListener(defaultClickListener);
		phoneView.setOnClickListener(defaultClickListener);
		emailView.setOnClickListener(defaultClickListener);
		addressView.setOnClickListener(defaultClickListener);
		aboutView.setOnClickListener(defaultClickListener);
		outsideView.setOnClickListener(defaultClickListener);
		vaccinationView.setOnClickListener(defaultClickListener);
		deleteProfileView.setOnClickListener(defaultClickListener);
		logoutView.setOnClickListener(defaultClickListener);
		changePasswordView.setOnClickListener(defaultClickListener);
		currencyView.setOnClickListener(defaultClickListener);

		showMasterData();
	}

	/**
	 * Only name, phone and email are written here. The phone is left as it was when the master has
	 * none, and it is formatted with the country code.
	 */
	public final void showMasterData() {
		// The displayed values come from applyChange's result for the current master, which the
		// edit screens have saved.
		Master master = EntityChangeTracker.applyChange(this.master.id, GlobalData.getInstance().getCurrentMaster());

		nameView.setText(master.getName());
		if (master.phone != null) {
			phoneView.setText(AppUtils.formatPhone(this, master.phone, master.country_code));
		}
		emailView.setText(master.email);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			// Only request code 3843 reads a new phone from the result. An empty or missing value
			// leaves both the copy and the stored master unchanged. A non-empty value updates
			// both, saves the shared master with its references, and then redraws.
			if (requestCode == 3843) {
				String newPhone = data != null ? data.getStringExtra("ChangePhoneActivity.RESULT_NEW_PHONE") : null;

				if (!TextUtils.isEmpty(newPhone)) {
					master.phone = newPhone;
					GlobalData.getInstance().getCurrentMaster().phone = newPhone;
					GlobalData.getInstance().getCurrentMaster().saveWithReferences();

					showMasterData();
				}
			} else {
				showMasterData();
			}

			// RESULT_OK is passed on for any successful child result, even when no phone was
			// returned.
			setResult(RESULT_OK);
		}
	}
}
