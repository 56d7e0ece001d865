/*
 * Sign-in screen offering e-mail and password or a VK account. onCreate finds the views, pre-fills
 * the last used e-mail, and sends clicks from the VK button, the enter button and the
 * forgot-password link to one ClickDispatcher. It also makes itself SalonApp's current activity,
 * and onDestroy clears that. collectCredentials checks the fields and builds the request map. A VK
 * result returns through onActivityResult and is exchanged for a server session, and LoginCallback
 * decides the next screen. launchMain is the shared way out to the main screen.
 */
package ru.dalvetix.screens.registration.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import holder2.StringHolder;

import app.analytics.Analytics;
import app.api.callbacks.SalonRepository;
import app.api.callbacks.VkontakteLoginRunnable;
import app.callbacks.ClickDispatcher;
import app.dispatch.ActivityHelper;
import app.dispatch.BaseOnboardingActivity;
import app.handlers.ClickRouter;
import app.util2.AppUtils;
import app.util2.CountryCodes;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;



import push.GcmStorage;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.view.TransparentButton;

import tasks.CleanupTask;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKAccessToken;


public class LoginActivity extends BaseOnboardingActivity {

    public static final int DEFAULT_VALUE = 0;

    public EditText emailField;
    public EditText passwordField;
    public TransparentButton enterButton;
    public View vkButton;
    /**
     * Holds the access token read from default preferences in onCreate; null when none is stored.
     */
    public StringHolder authStore = new StringHolder();

    /**
     * Without a stored push registration token it first runs CleanupTask.loginInstance through
     * GcmStorage.runSafely. flagNewTask clears the task so Back cannot return to login, and
     * isQucickTour adds the "quick_tour" extra. The calling activity is always finished.
     */
    public static void launchMain(Activity activity, boolean isQucickTour, boolean flagNewTask) {
        if (TextUtils.isEmpty(GcmStorage.getRegistrationToken(activity.getApplicationContext()))) {
            activity.getApplicationContext();
            GcmStorage.runSafely(CleanupTask.loginInstance);
        }
        Intent intent = new Intent(activity, MainActivity.class);
        if(flagNewTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (isQucickTour) {
            Objects.requireNonNull(SalonApp.instance);
            intent.putExtra("quick_tour", true);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The VK SDK takes only its own request code (282) and reads the token from the result.
        boolean applied = VK.onActivityResult(requestCode, resultCode, data, new VKAuthCallback() {
            @Override
            public void onLogin(VKAccessToken token) {
                // The VK token is passed to the server as "access_token". run() is called
                // directly, so the request starts on the current thread.
                HashMap<String, String> params = new HashMap<>();
                params.put("access_token", token.getAccessToken());
                SalonRepository repository = SalonRepository.getInstance();
                new VkontakteLoginRunnable(repository, params, new LoginCallback(LoginActivity.this)).run();
            }

            @Override
            public void onLoginFailed(int errorCode) {
                // A cancelled sign-in shows nothing; any other failure shows the error toast.
                if (errorCode != VKAuthCallback.AUTH_CANCELED) {
                    Toast.makeText(LoginActivity.this, R.string.vk_message_login_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Once the SDK has consumed a result, its own VK session is dropped; the token has already
        // been handed to the server request.
        if (applied) {
            if (VK.isLoggedIn()) {
                VK.logout();
            }
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyDefaults();
        // Set here and cleared in onDestroy only if it still points at this activity.
        SalonApp.instance.currentActivity = this;
        setContentView(R.layout.fragment_login);

        enterButton = (TransparentButton) findViewById(R.id.fragm_entr_btn_enter);
        emailField = (EditText) findViewById(R.id.frag_entr_ed_login);
        passwordField = (EditText) findViewById(R.id.frag_entr_ed_password);
        vkButton = findViewById(R.id.welcome_login_with_vk_button);
        View forgotPassView = findViewById(R.id.frag_entr_tv_forgot_pass);

        vkButton.setVisibility(View.VISIBLE);

        findViewById(R.id.back).setOnClickListener(new ClickRouter(this, 22));

        // Written by collectCredentials after each valid attempt, so the field reopens with the
        // last e-mail; empty on first run.
        String prevEmail = getSharedPreferences("salon_preferences", MODE_PRIVATE).getString("last_user_email", "");
        emailField.setText(prevEmail, TextView.BufferType.EDITABLE);
        Objects.requireNonNull(Analytics.instance);
        ClickDispatcher clickDispatcher = new ClickDispatcher(this, 22);
        vkButton.setOnClickListener(clickDispatcher);
        enterButton.setOnClickListener(clickDispatcher);
        forgotPassView.setOnClickListener(clickDispatcher);

        Objects.requireNonNull(authStore);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        authStore.value = defaultSharedPreferences.getString("access_token", (String) null);
        defaultSharedPreferences.getLong("user_id", 0);

        if (authStore.value != null) {
            CountryCodes.PhoneCodeMap phoneCodeMap = CountryCodes.phoneCodes;
        }
    }


    @Override
    public final void onDestroy() {
        SalonApp app = SalonApp.instance;
        // A newer activity may already have taken the slot; only this activity's own reference is
        // cleared.
        if (app.currentActivity == this) {
            app.currentActivity = null;
        }
        super.onDestroy();
    }


    public final Map<String, String> collectCredentials() {
        if (AppUtils.isTextEmpty(emailField) || AppUtils.isTextEmpty(passwordField)) {
            AppUtils.showToast(this, R.string.login_toast_text_empty);
            return null;
        } else if (!AppUtils.isValidEmail(emailField.getText().toString(), false)) {
            AppUtils.showToast(this, R.string.error_message_error_email);
            return null;
        } else {
            String email = emailField.getText().toString().trim().replace(" ", "");
            getSharedPreferences("salon_preferences", MODE_PRIVATE).edit().putString("last_user_email", email).apply();
            HashMap<String, String> credentials = new HashMap<>();
            credentials.put("email", email);
            credentials.put("password", passwordField.getText().toString());
            return credentials;
        }
    }


    @Override
    public final void onPause() {
        // The keyboard is hidden from both fields, since either may hold focus when the screen
        // pauses.
        InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
        imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
        super.onPause();
    }
}
