/*
 * Edits the master's address, shown as a city chosen from a place list plus street and building
 * text fields. onCreate reads master.place into the city field and splits master.address into
 * street and building. Tapping the city field opens PlaceChooserActivity. onActivityResult takes
 * the picked Place from the result extra and hands it to the city field for request code 1432.
 */
package ru.eldenex.screens.profile.screens.address;

import android.content.Intent;
import android.os.Bundle;

import base.ToolbarActivity;


import fonts.AppTypefaces;

import ru.dalvetix.R;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Place;
import ru.dalvetix.screens.PlaceChooserActivity;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;

import app.calendarsync.ActionDispatcher;
import app.calendarsync.DispatchingAction;

import app.adapters.TextViewStyler;

import app.dashboard.hints.ClickRouter;

public class AddressProfileActivity extends ToolbarActivity
{
	public static final int DEFAULT = 0;
	public DBPlaceInputView cityInput;
	public EditTextDrawableClickable streetInput;
	public EditTextDrawableClickable buildingInput;

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Place picked in the place chooser
		if (resultCode == RESULT_OK && requestCode == 1432)
			this.cityInput.setPlaceSelected((Place)data.getParcelableExtra(PlaceChooserActivity.placeExtraKey));
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public final int getLayoutRes()
	{
		return R.layout.activity_db_master_address;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Toolbars
		this.setToolbarTitle(getString(R.string.dash_profile_personal_data_title));
		this.setToolbarSubtitle(getString(R.string.dash_profile_address));
		
		AppTypefaces.apply(this.contentView, TextViewStyler.KIND_4);
		
		// Inputs
		this.cityInput = (DBPlaceInputView)this.contentView.findViewById(R.id.address_city);
		this.streetInput = (EditTextDrawableClickable)this.contentView.findViewById(R.id.address_street);
		this.buildingInput = (EditTextDrawableClickable)this.contentView.findViewById(R.id.address_building);
		
		// Handle required data
		Master master = getMaster();
		
		// Handle icon clicks
		this.streetInput.setDrawableClickListener(new DispatchingAction(this, 18));
		this.buildingInput.setDrawableClickListener(new ActionDispatcher(this, 21));
		this.actionButton.setOnClickListener(new ClickRouter(this, 10));
		
		// Handle inputs
		this.cityInput.setPlace(master.place);
		// A selected place shows the master's stored place again until the address is saved.
		this.cityInput.setListener(place -> this.cityInput.setPlace(master.place));
		
		// Gets address from master row
		String address = "";
		if (master.address != null)
			address = master.address;
		// The split is at the last comma, so commas inside the street survive. For example,
		// "Lenina, 5, 7" gives street "Lenina, 5" and building "7".
		int cutPos = address.lastIndexOf(',');
		if (cutPos != -1)
		{
			this.streetInput.setText(address.substring(0, cutPos).trim());
			// A trailing comma, as in "Main St,", puts cutPos at the last index, so the building
			// stays empty. With no comma at all, the whole string goes to the street. A null
			// address becomes "".
			if (cutPos < address.length() - 1) // Have building
				this.buildingInput.setText(address.substring(cutPos + 1).trim());
		}
		else
			this.streetInput.setText(address);
	}
}
