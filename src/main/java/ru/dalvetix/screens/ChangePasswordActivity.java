/*
 * Lets the signed-in user change their password from three fields: the current one, a new one and
 * its repeat. onCreate sets up the action bar and the button and keeps references to the three
 * fields. onClick checks them, sends them through SalonRepository.changePassword, and on success
 * stores the session key the server returns and closes the screen. The up arrow, back and success
 * all hide the soft keyboard before the screen goes away.
 */
package ru.dalvetix.screens;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;

import app.api.callbacks.SalonRepository;

import app.util2.ActivityLinkSpan;
import app.util2.ListUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.view.FontedEditTextView;
import ru.dalvetix.view.TransparentButton;

public class ChangePasswordActivity extends BaseScreenActivity implements View.OnClickListener {

    /**
     * ActionBar с логотипом
     */
    public ActionBar bar;

    /**
     * Поле со старым паролем
     */
    public FontedEditTextView oldPasswordField;
    /**
     * Поле с с нужным паролем
     */
    public FontedEditTextView newPasswordField;
    /**
     * Поле с нужным паролем второй раз
     */
    public FontedEditTextView newPasswordAgainField;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initAnalytics();

        bar = getActionBar();
        bar.show();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowTitleEnabled(true);
        bar.setIcon(R.drawable.ic_logo);
        SpannableString title = new SpannableString(getResources().getString(R.string.change_password_change));
        // The span covers the title from 0 to its full length, so the whole title text is a single
        // ActivityLinkSpan.
        title.setSpan(new ActivityLinkSpan(this), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bar.setTitle(title);
        TransparentButton button = (TransparentButton) findViewById(R.id.change_password_change);
        button.setOnClickListener(this);

        oldPasswordField = (FontedEditTextView) findViewById(R.id.change_password_old_password);
        newPasswordField = (FontedEditTextView) findViewById(R.id.change_password_new_password);
        newPasswordAgainField = (FontedEditTextView) findViewById(R.id.change_password_new_password_again);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                hideKeyboard();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.change_password_change) {
            // Stays true only if every check passes. The checks run in order (current password,
            // new password, repeat, then equality) and stop at the first failure, so each tap
            // shows at most one toast; an empty current field gives the empty-field toast even if
            // the new fields also differ.
            boolean isNeedShowToast = true;
            String text = oldPasswordField.getText().toString();
            if (text == null || text.isEmpty()) {
                isNeedShowToast = false;
                ListUtils.showToast(this, R.string.change_password_toast_text_empty);
            } else {
                text = newPasswordField.getText().toString();
                if (text == null || text.isEmpty()) {
                    isNeedShowToast = false;
                    ListUtils.showToast(this, R.string.change_password_toast_text_empty);
                } else {
                    text = newPasswordAgainField.getText().toString();
                    if (text == null || text.isEmpty()) {
                        isNeedShowToast = false;
                        ListUtils.showToast(this, R.string.change_password_toast_text_empty);
                    } else {
                        // Reached only once all three fields are non-empty; the comparison is
                        // exact, so letter case and spaces count.
                        if (!newPasswordField.getText().toString().equals(newPasswordAgainField.getText().toString())) {
                            isNeedShowToast = false;
                            ListUtils.showToast(this, R.string.change_password_toast_passwords_not_equal);
                        }
                    }
                }
            }

            if (isNeedShowToast) {
                // The request body uses these three field names; the repeat is sent to the server
                // as well as checked here.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("old_password", oldPasswordField.getText().toString());
                map.put("new_password", newPasswordField.getText().toString());
                map.put("new_password_confirmation", newPasswordAgainField.getText().toString());
                SalonRepository.getInstance()
                    .changePassword(map, new Callback<Object>() {
                        @Override
                        public void success(Object o, Response response) {
                            Toast.makeText(ChangePasswordActivity.this, getString(R.string.change_password_success), Toast.LENGTH_SHORT).show();
                            // The callback is typed Object, so the response is serialised back to
                            // JSON with Gson and reread as a JsonObject to pull out session_key;
                            // saving it replaces the stored key, so later requests use the one
                            // issued after the change.
                            String key = new Gson().toJson(o);
                            JsonElement jelement = new JsonParser().parse(key);
                            SalonRepository.getInstance().saveSessionKey(jelement.getAsJsonObject().get("session_key").getAsString());
                            hideKeyboard();
                            finish();
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                        }
                    });
            }
        }
    }

    /**
     * Hides the soft keyboard for whichever view has focus; with no focused view there is no
     * window token to pass, so it returns without doing anything.
     */
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if(view == null) {
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    @Override
    public final void onBackPressed() {
        // Hides the keyboard before the default back handling closes the screen, matching what the
        // up arrow does.
        hideKeyboard();
        super.onBackPressed();
    }
}
