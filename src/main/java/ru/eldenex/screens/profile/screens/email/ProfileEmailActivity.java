/*
 * Shows the master's email in an editable field and saves it from the action button. On click the
 * text is trimmed and checked with AppUtils.isValidEmail. An invalid address shows an error
 * message and leaves the master unchanged. A valid one is written to master.email and passed to
 * saveMaster.
 */
package ru.eldenex.screens.profile.screens.email;

import android.os.Bundle;

import base.ToolbarActivity;

import fonts.AppTypefaces;

import ru.dalvetix.R;
import ru.dalvetix.model.Master;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;

import ui.typeface.TypefaceSetter;

import app.calendarsync.MultiActionListener;

import app.util2.AppUtils;

public class ProfileEmailActivity extends ToolbarActivity
{
	public static final int DEFAULT = 0;
	public EditTextDrawableClickable emailInput;

	@Override
	public final int getLayoutRes()
	{
		return R.layout.activity_db_master_email;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Toolbars
		this.setToolbarTitle(getString(R.string.dash_profile_personal_data_title));
		this.setToolbarSubtitle(getString(R.string.dash_profile_personal_data_email_title));
		AppTypefaces.apply(this.contentView, TypefaceSetter.PROFILE_EMAIL);
		
		// Get input and required data
		this.emailInput = (EditTextDrawableClickable)this.contentView.findViewById(R.id.email);
		Master master = this.getMaster();
		
		// Handle values
		this.emailInput.setText(master.email);
		
		// Handle clicks
		this.emailInput.setDrawableClickListener(new MultiActionListener(this, 17));
		this.actionButton.setOnClickListener(v -> {
			String email = this.emailInput.getText().toString().trim();
			// The early return happens before the assignment, so a rejected email never reaches
			// the master.
			if (!AppUtils.isValidEmail(email, false)) {
				AppUtils.showMessage(this, getString(R.string.error_message_error_email));
				return;
			}
			master.email = email;
			saveMaster(master);
		});
	}
}
