/*
 * Lets the user edit the master's free-text about field and save it. onCreate loads the master
 * through getMaster and fills the text box. A TextWatcher re-checks the action button after each
 * edit, so the button is enabled only while the text differs from the stored value. A click copies
 * the text into that same Master object and passes it to saveMaster.
 */
package ru.eldenex.screens.profile.screens.about;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import base.ToolbarActivity;

import fonts.AppTypefaces;

import ru.dalvetix.R;
import ru.dalvetix.model.Master;

import ui.typeface.TypefaceSetter;


public class AboutMasterActivity extends ToolbarActivity
{
	public static final int DEFAULT = 0;
	public EditText aboutText;
	public Master master;

	/**
	 * Compares against the value still held in master.about. For example, with "Hi" stored, typing
	 * "Hi!" enables the button, and deleting back to "Hi" disables it again. The two colour ints
	 * follow the enabled state.
	 */
	public final void updateButtonState(String newValue)
	{
		boolean activated = !newValue.equals(this.master.about);
		this.actionButton.setEnabled(activated);
		this.actionButton.setTextColor(activated ? -1 : -4932401);
	}
	
	@Override
	public final int getBaseLayoutRes()
	{
		return R.layout.activity_db_master_profile_base;
	}
	
	@Override
	public final int getLayoutRes()
	{
		return R.layout.activity_db_master_about;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Handle toolbars
		this.setToolbarTitle(getString(R.string.dash_profile_personal_data_title));
		this.setToolbarSubtitle(getString(R.string.profile_about_me));
		AppTypefaces.apply(this.contentView, TypefaceSetter.ABOUT_MASTER);
		
		// Get master
		this.aboutText = (EditText)this.contentView.findViewById(R.id.about_text);
		this.master = this.getMaster();
		this.aboutText.setText(this.master.about);
		
		// Handle button click
		this.actionButton.setOnClickListener(v -> {
			// The text goes into the shared Master before saveMaster, so the save sees the edit.
			this.master.about = this.aboutText.getText().toString();
			saveMaster(this.master);
		});
		
		// Handle edit text editing
		this.aboutText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				updateButtonState(s.toString());
			}
		});
		// Passing the stored value itself starts the button disabled until the text actually
		// changes.
		updateButtonState(this.master.about);
	}
}
