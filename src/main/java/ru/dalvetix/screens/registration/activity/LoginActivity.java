package ru.dalvetix.screens.registration.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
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
import errors.VkError;
import app.handlers.ClickRouter;
import app.util2.AppUtils;
import app.util2.CountryCodes;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import vk.AuthConfig;
import vk.Callbacks;
import vk.KeyValueStorage;
import vk.TokenStore;

import vkauth.AuthManager;
import vkauth.AuthResult;
import vkauth.VkToken;

import push.GcmStorage;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.view.TransparentButton;

import tasks.CleanupTask;

import tokens.VkTokenParser;

/**
 * Email and password login screen. It also processes the result of VK sign-in.
 */
public class LoginActivity extends BaseOnboardingActivity {

    public static final int DEFAULT_VALUE = 0;

    public EditText emailField;
    public EditText passwordField;
    public TransparentButton enterButton;
    public View vkButton;
    public StringHolder authStore = new StringHolder();

    /**
     * Opens the main screen and finishes the caller. flagNewTask clears the task so back cannot
     * return here, and isQucickTour adds the "quick_tour" extra.
     */
    public static void launchMain(Activity activity, boolean isQucickTour, boolean flagNewTask) {
        // A missing push registration token runs CleanupTask first. The main screen opens either
        // way.
        if (TextUtils.isEmpty(GcmStorage.getRegistrationToken(activity.getApplicationContext()))) {
            activity.getApplicationContext();
            GcmStorage.runSafely(CleanupTask.INSTANCE);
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

    /**
     * Only request code 282 is processed here. Other codes only reach the superclass.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean applied = false;

        AuthManager authManager = Callbacks.authManager;
        AuthConfig config = Callbacks.config;
        Context context = config.context;
        AuthResult.Success success = null;
        if (requestCode == 282) {
            applied = true;
            if (data == null) {
                new VkError(null, 3);
            } else {
                Map map;
                // Token data arrives either as one "extra-token-data" string or spread across the
                // extras bundle. With neither, map stays null and the result counts as a failure.
                if (data.hasExtra("extra-token-data")) {
                    map = VkTokenParser.parse(data.getStringExtra("extra-token-data"));
                } else if (data.getExtras() == null) {
                    map = null;
                } else {
                    map = new HashMap();
                    Bundle extras = data.getExtras();
                    for (String key : extras.keySet()) {
                        Bundle extras2 = data.getExtras();
                        // Every extra is flattened to its String form, so non-string values become
                        // their text.
                        map.put(key, String.valueOf(extras2.get(key)));
                    }
                }
                AuthResult authResult;
                // An "error" key wins over any token fields in the same map.
                if (map == null || map.get("error") != null) {
                    authResult = new AuthResult.Failure(authManager.parseError(data));
                } else {
                    // A map that cannot build a VkToken becomes a Failure with code 1 instead of
                    // throwing out of the activity callback.
                    try {
                        authResult = new AuthResult.Success(new VkToken(map));
                    } catch (Exception e) {
                        Log.e(AuthManager.class.getSimpleName(), "Failed to get VK token", e);
                        authResult = new AuthResult.Failure(new VkError("Auth failed due to exception: " + e.getMessage(), 1));
                    }
                }
                Object authResultObj;
                // -1 is Activity.RESULT_OK. A cancelled result takes the error path even when a
                // token was parsed.
                if (resultCode != -1 || (authResult instanceof AuthResult.Failure)) {
                    if (authResult instanceof AuthResult.Failure) {
                        authResultObj = authResult;
                    } else {
                        authResultObj = null;
                    }
                    AuthResult.Failure failureResult = (AuthResult.Failure) authResultObj;
                    Object errorObj;
                    if (failureResult != null) {
                        errorObj = failureResult.error;
                    } else {
                        errorObj = null;
                    }
                    // A non-OK result that still parsed as a success has no error of its own, so
                    // one is read from the Intent.
                    if (errorObj == null) {
                        errorObj = authManager.parseError(data);
                    }
                    VkError errorObj2 = (VkError) errorObj;
                    // The toast is skipped only for code 0 with a null or empty message. Any other
                    // code, or code 0 with text, shows it.
                    boolean allowEmptyError = false;
                    if (errorObj2.code == 0) {
                        String message2 = errorObj2.message;
                        if (message2 != null && message2.length() != 0) {
                            allowEmptyError = false;
                        } else {
                            allowEmptyError = true;
                        }
                    }

                    if (!allowEmptyError) {
                        Toast.makeText(context, R.string.vk_message_login_error, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (authResult instanceof AuthResult.Success) {
                        authResultObj = authResult;
                    } else {
                        authResultObj = null;
                    }
                    AuthResult.Success successResult = (AuthResult.Success) authResultObj;
                    if (successResult != null) {
                        success = successResult;
                    }
                    // Each token field is copied into the auth manager storage under its own key
                    // before the server login.
                    if (success != null) {
                        VkToken token = success.token;
                        KeyValueStorage storage = authManager.storage;
                        Objects.requireNonNull(token);
                        HashMap<String, String> log = new HashMap<>();
                        log.put("access_token", token.accessToken);
                        log.put("secret", token.secret);
                        // Flags and numbers are stored as text. For example, httpsRequired true
                        // becomes "1" and an expiresIn of 0 becomes "0".
                        log.put("https_required", token.httpsRequired ? "1" : "0");
                        log.put("created", String.valueOf(token.created));
                        log.put("expires_in", String.valueOf(token.expiresIn));
                        // userId must be non-null here, because toString is called on it directly.
                        log.put("user_id", token.userId.toString());
                        log.put("email", token.email);
                        log.put("phone", token.phone);
                        log.put("phone_access_key", token.phoneAccessKey);
                        for (Map.Entry<String, String> entry : log.entrySet()) {
                            storage.put(entry.getKey(), entry.getValue());
                        }

                        TokenStore tokenStore = Callbacks.INSTANCE.getTokenStore();
                        tokenStore.setCredentials(success.token.accessToken, success.token.secret);

                        // Only the access token is sent to the server login, and LoginCallback
                        // gets the result.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("access_token", success.token.accessToken);
                        SalonRepository repository = SalonRepository.getInstance();
                        LoginCallback loginCallback = new LoginCallback(this);
                        VkontakteLoginRunnable loginRunnable = new VkontakteLoginRunnable(repository, params, loginCallback);
                        if (TextUtils.isEmpty(GcmStorage.getRegistrationToken(repository.getContext()))) {
                            repository.getContext();
                            loginRunnable.run();
                        } else {
                            loginRunnable.run();
                        }
                    }
                }
            }
        }
        // Runs after every outcome of request 282, success included. Any active VK session is
        // ended once the result has been processed.
        if (applied) {
            if (Callbacks.isSessionActive()) {
                Callbacks.INSTANCE.logout();
            }
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyDefaults();
        // Registered as the app's current activity. onDestroy clears this only if it still points
        // here.
        SalonApp.instance.currentActivity = this;
        setContentView(R.layout.fragment_login);

        enterButton = (TransparentButton) findViewById(R.id.fragm_entr_btn_enter);
        emailField = (EditText) findViewById(R.id.frag_entr_ed_login);
        passwordField = (EditText) findViewById(R.id.frag_entr_ed_password);
        vkButton = findViewById(R.id.welcome_login_with_vk_button);
        View forgotPassView = findViewById(R.id.frag_entr_tv_forgot_pass);

        vkButton.setVisibility(View.VISIBLE);

        findViewById(R.id.back).setOnClickListener(new ClickRouter(this, 22));

        // Prefilled with the last email saved by collectCredentials. It is empty on first launch.
        String prevEmail = getSharedPreferences("salon_preferences", MODE_PRIVATE).getString("last_user_email", "");
        emailField.setText(prevEmail, TextView.BufferType.EDITABLE);
        Objects.requireNonNull(Analytics.instance);
        // One dispatcher serves the VK button, the enter button and the forgot-password view.
        ClickDispatcher clickDispatcher = new ClickDispatcher(this, 22);
        vkButton.setOnClickListener(clickDispatcher);
        enterButton.setOnClickListener(clickDispatcher);
        forgotPassView.setOnClickListener(clickDispatcher);

        Objects.requireNonNull(authStore);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        authStore.accessToken = defaultSharedPreferences.getString("access_token", (String) null);
        defaultSharedPreferences.getLong("user_id", 0);

        if (authStore.accessToken != null) {
            CountryCodes.PhoneCodeMap phoneCodeMap = CountryCodes.phoneCodes;
        }
    }


    @Override
    public final void onDestroy() {
        SalonApp app = SalonApp.instance;
        // Another activity may already have replaced the reference, so it is cleared only when it
        // still points here.
        if (app.currentActivity == this) {
            app.currentActivity = null;
        }
        super.onDestroy();
    }


    /**
     * Returns null after showing a toast when either field is empty or the email fails validation.
     * Callers must treat null as "do not submit".
     */
    public final Map<String, String> collectCredentials() {
        if (AppUtils.isTextEmpty(emailField) || AppUtils.isTextEmpty(passwordField)) {
            AppUtils.showToast(this, (int) R.string.login_toast_text_empty);
            return null;
        } else if (!AppUtils.isValidEmail(emailField.getText().toString(), false)) {
            AppUtils.showToast(this, (int) R.string.error_message_error_email);
            return null;
        } else {
            String email = emailField.getText().toString().trim().replace(" ", "");
            getSharedPreferences("salon_preferences", MODE_PRIVATE).edit().putString("last_user_email", email).apply();
            HashMap<String, String> credentials = new HashMap<>();
            credentials.put("email", email);
            // The password is sent exactly as typed, without trimming.
            credentials.put("password", passwordField.getText().toString());
            return credentials;
        }
    }


    @Override
    public final void onPause() {
        // The keyboard is hidden for both fields before the activity pauses.
        InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
        imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
        super.onPause();
    }
}
