/*
 * Shows the login form and fills the login field with the last email saved in salon_preferences.
 * The enter button and vkLoginButton share loginClickListener, which must be set before the view
 * is created. collectCredentials returns an email and password map, or null after a toast when a
 * field is empty, and saves the normalized login for the next visit.
 */
package app.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.analytics.Analytics;
import app.util2.AppUtils;
import ru.dalvetix.R;
import ru.dalvetix.view.TransparentButton;

public class LoginFragment extends Fragment {

    public View.OnClickListener loginClickListener;
    public EditText loginField;
    public EditText passwordField;
    public View vkLoginButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the root of fragment_login are not
        // applied.
        View rootView = inflater.inflate(R.layout.fragment_login, null);
        ((TransparentButton) rootView.findViewById(R.id.fragm_entr_btn_enter)).setOnClickListener(loginClickListener);
        loginField = (EditText) rootView.findViewById(R.id.frag_entr_ed_login);
        passwordField = (EditText) rootView.findViewById(R.id.frag_entr_ed_password);

        vkLoginButton = rootView.findViewById(R.id.welcome_login_with_vk_button);
        vkLoginButton.setOnClickListener(loginClickListener);

        SharedPreferences preferences = getActivity().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
        loginField.setText(preferences.getString("last_user_email", ""), TextView.BufferType.EDITABLE);

        Objects.requireNonNull(Analytics.instance);

        return rootView;
    }


    public Map<String, String> collectCredentials() {
        // Callers must handle null, which means a field was empty and a toast has been shown.
        if (AppUtils.isEmpty(loginField) || AppUtils.isEmpty(passwordField)) {
            AppUtils.showToast(getActivity(), R.string.login_toast_text_empty);
            return null;
        }
        String login = loginField.getText().toString().trim().replace(" ", "");
        getActivity().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE)
                .edit()
                .putString("last_user_email", login)
                .apply();
        Map<String, String> params = new HashMap<>();
        params.put("email", login);
        params.put("password", passwordField.getText().toString());
        return params;
    }

    @Override
    public void onPause() {
        // Hides the soft keyboard for both fields before the fragment pauses.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(loginField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
        super.onPause();
    }
}
