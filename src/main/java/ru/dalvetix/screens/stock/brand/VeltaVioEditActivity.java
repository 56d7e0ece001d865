/*
 * Edits an existing stock brand's name, or creates a new brand, and saves it through the API.
 * onCreate takes an existing brand from the EXTRA_BRAND extra, or starts a fresh active one, and
 * fills the name field from EXTRA_BRAND_NAME or from the brand's own name. The save action rejects
 * a blank name or one found in EXTRA_USED_NAMES, then sends a PUT for a brand with a positive id
 * and a POST otherwise; delete sends the brand's id. Both requests show progress and hand the
 * response to callback objects built around this activity.
 */
package ru.dalvetix.screens.stock.brand;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.stock.VeltaVio;
import ru.dalvetix.screens.BaseScreenActivity;

import app.api.callbacks.SalonRepository;
import app.api.callbacks.VeltaVioCallback;
import app.api.callbacks.StockCategoryDeleteCallback;
import veltavio.VeltaVioFinishCallback;
import veltavio.VeltaVioSaveCallback;
import trust.ApiProvider;

public class VeltaVioEditActivity extends BaseScreenActivity
{
	public static final String EXTRA_BRAND = VeltaVioEditActivity.class.getName()+".BRAND";
	public static final String EXTRA_BRAND_NAME = VeltaVioEditActivity.class.getName()+".BRAND_NAME";
	/**
	 * Names already taken; read only when the entered name differs from the brand's current name.
	 */
	public static final String EXTRA_USED_NAMES = VeltaVioEditActivity.class.getName()+".USED_NAMES";
	public EditText nameEdit;
	public TextView removeView;
	public ArrayList usedNames;
	public VeltaVio brand;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setActionBarTitle(getString(R.string.store_details_brand_title));
		initAnalytics();
		setContentView(R.layout.activity_brand_edit);
		nameEdit = (EditText)findViewById(R.id.consumption_category_name);
		removeView = (TextView)findViewById(R.id.consumption_remove);
		removeView.setText(R.string.consumption_remove_category);
		// When EXTRA_BRAND is also present, the brand's own name set below replaces this proposed
		// name.
		if(getIntent().hasExtra(EXTRA_BRAND_NAME)) nameEdit.setText(getIntent().getStringExtra(EXTRA_BRAND_NAME));
		removeView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SalonRepository repository = SalonRepository.getInstance();
				// The delete view is made visible only when an existing brand came in the intent,
				// so this is that brand's id.
				int id = brand.id;
				VeltaVioFinishCallback callback = new VeltaVioFinishCallback(VeltaVioEditActivity.this);
				AppUtils.showProgress(false);
				ApiProvider.getApi().deleteVeltaVio(id, repository.getSessionKey(), new StockCategoryDeleteCallback(callback, id));
			}
		});
		usedNames = getIntent().getStringArrayListExtra(EXTRA_USED_NAMES);
		if(getIntent().hasExtra(EXTRA_BRAND))
		{
			brand = getIntent().getParcelableExtra(EXTRA_BRAND);
			removeView.setVisibility(View.VISIBLE);
			nameEdit.setText(brand.name);
		}
		else //new brand
		{
			brand = new VeltaVio();
			// New brands start active, and this value is sent as the "active" field on save.
			brand.active = true;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		switch (id)
		{
			case android.R.id.home:
				finish();
				break;
			case R.id.action_save:
				String name = nameEdit.getText().toString();
				if(TextUtils.isEmpty(name))
				{
					AppUtils.showMessage(this, R.string.store_details_brand_name_hint);
				}
				// Check if there is a brand with such name already
				else if(!name.equals(brand.name) && usedNames.contains(name))
				{
					AppUtils.showMessage(this, R.string.store_details_brand_name_exist);
				}
				else
				{
					brand.name = nameEdit.getText().toString();
					SalonRepository repository = SalonRepository.getInstance();
					VeltaVioSaveCallback callback = new VeltaVioSaveCallback(this);
					AppUtils.showProgress(false);
					SalonsAPI api = ApiProvider.getApi();
					HashMap<String, String> params = new HashMap<>();
					params.put("session_key", repository.getSessionKey());
					params.put("name", brand.name);
					// params is a string map, so the flag is sent as the text "true" or "false".
					params.put("active", brand.active ? "true" : "false");
					VeltaVioCallback apiCallback = new VeltaVioCallback(callback);
					// An id above zero updates that brand; any other id creates a new one.
					if (brand.id > 0)
					{
						api.putVeltaVio(brand.id, params, apiCallback);
					}
					else
					{
						api.postVeltaVio(params, apiCallback);
					}
				}
				break;
		}
		// Every item, save and home included, still falls through to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_session, menu);
		return super.onCreateOptionsMenu(menu);
	}
}
