/*
 * Runs a two-step phone change: a PhoneNumberFragment collects the number, then a
 * ConfirmPhoneFragment collects the code, and each is swapped into one container. The stage field
 * is the shared state. It is 0 before onCreate shows the number step, 1 on the number step and 2
 * on the code step, and each show method returns early if its step is already current. Button
 * clicks from both fragments come back through onClick, which calls the repository and, once a
 * code is verified, finishes with RESULT_OK.
 */
package ru.eldenex.screens.profile.screens.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Objects;

import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

import app.api.callbacks.SalonRepository;
import registration.ConfirmPhoneFragment;
import registration.PhoneNumberFragment;
import enums.ActionResolver;
import base.BaseActivity;
import androidx.fragment.app.FragmentTransaction;

public class ChangePhoneActivity extends BaseActivity
	implements View.OnClickListener
{

	public static final int defaultValue = 0;

	public FragmentManager fragmentManager;

	public PhoneNumberFragment phoneFragment;
	public ConfirmPhoneFragment codeFragment;

	/**
	 * Step currently shown: 0 until the first showPhoneStep call, 1 for the number step, 2 for the
	 * code step; onClick and both show methods branch on it.
	 */
	public int stage = 0;

	/**
	 * Intent extra key under which confirmNewPhone returns the entered phone to the caller.
	 */
	public static final String RESULT_NEW_PHONE = "ChangePhoneActivity.RESULT_NEW_PHONE";

	public ExitHandler exitHandler = new ExitHandler();

	/**
	 * Finishes the activity only for a message whose what is 1; handleBack passes it to the exit
	 * confirmation dialog, and any other message does nothing.
	 */
	private class ExitHandler extends Handler
	{
		@Override
		public final void handleMessage(Message msg)
		{
			if ( 1 == msg.what )
			{
				finish();
			}
		}
	}

	@Override
	public final void onBackPressed()
	{
		// handleBack returns true when it has dealt with the press itself, so the default back
		// behavior runs only when it returns false.
		if ( !handleBack() )
		{
			super.onBackPressed();
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	public final int getLayoutId()
	{
		return R.layout.activity_view_change_phone;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The fragment manager must be set before showPhoneStep, which uses it for the first
		// transaction; stage is still 0 here, so the guard in showPhoneStep lets it through.
		fragmentManager = getSupportFragmentManager();
		showPhoneStep();

	}

	public final void confirmNewPhone()
	{
		// Runs only when the code fragment yields token params; a verification failure leaves the
		// screen unchanged.
		if ( null != codeFragment.getTokenParams() )
		{
			SalonRepository.getInstance().verifyMasterPhone(codeFragment.getTokenParams(), new Callback<String>()
			{
				@Override
				public void success(String s, Response response)
				{
					Intent result = new Intent();
					// The new number is read from the number fragment, so the result carries no
					// extra if that fragment was never created.
					if ( null != phoneFragment )
					{
						String newPhone = phoneFragment.getFullPhone().fullPhone;
						result.putExtra(RESULT_NEW_PHONE, newPhone);
					}

					setResult(RESULT_OK, result);
					finish();
				}

				@Override
				public void failure(RetrofitError error)
				{
				}
			});
		}
	}


	@Override
	public final void onStart()
	{
		super.onStart();
	}


	@Override
	public final void onResume()
	{
		super.onResume();
	}

	@Override
	public final void onStop()
	{
		super.onStop();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState)
	{

		super.onSaveInstanceState(outState);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		if ( item.getItemId() == android.R.id.home )
		{
			// Hides the soft keyboard before leaving or switching steps, but only if some view has
			// focus to supply a window token.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = getCurrentFocus();
			if ( null != view )
			{
				imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}

			// Up acts like back, except that it finishes directly instead of running the default
			// back handling.
			if ( !handleBack() )
			{
				finish();
			}
		}

		return super.onOptionsItemSelected(item);
	}


	public final boolean handleBack()
	{
		// index of the current step: 0 - phone number, 1 - confirmation code
		final int action = ActionResolver.resolve(stage);

		// Case 0 asks an unverified master to confirm leaving and returns true, while a verified
		// master falls through to false and leaves; case 1 goes back to the number step; any other
		// value returns false.
		switch ( action )
		{
			case 0:
				if ( !GlobalData.getInstance().getCurrentMaster().is_phone_verified )
				{
					AppUtils.showConfirmDialog(this, exitHandler, getResources().getString(R.string.alert_dialog_exit_title), getResources().getString(R.string.alert_exit_change_phone),
						getResources().getString(R.string.alert_dialog_yes), getResources().getString(R.string.alert_dialog_no));
					return true;
				}
				break;
			case 1:
				showPhoneStep();
				return true;

		}

		return false;
	}

	@Override
	public void onClick(View v)
	{
		switch ( v.getId() )
		{
			case R.id.action_bar_button_cancel:
				showPhoneStep();
				break;
			case R.id.action_bar_button_ok:
				confirmNewPhone();
				break;
			case R.id.tv_send_again:
				// The resend request goes out with an empty parameter map, and NoOpCallback drops
				// its result.
				HashMap<String, String> params = new HashMap<>();
				SalonRepository.getInstance().resendPhoneVerification(params, new NoOpCallback());
				break;
			case R.id.btn_reg_continue:
				// On the number step, an unverified master who re-enters the stored phone skips
				// the update request and goes straight to the code step; any other number is sent
				// to the server first.
				if ( stage == 1 && phoneFragment != null && phoneFragment.getPhoneParams() != null )
				{
					Objects.requireNonNull(SalonApp.instance);
					if ( !GlobalData.getInstance().getCurrentMaster().is_phone_verified &&
						phoneFragment.getFullPhone().fullPhone.equals(GlobalData.getInstance().getCurrentMaster().phone) )
					{
						showCodeStep();
					}
					else
					{
						SalonRepository.getInstance().updateMasterPhone(phoneFragment.getPhoneParams(), new retrofit.Callback<Master>()
						{
							@Override
							public void success(Master s, Response response)
							{
								// The returned master replaces both the stored and the in-memory
								// master before the code step opens.
								SalonRepository.getInstance().saveUserLocally(s);
								GlobalData.getInstance().setCurrentMaster(s);
								showCodeStep();
							}

							@Override
							public void failure(RetrofitError error)
							{
							}
						});
					}
				}
				else if ( stage == 2 && codeFragment != null && codeFragment.getTokenParams() != null )
				{
					SalonRepository.getInstance().verifyMasterPhone(codeFragment.getTokenParams(), new Callback<String>()
					{
						@Override
						public void success(String s, Response response)
						{

							// Unlike confirmNewPhone, this result carries no RESULT_NEW_PHONE extra.
							Intent intent = new Intent();
							setResult(RESULT_OK, intent);
							finish();
						}

						@Override
						public void failure(RetrofitError error)
						{
							// A failed verification is reported as a wrong code, and the code step
							// stays open.
							AppUtils.showAlert(ChangePhoneActivity.this, getResources().getString(R.string.warning_title), getResources().getString(R.string.error_message_error_wrong_code_confirm));
						}
					});
				}
				break;

		}
	}


	public final void showCodeStep()
	{
		// Returning early keeps repeated calls from replacing the code fragment with itself.
		if ( stage == 2 )
		{
			return;
		}

		if ( codeFragment == null )
		{
			codeFragment = new ConfirmPhoneFragment();
			codeFragment.resendClickListener = this;
		}

		Bundle fragArgs = new Bundle();
		fragArgs.putBoolean("use_modal_mode", false);
		// Reads phoneFragment, so this step can only follow showPhoneStep, which creates it.
		fragArgs.putString("phone_number", phoneFragment.getFullPhone().fullPhone);
		codeFragment.setArguments(fragArgs);

		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.activity_container, codeFragment, null);
		fragmentTransaction.commit();
		stage = 2;

		setScreenTitle(getResources().getString(R.string.dash_profile_new_phone_code_title));
	}

	public final void showPhoneStep()
	{
		// Already on the number step, so nothing is replaced; this makes extra back and cancel
		// presses on that step do nothing.
		if ( stage == 1 )
		{
			return;
		}

		// The fragment is created once and reused on later returns from the code step; it gets
		// arguments from the launching intent only when a phone_number extra is present.
		if ( null == phoneFragment )
		{
			phoneFragment = new PhoneNumberFragment();

			String mPhNumber = getIntent().getStringExtra("phone_number");
			String mCountryCode = getIntent().getStringExtra("country_code");
			if ( null != mPhNumber )
			{
				Bundle fragArgs = new Bundle();
				fragArgs.putString("phone_number", mPhNumber);
				fragArgs.putString("country_code", mCountryCode);
				phoneFragment.setArguments(fragArgs);
			}

			// The fragment's continue button reports back through onClick.
			phoneFragment.continueClickListener = this;
		}

		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.activity_container, phoneFragment, null);
		fragmentTransaction.commit();
		stage = 1;

		setScreenTitle(getResources().getString(R.string.dash_profile_personal_data_title));
	}

}
