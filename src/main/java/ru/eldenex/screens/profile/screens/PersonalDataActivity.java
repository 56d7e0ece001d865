/*
 * Opens a toolbar screen that edits the master's first name, last name and salon name. The fonts
 * are applied to the whole content view before the master is checked. If getMaster returns null,
 * the activity finishes. Otherwise the three fields are filled and get drawable-click listeners,
 * each built from this activity and a number. The action button gets its own listener.
 */
package ru.eldenex.screens.profile.screens;

import android.os.Bundle;
import android.text.TextUtils;

import base.ToolbarActivity;

import fonts.AppTypefaces;

import notifications.VisibilityFunction;

import ru.dalvetix.R;
import ru.dalvetix.model.Master;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;

import sync2.DispatchAdapter;
import app.calendarsync.MultiActionListener;
import app.calendarsync.DispatchingAction;
import app.dashboard.hints.HintClickListener;

public class PersonalDataActivity extends ToolbarActivity {
	public static final int DEFAULT_VALUE = 0;

	public EditTextDrawableClickable lastNameField;
	public EditTextDrawableClickable firstNameField;
	public EditTextDrawableClickable salonNameField;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(getString(R.string.dash_profile_personal_data_title));
		setToolbarSubtitle(getString(R.string.dash_profile_personal_data));

		AppTypefaces.applyToChildren(contentView, VisibilityFunction.PERSONAL_DATA);

		firstNameField = contentView.findViewById(R.id.first_name);
		lastNameField = contentView.findViewById(R.id.last_name);
		salonNameField = contentView.findViewById(R.id.salon_name);


		// The finish check comes after the toolbar and fonts are set up and before any field is
		// filled. A null master therefore leaves the fields empty and attaches no listeners.
		Master currentMater = getMaster();
		if (currentMater == null) {
			finish();
			return;
		}

		firstNameField.setText(currentMater.first_name);
		lastNameField.setText(currentMater.last_name);
		// A null or empty salon name shows as an empty field, instead of being passed to setText
		// as it is.
		salonNameField.setText(!TextUtils.isEmpty(currentMater.name) ? currentMater.name : "");

		firstNameField.setDrawableClickListener(new DispatchAdapter(this, 9));

		lastNameField.setDrawableClickListener(new MultiActionListener(this, 16));

		salonNameField.setDrawableClickListener(new DispatchingAction(this, 17));

		actionButton.setOnClickListener(new HintClickListener(this, 6));
	}

	@Override
	public final int getLayoutRes() {
		return R.layout.activity_db_master_name;
	}

}
