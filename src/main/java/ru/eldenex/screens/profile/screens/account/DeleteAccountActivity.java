package ru.eldenex.screens.profile.screens.account;

import android.os.Bundle;

import base.ToolbarActivity;

import ru.dalvetix.R;

import android.content.Intent;

import app.api.callbacks.SalonRepository;
import app.util2.AppUtils;
import retrofit.client.Response;
import settings.notification.ClickDispatcher;
import ru.dalvetix.screens.onboarding2.Onboarding2Activity;
import trust.ApiProvider;

/**
 * Confirmation screen for deleting the account. It reuses the profile base layout and restyles its
 * shared action button.
 */
public class DeleteAccountActivity extends ToolbarActivity
{
	@Override
	public final int getBaseLayoutRes()
	{
		return R.layout.activity_db_master_profile_base;
	}
	
	@Override
	public final int getLayoutRes()
	{
		return R.layout.activity_delete_account;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Handle toolbars
		this.setToolbarTitle(getString(R.string.dash_profile_delete));
		this.setToolbarSubtitle(getString(R.string.warning_title) + "!");
		
		// Delete button
		this.actionButton.setText(R.string.dash_profile_delete_button);
		// The colour and background override the base button look, so the delete action stands out
		// from the other profile screens.
		this.actionButton.setTextColor(-1353897);
		this.actionButton.setBackgroundResource(R.drawable.bg_logout_button_selector);
		this.actionButton.setOnClickListener(new ClickDispatcher(this, 29));
	}

	/**
	 * Deletes the account on the server; once it is gone the local data and session are dropped
	 * and the app starts over at the onboarding. A failure shows the server error and stays here.
	 */
	public final void deleteAccount()
	{
		AppUtils.showLoading(false);
		SalonRepository repository = SalonRepository.getInstance();
		ApiProvider.getApi().deleteMaster(repository.getSessionKey(), new SalonRepository.ApiCallback<Object>()
		{
			@Override
			public void success(Object result, Response response)
			{
				super.success(result, response);
				repository.logout();
				Intent intent = new Intent(DeleteAccountActivity.this, Onboarding2Activity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		});
	}
}
