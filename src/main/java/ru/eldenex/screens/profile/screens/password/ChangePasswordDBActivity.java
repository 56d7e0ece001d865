/*
 * Changes the user's password from three fields: old password, new password and the new password
 * repeated. onClick validates them in order and shows one toast for the first problem found. When
 * all checks pass it sends the raw field texts as old_password, new_password and
 * new_password_confirmation through SalonRepository.changePassword. On success it shows a toast,
 * reads session_key from the response, gives it to saveSessionKey, hides the keyboard and closes.
 * Back navigation, through either the back key or the toolbar home item, also hides the keyboard
 * first.
 */
package ru.eldenex.screens.profile.screens.password;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import base.ToolbarActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

import fonts.AppTypefaces;

import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;

import app.calendarsync.DispatchingAction;
import app.calendarsync.ActionDispatcher;

import app.adapters.TextViewStyler;

import app.api.callbacks.SalonRepository;

import sync2.DispatchAdapter;

public class ChangePasswordDBActivity extends ToolbarActivity implements View.OnClickListener
{
	public static final int DEFAULT = 0;
	public TextView confirmButton;
	public EditTextDrawableClickable oldPasswordInput;
	public EditTextDrawableClickable newPasswordInput;
	public EditTextDrawableClickable newPasswordAgainInput;

	@Override
	public final int getLayoutRes()
	{
		return R.layout.activity_db_change_password;
	}
	
	public final void hideKeyboard()
	{
		// "input_method" is Context.INPUT_METHOD_SERVICE. A keyboard
		// the user opened explicitly stays up.
		InputMethodManager imm = (InputMethodManager)this.getSystemService("input_method");
		View view = this.getCurrentFocus();
		// Without a focused view there is no window token to pass, so nothing is hidden.
		if(view == null)
			return;
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	public final void onBackPressed()
	{
		// The keyboard is hidden before super, while the focused view still has a window token.
		this.hideKeyboard();
		super.onBackPressed();
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Toolbar
		this.initToolbar();
		this.setToolbarTitle(getString(R.string.dash_profile_password_change));
		this.setToolbarSubtitle(getString(R.string.registration_new_password));
		AppTypefaces.apply(this.contentView, TextViewStyler.KIND_5);
		
		// Handle clicks
		this.confirmButton = (TextView)this.findViewById(R.id.confirm);
		this.confirmButton.setOnClickListener(this);
		
		// Get input and initialize fields with required data
		this.oldPasswordInput = (EditTextDrawableClickable)this.findViewById(R.id.change_password_old_password);
		this.newPasswordInput = (EditTextDrawableClickable)this.findViewById(R.id.change_password_new_password);
		this.newPasswordAgainInput = (EditTextDrawableClickable)this.findViewById(R.id.change_password_new_password_again);
		this.oldPasswordInput.setDrawableClickListener(new DispatchingAction(this, 20));
		this.newPasswordInput.setDrawableClickListener(new ActionDispatcher(this, 22));
		this.newPasswordAgainInput.setDrawableClickListener(new DispatchAdapter(this, 10));
		this.actionButton.setOnClickListener(this);
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId() == android.R.id.home)
		{
			this.hideKeyboard();
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public final void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onClick(View view)
	{
		// Only the view with id confirm acts here. Other views routed to this listener, such as
		// actionButton, do nothing unless they carry that id.
		if(view.getId() == R.id.confirm)
		{
			boolean action = true;
			String oldPassword = this.oldPasswordInput.getText().toString();
			// The checks run in order and stop at the first failure. For example, an empty old
			// password gives the empty toast whatever the other fields hold. Old "a", new "b" and
			// repeat "c" give the not-equal toast.
			if(oldPassword == null || oldPassword.isEmpty())
			{
				action = false;
				AppUtils.showToast(this, R.string.change_password_toast_text_empty);
			}
			else
			{
				String newPassword = this.newPasswordInput.getText().toString();
				if(newPassword == null || newPassword.isEmpty())
				{
					action = false;
					AppUtils.showToast(this, R.string.change_password_toast_text_empty);
				}
				else
				{
					String newPasswordAgain = this.newPasswordAgainInput.getText().toString();
					if(newPasswordAgain == null || newPasswordAgain.isEmpty())
					{
						action = false;
						AppUtils.showToast(this, R.string.change_password_toast_text_empty);
					}
					else if(!newPassword.equals(newPasswordAgain))
					{
						action = false;
						AppUtils.showToast(this, R.string.change_password_toast_passwords_not_equal);
					}
				}
			}
			if(action)
			{
				HashMap<String, String> params = new HashMap<String, String>();
				// The fields are read again untrimmed, so " pw" is sent with its leading space.
				params.put("old_password", this.oldPasswordInput.getText().toString());
				params.put("new_password", this.newPasswordInput.getText().toString());
				params.put("new_password_confirmation", this.newPasswordAgainInput.getText().toString());
				SalonRepository.getInstance().changePassword(params, new Callback<Object>()
				{
					@Override
					public final void success(Object t, Response response)
					{
						Toast.makeText(ChangePasswordDBActivity.this, ChangePasswordDBActivity.this.getString(R.string.change_password_success), Toast.LENGTH_SHORT).show();
						// The result arrives as an untyped Object. Serialising it with Gson and
						// parsing it back yields a JsonObject from which the session_key member
						// can be read.
						String json = new Gson().toJson(t);
						JsonParser parser = new JsonParser();
						JsonElement json_element = parser.parse(json);
						JsonObject json_object = json_element.getAsJsonObject();
						JsonElement session_key_elem = json_object.get("session_key");
						String session_key = session_key_elem.getAsString();
						// The key from this response is stored before the screen closes.
						SalonRepository.getInstance().saveSessionKey(session_key);
						ChangePasswordDBActivity.this.hideKeyboard();
						ChangePasswordDBActivity.this.finish();
					}
					
					@Override
					public final void failure(RetrofitError error) {}
				});
			}
		}
	}
}
