/*
 * Runs sign-in and master registration inside one activity by swapping fragments into one
 * container and recording the visible screen in the integer screenState. onCreate may launch
 * onboarding once and may restore a stored account session from an account_id extra; routeOnStart
 * then picks the start screen, a user fetch, or MainActivity. Clicks from every child fragment
 * arrive in onClick, which dispatches on view id and, for the shared continue button, on
 * screenState. Network calls go through SalonRepository, and their success callbacks move to the
 * next screen or to MainActivity. Back and Up feed screenState through ActionResolver.resolve to
 * choose the previous screen, so each show method must record its screen before any handler reads
 * it.
 */
package app.callbacks;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.activeandroid.query.Select;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.Account;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.onboarding.OnboardingActivity;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;

import app.adapters.Marker;
import app.api.callbacks.SalonRepository;
import app.api.callbacks.TextCallback;
import app.connection.ConnectionManager;
import app.analytics.Analytics;
import app.employee.SalonRegistrationFragment;
import app.master.portfolio.ImportClientsFragment;
import app.master.portfolio.PortfolioStepFragment;
import app.master.portfolio.RegistrationKindsFragment;
import app.master.portfolio.RegistrationStepsFragment;
import app.master.portfolio.TimeSlotsFragment;
import app.registration2.PhoneLoginFragment;
import app.screens.ConfirmPhoneFragment;
import app.screens.LoginFragment;
import app.screens.RecoverFragment;
import app.screens.RegistrationFragment;
import app.screens.WelcomeFragment;
import app.util2.ActivityLinkSpan;
import app.util2.AppUtils;
import app.util2.CountryCodes;
import push.GcmStorage;
import trust.ApiProvider;
import enums.ActionResolver;
import helpers.ViewInflater;

public final class WelcomeActivity extends BaseScreenActivity
    implements View.OnClickListener, View.OnLongClickListener, Marker {
  /**
   * Assigned in the static initializer rather than in the declaration, so it is not a compile-time
   * constant and other classes read the field at run time instead of inlining 0.
   */
  public static final int ZERO;

  static {
    ZERO = 0;
  }

  /**
   * Fragments are created lazily by their show methods, and most are reused on later visits; a
   * field stays null until its screen has been shown once.
   */
  public LoginFragment entranceFragment;
  public RegistrationFragment registrationFragment;
  public WelcomeFragment startFragment;
  public RecoverFragment recoverFragment;
  public ConfirmPhoneFragment confirmPhoneFragment;
  public RegistrationKindsFragment step2Fragment;
  public RegistrationStepsFragment step3Fragment;
  public TimeSlotsFragment step4Fragment;
  public ImportClientsFragment step5Fragment;
  public PortfolioStepFragment step6Fragment;
  public SalonRegistrationFragment salonStepFragment;
  public PhoneLoginFragment phoneInputFragment;
  public ActionBar actionBar;
  /**
   * Receives results from the exit confirmation dialogs opened in handleBackNavigation; a message
   * with what equal to 1 returns to the start screen.
   */
  public MessageHandler messageHandler;
  public FragmentManager fragmentManager;
  /**
   * Code of the visible screen: 1 login, 2 start, 4 recover, 5 registration form, 7 confirm phone,
   * 9 to 13 registration steps 2 to 6, 14 salon step, 22 phone login. It stays 0 until the first
   * screen is shown.
   */
  public int screenState;
  /**
   * Created anew on each Facebook button click; onActivityResult forwards results to it only once
   * it exists.
   */
  public CallbackManager callbackManager;
  /**
   * Passed to startMainActivity as showTour. A successful registerMaster sets it to true; login
   * and start-up routing set it to false.
   */
  public boolean quickTour;
  /**
   * Read from the create_master_extra intent extra in onCreate; when true, routeByUser shows the
   * registration form for any non-null user.
   */
  public boolean createMaster;
  /**
   * Supplied as the format argument of every step subtitle, so with 6 each subtitle is formatted
   * with the total 6.
   */
  public int totalSteps;

  /**
   * Always finishes the calling activity. clearTask starts MainActivity in a fresh task so Back
   * cannot return to the welcome screens, and showTour adds the quick_tour extra.
   */
  public static void startMainActivity(Activity activity, boolean showTour, boolean clearTask) {
    // When no push registration token is stored, a refresh runnable is queued through GcmStorage
    // before leaving.
    if (TextUtils.isEmpty(GcmStorage.getRegistrationToken(activity.getApplicationContext()))) {
      activity.getApplicationContext();
      GcmStorage.runSafely(new RefreshRunnable());
    }
    Intent intent = new Intent(activity, MainActivity.class);
    if (clearTask) {
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
    if (showTour) {
      intent.putExtra("quick_tour", true);
    }
    activity.startActivity(intent);
    activity.finish();
  }

  public WelcomeActivity() {
    quickTour = false;
    createMaster = false;
    totalSteps = 6;
    messageHandler = new MessageHandler();
  }

  /**
   * Decides the first screen. A missing or empty session key shows the start screen. When online
   * with a key, a cached user is routed at once, otherwise it is fetched first. When offline with
   * a key, MainActivity opens without any user check.
   */
  public final void routeOnStart() {
    // The cached user is read before the request, so the failure callback can still route with it;
    // if it was null there, failure routes back to the start screen.
    final User user = GlobalData.getInstance().getCurrentUser();
    boolean hasToken =
        SalonRepository.getInstance().getSessionKey() != null
            && !SalonRepository.getInstance().getSessionKey().isEmpty();
    if (!hasToken) {
      showStartScreen();
    } else {
      if (ConnectionManager.instance.isOnline()) {
        if (user == null) {
          AppUtils.setLoading(true);
          SalonRepository.getInstance().loadCurrentUser(new retrofit.Callback() {
            @Override public final void success(Object result, Response response) {
              User apiUser = (User) result;
              // The loading indicator is cleared on both success and failure before routing.
              AppUtils.setLoadingFinished(true);
              quickTour = false;
              routeByUser(apiUser);
            }

            @Override public final void failure(RetrofitError error) {
              AppUtils.setLoadingFinished(true);
              quickTour = false;
              routeByUser(user);
            }
          }, false);
        } else {
          quickTour = false;
          routeByUser(user);
        }
      } else {
        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
        // CLEAR_TOP reuses a MainActivity already in the task; this activity itself is not
        // finished on this path.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(Activity.RESULT_OK);
        startActivity(intent);
      }
    }
  }

  /**
   * A null user goes back to the start screen, and the create_master_extra flag forces the
   * registration form. A master at "step_salon" gets the salon step; one whose registration_status
   * is otherwise not "finished" gets RegistrationFlowActivity, with the start screen underneath.
   * With no current master, nothing is shown.
   */
  public final void routeByUser(User user) {
    if (user == null) {
      returnToStart();
    } else if (createMaster) {
      showRegistrationScreen();
    } else {
      // The master comes from GlobalData, not from the user argument, so that argument only
      // decides the null check above.
      Master master = GlobalData.getInstance().getCurrentMaster();
      if (master != null) {
        String regStatus = master.registration_status;
        if ("step_salon".equals(regStatus)) {
          showSalonStepScreen();
        } else if (!"finished".equals(regStatus)) {
          RegistrationFlowActivity.start(WelcomeActivity.this);
          showStartScreen();
        } else {
          WelcomeActivity.startMainActivity(WelcomeActivity.this, quickTour, false);
        }
      }
    }
  }

  /**
   * Order matters: onboarding starts first, the account session is restored next, and routeOnStart
   * runs last, so a restored session key already counts as a token when routing.
   */
  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SalonApp app = SalonApp.instance;
    SharedPreferences prefs = getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
    boolean start_screen_shown = prefs.getBoolean("WelcomeActivity.START_SCREEN_SHOWN", false);
    if (!(start_screen_shown)) {
      // Request code 2364 is matched in onActivityResult, where the onboarding result can open
      // login, registration or the VK handler.
      startActivityForResult(new Intent(WelcomeActivity.this, OnboardingActivity.class), 2364);
      // commit writes the flag synchronously, so onboarding appears only on the first launch even
      // if the process ends right after.
      prefs.edit().putBoolean("WelcomeActivity.START_SCREEN_SHOWN", true).commit();
    }
    setContentView(R.layout.activity_welcome);
    actionBar = getActionBar();
    fragmentManager = getSupportFragmentManager();
    createMaster = getIntent().getBooleanExtra("create_master_extra", false);
    // The default -1 means no account was requested, and then the current session stays untouched.
    int extra_account_id = getIntent().getIntExtra("account_id", -1);
    if (extra_account_id != -1) {
      app = SalonApp.instance;
      Account account = new Select().from(Account.class).where("AccountId = " + extra_account_id)
          .executeSingle();
      if (account != null) {
        Master master = account.master;
        String session_key = account.session_key;
        // The session is replaced only when the stored account has both a master and a non-empty
        // session key; a partial record is ignored.
        if (master != null && !AppUtils.isEmpty(session_key)) {
          SalonRepository.getInstance().saveSessionKey(session_key);
          SalonRepository.getInstance().saveUserLocally(master);
          GlobalData.getInstance().setCurrentMaster(master);
          GlobalData.getInstance().setCurrentUser(master);
        }
      }
    }
    routeOnStart();
  }

  @Override public final void onStart() {
    super.onStart();
  }

  @Override public final void onStop() {
    super.onStop();
  }

  @Override public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  /**
   * Single click handler for this activity and for every fragment given it as listener. Most cases
   * act on a view id alone, but btn_reg_continue also depends on screenState.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.frag_wel_btn_entrance: Analytics.track(4);
        showLoginScreen();
        break;
      case R.id.frag_wel_btn_registration: Analytics.track(1);
        RegistrationFlowActivity.start(WelcomeActivity.this);
        break;
      case R.id.action_bar_button_cancel: returnToStart();
        break;
      case R.id.action_bar_button_ok: Analytics.track(2);
        // A null token map skips the request. buildTokenMap is called once for the check and again
        // for the request.
        if (confirmPhoneFragment.buildTokenMap() != null) {
          SalonRepository.getInstance()
              .verifyMasterPhone(confirmPhoneFragment.buildTokenMap(), new retrofit.Callback() {
                @Override public final void success(Object result, Response response) {
                  String token = (String) result;
                  completeRegistration();
                }

                @Override public final void failure(RetrofitError error) {
                }
              });
        }
        break;
      case R.id.btn_reg_continue:
        // The continue button is shared across screens. From step 5 (state 12) an employer goes to
        // the salon step (14), whose continue leads to step 6 (13). A non-employer goes from 12
        // straight to 13. Continue on 13 marks registration finished and opens MainActivity.
        if (screenState == 5 && registrationFragment != null
            && registrationFragment.collectRegistrationData() != null) {
          SalonRepository.getInstance()
              .registerMaster(registrationFragment.collectRegistrationData(),
                  new retrofit.Callback() {
                    @Override public final void success(Object result, Response response) {
                      User user = (User) result;
                      quickTour = true;
                      routeByUser(user);
                    }

                    @Override public final void failure(RetrofitError error) {
                    }
                  });
        } else if (screenState == 7 && confirmPhoneFragment != null
            && confirmPhoneFragment.buildTokenMap() != null) {
          SalonRepository.getInstance()
              .verifyMasterPhone(confirmPhoneFragment.buildTokenMap(), new retrofit.Callback() {
                @Override public final void success(Object result, Response response) {
                  String token = (String) result;
                  // Completion is skipped if the activity is already finishing when the response
                  // arrives.
                  if (!isFinishing()) {
                    completeRegistration();
                  }
                }

                @Override public final void failure(RetrofitError error) {
                }
              });
        } else if (screenState == 23) {
          throw null;
        } else if (screenState == 9) {
          showStep3Screen();
        } else if (screenState == 10) {
          showStep4Screen();
        } else if (screenState == 12) {
          // Requires a current master in GlobalData, because isEmployer is called on it directly.
          if (GlobalData.getInstance().getCurrentMaster().isEmployer()) {
            showSalonStepScreen();
          } else {
            showStep6Screen();
          }
        } else if (screenState == 14) {
          showStep6Screen();
        } else if (screenState == 13) {
          // The finished status is set locally and sent with a default callback, and MainActivity
          // opens at once without waiting for the update to return.
          Master master = GlobalData.getInstance().getCurrentMaster();
          if (master != null) {
            master.registration_status = "finished";
            SalonRepository.getInstance().updateMaster(master, new SalonRepository.ApiCallback<>());
          }
          WelcomeActivity.startMainActivity(WelcomeActivity.this, quickTour, false);
        }
        break;
      case R.id.button_next_:
        showStep6Screen();
        break;
      case R.id.customer_phone_login:
        // The confirm-phone screen appears only after the SMS code request succeeds; on failure
        // the current screen stays.
        requestSmsLogin(new Runnable() {
          @Override public void run() {
            showConfirmPhoneScreen();
          }
        });

        break;
      case R.id.fragm_entr_btn_enter: Analytics.track(5);
        // A null credentials map means no request is sent.
        if (entranceFragment.collectCredentials() != null) {
          SalonRepository.getInstance()
              .authorize(entranceFragment.collectCredentials(), new retrofit.Callback() {
                @Override public final void success(Object result, Response response) {
                  User user = (User) result;
                  if (user != null) {
                    quickTour = false;
                    // The result is cast to Master. Only a finished registration opens
                    // MainActivity; any other result, including null, falls through to the
                    // registration flow with the start screen underneath.
                    Master master = (Master) user;
                    if ("finished".equals(master.registration_status)) {
                      startMainActivity(WelcomeActivity.this, quickTour, false);
                      return;
                    }
                  }

                  RegistrationFlowActivity.start(WelcomeActivity.this);
                  showStartScreen();
                }

                @Override public final void failure(RetrofitError error) {
                }
              });
        }
        break;
      case R.id.recover_button_recover:
        // Recovery uses the full phone number assembled by the recover fragment's phone view and
        // is skipped when that number is null.
        if (recoverFragment.countryPhoneView.getFullPhone().fullPhone != null) {
          SalonRepository.getInstance()
              .recoverPassword(recoverFragment.countryPhoneView.getFullPhone().fullPhone,
                  new retrofit.Callback<Object>() {
                    @Override public final void success(Object result, Response response) {
                      // The dialog is shown only while the activity is not finishing.
                      if (!isFinishing()) {
                        Dialog dialog = new AlertDialog.Builder(WelcomeActivity.this).setTitle(
                            R.string.app_name)
                            .setMessage(R.string.alert_dialog_recover_password_done)
                            .setNeutralButton(R.string.alert_dialog_ok, new DialogDismissListener())
                            .setCancelable(false)
                            .create();
                        // The dialog cannot be cancelled, so its OK button, which dismisses it, is
                        // the only way out; dismissal then returns to login.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                          @Override public final void onDismiss(DialogInterface dialogInterface) {
                            showLoginScreen();
                          }
                        });
                        dialog.show();
                      }
                    }

                    @Override public final void failure(RetrofitError error) {
                    }
                  });
        }
        break;
      case R.id.welcome_login_with_fb_button:
        boolean isLoggedIn = AccessToken.getCurrentAccessToken() != null;
        final AccessTokenLoginRunnable loginRunnable = new AccessTokenLoginRunnable(WelcomeActivity.this);
        // The callback is registered before any login starts, so the result that onActivityResult
        // forwards reaches FacebookLoginCallback.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance()
            .registerCallback(callbackManager, new FacebookLoginCallback(loginRunnable));
        // An existing access token skips the Facebook dialog and runs the login runnable directly.
        if (isLoggedIn) {
          loginRunnable.run();
        } else {
          LoginManager.getInstance()
              .logInWithReadPermissions(WelcomeActivity.this, Arrays.asList("public_profile"));
        }

        break;
      // Only records an analytics event; no login starts from this case.
      case R.id.welcome_login_with_vk_button: Analytics.track(6);
        break;
      case R.id.tv_send_again: SalonApp app = SalonApp.instance;
        Map<String, String> attempt = new HashMap<>();
        // Sends an empty attempt map and discards the outcome through EmptyCallback.
        SalonRepository.getInstance().resendPhoneVerification(attempt, new EmptyCallback());
        break;
      case R.id.login_action_button: WelcomeActivity.this.onBackPressed();
        break;
      case R.id.frag_entr_tv_forgot_pass:
        recoverFragment = new RecoverFragment();
        recoverFragment.recoverClickListener = WelcomeActivity.this;
        FragmentTransaction ta = fragmentManager.beginTransaction();
        ta.replace(R.id.activity_welcome_container, recoverFragment, null);
        ta.commit();
        Bundle args = new Bundle();
        // The previous screen's resolved id is stored before screenState is overwritten below;
        // handleBackNavigation reads it to return to login or to the start screen.
        args.putInt("ARG_LAST_FRAGMENT_ID", ActionResolver.resolve(screenState));
        recoverFragment.setArguments(args);
        screenState = 4;
        setActionBarTitle(getResources().getString(R.string.recover_title));
        setActionBarSubtitle(null);
    }
  }

  /**
   * Shows an alert and sends nothing when the assembled phone is empty; otherwise it requests a
   * login SMS code, and onSuccess runs only if that request succeeds.
   */
  public final void requestSmsLogin(final Runnable onSuccess) {
    String phone = phoneInputFragment.phoneView.getFullPhone().fullPhone;
    if (TextUtils.isEmpty(phone)) {
      AppUtils.showAlert(this, getString(R.string.add_customer_phone_hint),
          getString(R.string.add_customer_phone_empty));
    } else {
      SalonRepository repository = SalonRepository.getInstance();
      SmsCodeCallback callback = new SmsCodeCallback(onSuccess);
      AppUtils.setLoading(false);
      // The TextCallback wraps SmsCodeCallback, which runs onSuccess on success.
      ApiProvider.getApi().requestLoginSmsCode(phone, new TextCallback(callback));
    }
  }

  /**
   * Runs the given action on success and does nothing on failure; a null action is allowed.
   */
  public static final class SmsCodeCallback implements retrofit.Callback {
    public final Runnable action;

    public SmsCodeCallback(Runnable action) {
      this.action = action;
    }

    @Override public final void success(Object result, Response response) {
      String str = (String) result;
      if (action != null) {
        action.run();
      }
    }

    @Override public final void failure(RetrofitError error) {
    }
  }

  /**
   * Discards both success and failure, for requests whose outcome changes nothing on screen.
   */
  public static final class EmptyCallback implements retrofit.Callback<Object> {
    @Override public final void success(Object result, Response response) {
    }

    @Override public final void failure(RetrofitError error) {
    }
  }

  @Override public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    SalonApp instance = SalonApp.instance;
    // Exceptions from the Facebook callback manager are caught so the onboarding and time-slot
    // dispatch below still run.
    try {
      if (callbackManager != null) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
      }
    } catch (Exception e) {
      Exception exception = e;
      exception.printStackTrace();
    }

    // A RESULT_OK result from onboarding requires non-null data. The three extras are checked
    // independently, so if both login and registration are present, login is shown first and then
    // replaced by registration.
    if (requestCode == 2364 && resultCode == RESULT_OK) {
      if (data.hasExtra("WelcomeActivity.EXTRA_START_WITH_LOGIN")) {
        showLoginScreen();
      }

      if (data.hasExtra("WelcomeActivity.EXTRA_START_WITH_REGISTRATION")) {
        showRegistrationScreen();
      }

      if (data.hasExtra("WelcomeActivity.EXTRA_START_WITH_VK_LOGIN")) {
        // Reuses the click handler by passing it the VK button view looked up in the current
        // layout.
        onClick(findViewById(R.id.welcome_login_with_vk_button));
      }
    }

    if (requestCode != 10) {
      // Request codes 1 through 7 go to the time-slot step fragment when it exists; other codes
      // are not forwarded.
      if (requestCode == 2 || requestCode == 3 || requestCode == 6 || requestCode == 5
          || requestCode == 4 || requestCode == 7 || requestCode == 1) {
        if (step4Fragment != null) {
          step4Fragment.onActivityResult(requestCode, resultCode, data);
        }
      }
    }
  }

  /**
   * State 0 means no screen has been shown yet, so routing runs again. On step 3 (state 10), the
   * step fragment handles Back itself. Everywhere else handleBackNavigation decides, and system
   * Back runs only when it returns false.
   */
  @Override public final void onBackPressed() {
    if (screenState == 0) {
      routeOnStart();
    } else if (screenState == 10) {
      if (step3Fragment != null) {
        step3Fragment.goBack();
      }
    } else {
      if (handleBackNavigation() == false) {
        super.onBackPressed();
      }
    }
  }

  /**
   * Returns true when it handled navigation. The case labels are values returned by
   * ActionResolver.resolve, not raw screenState values, and any unmatched value is consumed
   * without action.
   */
  public final boolean handleBackNavigation() {
    if (screenState == 0) {
      routeOnStart();
      return true;
    }
    switch (ActionResolver.resolve(screenState)) {
      // The id saved when recovery opened is looked up in ViewInflater.getFragmentIds(); an entry
      // of 1 returns to login, anything else to the start screen.
      case 3: int last_screen = recoverFragment.getArguments().getInt("ARG_LAST_FRAGMENT_ID");
        if (ViewInflater.getFragmentIds()[last_screen] == 1) {
          showLoginScreen();
          return true;
        }
        showStartScreen();
        return true;
      case 4: showStartScreen();
        return true;
      case 0: showStartScreen();
        return true;
      // Does not navigate here; the dialog reports the answer through messageHandler, and only a
      // message with what equal to 1 shows the start screen.
      case 5: AppUtils.showConfirmDialog(this, messageHandler,
            getResources().getString(R.string.alert_dialog_exit_title),
            getResources().getString(R.string.alert_dialog_exit_msg),
            getResources().getString(R.string.alert_dialog_yes),
            getResources().getString(R.string.alert_dialog_no));
        return true;
      case 6: SalonApp app = SalonApp.instance;
        returnToStart();
        return true;
      case 7: AppUtils.showConfirmDialog(this, messageHandler,
            getResources().getString(R.string.alert_dialog_exit_title),
            getResources().getString(R.string.alert_dialog_exit_msg),
            getResources().getString(R.string.alert_dialog_yes),
            getResources().getString(R.string.alert_dialog_no));
        return true;
      case 8: returnToStart();
        return true;
      // Returns false so onBackPressed falls through to the system Back behaviour; from the Up
      // item, false goes back to the framework instead.
      case 9: return false;
      case 10: showStep3Screen();
        return true;
      case 11: showStep4Screen();
        return true;
      // Requires a current master. Employers go back to the salon step and others to step 5,
      // mirroring the forward path from step 5.
      case 12: if (GlobalData.getInstance().getCurrentMaster().isEmployer()) {
          showSalonStepScreen();
        } else {
          showStep5Screen();
        }
        return true;
      case 13: showStep5Screen();
        return true;
      case 22: showPhoneLoginScreen();
        return true;
      case 14: showStartScreen();
        return true;
    }
    return true;
  }

  /**
   * The login fragment is created once and reused, and its listener is set only at creation. The
   * action bar shows the login title and no subtitle.
   */
  public final void showLoginScreen() {
    if (entranceFragment == null) {
      entranceFragment = new LoginFragment();
      entranceFragment.loginClickListener = WelcomeActivity.this;
    }
    FragmentTransaction ta = fragmentManager.beginTransaction();
    ta.replace(R.id.activity_welcome_container, entranceFragment, null);
    ta.commit();
    screenState = 1;
    String title = getResources().getString(R.string.login_title);
    SalonApp app = SalonApp.instance;
    setActionBarTitle(title);
    setActionBarSubtitle(null);
  }

  /**
   * Unlike other screens, a new fragment is made on each visit and added under its TAG. The action
   * bar is reset first, so the Up arrow enabled at the end is not cleared by that reset.
   */
  public final void showPhoneLoginScreen() {
    resetActionBar();
    phoneInputFragment = new PhoneLoginFragment();
    FragmentTransaction ta = fragmentManager.beginTransaction();
    ta.replace(R.id.activity_welcome_container, phoneInputFragment, PhoneLoginFragment.TAG);
    ta.commit();
    phoneInputFragment.onContinueClick = WelcomeActivity.this;
    screenState = 22;
    getActionBar().setDisplayHomeAsUpEnabled(true);
  }

  /**
   * Reached from onboarding, from the create_master_extra routing, or directly; state 5 makes the
   * shared continue button submit registerMaster.
   */
  public final void showRegistrationScreen() {
    if (registrationFragment == null) {
      registrationFragment = new RegistrationFragment();
      registrationFragment.continueClickListener = WelcomeActivity.this;
    }
    FragmentTransaction ta = fragmentManager.beginTransaction();
    ta.replace(R.id.activity_welcome_container, registrationFragment, null);
    ta.commit();
    SalonApp instance = SalonApp.instance;
    screenState = 5;
    setActionBarTitle(getResources().getString(R.string.registration_title));
    setActionBarSubtitle(null);
  }

  /**
   * The fragment's own continue listener sends btn_reg_continue and action_bar_button_ok straight
   * to verifyMasterPhone and hands any other id to onClick. Any exception is reported to
   * Crashlytics; if one is thrown before screenState is set, the previous state stays.
   */
  public final void showConfirmPhoneScreen() {
    try {
      resetActionBar();
      if (confirmPhoneFragment == null) {
        confirmPhoneFragment = new ConfirmPhoneFragment();
        confirmPhoneFragment.continueListener = new View.OnClickListener() {
          @Override public void onClick(View v) {
            if ((v.getId() == R.id.btn_reg_continue || v.getId() == R.id.action_bar_button_ok)
                && confirmPhoneFragment.buildTokenMap() != null) {
              SalonRepository.getInstance()
                  .verifyMasterPhone(confirmPhoneFragment.buildTokenMap(),
                      new retrofit.Callback() {
                        @Override public final void success(Object result, Response response) {
                          String token = (String) result;
                          completeRegistration();
                        }

                        @Override public final void failure(RetrofitError error) {
                        }
                      });
            } else {
              WelcomeActivity.this.onClick(v);
            }
          }
        };
      }
      // The arguments are replaced on every visit with use_modal_mode set to true.
      Bundle arguments = new Bundle();
      arguments.putBoolean("use_modal_mode", true);
      confirmPhoneFragment.setArguments(arguments);
      FragmentTransaction ta = fragmentManager.beginTransaction();
      ta.replace(R.id.activity_welcome_container, confirmPhoneFragment, null);
      ta.commit();
      screenState = 7;
      setActionBarTitle(getResources().getString(R.string.registration_customer_confirm_phone_title));
      setActionBarSubtitle(null);
    } catch (Exception e) {
      Exception ex = e;
      FirebaseCrashlytics.getInstance().recordException(ex);
    }
  }

  /**
   * Each step screen follows the same pattern: create the fragment once with this activity as
   * listener, replace the container, record the state, then set a title and a subtitle formatted
   * with totalSteps.
   */
  public final void showStep2Screen() {
    if (step2Fragment == null) {
      step2Fragment = new RegistrationKindsFragment();
      step2Fragment.onClickListener = this;
    }
    FragmentTransaction ta = fragmentManager.beginTransaction();
    ta.replace(R.id.activity_welcome_container, step2Fragment, null);
    ta.commit();
    screenState = 9;
    String title = getResources().getString(R.string.registration_title_step_2);
    String subtitle =
        getResources().getString(R.string.registration_subtitle_step_2, totalSteps);
    setActionBarTitle(title);
    setActionBarSubtitle(subtitle);
  }

  public final void showStep3Screen() {
    if (step3Fragment == null) {
      step3Fragment = new RegistrationStepsFragment();
      step3Fragment.stepListener = this;
    }
    FragmentTransaction ta = fragmentManager.beginTransaction();
    ta.replace(R.id.activity_welcome_container, step3Fragment, null);
    ta.commit();
    screenState = 10;
    String title = getResources().getString(R.string.registration_title_step_3);
    String subtitle =
        getResources().getString(R.string.registration_subtitle_step_3, totalSteps);
    setActionBarTitle(title);
    setActionBarSubtitle(subtitle);
  }

  public final void showStep4Screen() {
    if (step4Fragment == null) {
      step4Fragment = new TimeSlotsFragment();
      step4Fragment.adapter = this;
    }
    FragmentTransaction ta = fragmentManager.beginTransaction();
    ta.replace(R.id.activity_welcome_container, step4Fragment, null);
    ta.commit();
    screenState = 11;
    String title = getResources().getString(R.string.registration_title_step_4);
    String subtitle =
        getResources().getString(R.string.registration_subtitle_step_4, totalSteps);
    setActionBarTitle(title);
    setActionBarSubtitle(subtitle);
  }

  public final void showStep5Screen() {
    if (step5Fragment == null) {
      step5Fragment = new ImportClientsFragment();
      step5Fragment.clickListener = this;
    }
    FragmentTransaction ta = fragmentManager.beginTransaction();
    ta.replace(R.id.activity_welcome_container, step5Fragment, null);
    ta.commit();
    screenState = 12;
    String title = getResources().getString(R.string.registration_title_step_5);
    String subtitle =
        getResources().getString(R.string.registration_subtitle_step_5, totalSteps);
    setActionBarTitle(title);
    setActionBarSubtitle(subtitle);
  }

  public final void showStep6Screen() {
    if (step6Fragment == null) {
      step6Fragment = new PortfolioStepFragment();
      step6Fragment.continueListener = this;
    }
    FragmentTransaction ta = fragmentManager.beginTransaction();
    ta.replace(R.id.activity_welcome_container, step6Fragment, null);
    ta.commit();
    screenState = 13;
    String title = getResources().getString(R.string.registration_title_step_6);
    // Employers get the step 7 subtitle resource and everyone else the step 6 one; this requires a
    // current master in GlobalData.
    int subtitleRes = GlobalData.getInstance().getCurrentMaster().isEmployer()
        ? R.string.registration_subtitle_step_7 : R.string.registration_subtitle_step_6;
    String subtitle = getResources().getString(subtitleRes, totalSteps);
    setActionBarTitle(title);
    setActionBarSubtitle(subtitle);
  }

  public final void showSalonStepScreen() {
    if (salonStepFragment == null) {
      salonStepFragment = new SalonRegistrationFragment();
      salonStepFragment.onClickListener = this;
    }
    FragmentTransaction ta = fragmentManager.beginTransaction();
    ta.replace(R.id.activity_welcome_container, salonStepFragment, null);
    ta.commit();
    screenState = 14;
    String title = getResources().getString(R.string.registration_title_step_salon);
    String subtitle =
        getResources().getString(R.string.registration_subtitle_step_6, totalSteps);
    setActionBarTitle(title);
    setActionBarSubtitle(subtitle);
  }

  /**
   * Shows the start fragment and hides the action bar with its show/hide animation turned off,
   * then records state 2. resetActionBar shows the bar again on screens that need it.
   */
  public final void showStartScreen() {
    FragmentTransaction ta;
    if (startFragment == null) {
      startFragment = new WelcomeFragment();
      startFragment.clickListener = WelcomeActivity.this;
      startFragment.longClickListener = WelcomeActivity.this;
      ta = fragmentManager.beginTransaction();
    } else {
      ta = fragmentManager.beginTransaction();
    }
    ta.replace(R.id.activity_welcome_container, startFragment, null);
    ta.commit();
    ActionBar bar = actionBar;
    // Turn off the action bar show/hide animation, falling back to its private fields
    try {
      // The method is looked up on the bar's runtime class; if it is absent or fails, the fallback
      // reads mActionBar from the superclass and clears its animation flag and current show
      // animation.
      Method method = bar.getClass()
          .getDeclaredMethod("setShowHideAnimationEnabled", boolean.class);
      method.invoke(bar, false);
    } catch (Exception e) {
      try {
        Field mActionBarField = bar.getClass().getSuperclass().getDeclaredField("mActionBar");
        mActionBarField.setAccessible(true);
        Object icsActionBar = mActionBarField.get(bar);
        Field mShowHideAnimationEnabledField =
            icsActionBar.getClass().getDeclaredField("mShowHideAnimationEnabled");
        mShowHideAnimationEnabledField.setAccessible(true);
        mShowHideAnimationEnabledField.set(icsActionBar, false);
        Field mCurrentShowAnimField =
            icsActionBar.getClass().getDeclaredField("mCurrentShowAnim");
        mCurrentShowAnimField.setAccessible(true);
        mCurrentShowAnimField.set(icsActionBar, null);
      } catch (Exception ignored) {
      }
    }
    actionBar.hide();
    SalonApp instance = SalonApp.instance;
    screenState = 2;
  }

  /**
   * Only the Up item is handled here. The soft keyboard is hidden first so it does not stay open
   * over the previous screen, then the same back logic as Back runs.
   */
  @Override public final boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() != android.R.id.home) {
      return super.onOptionsItemSelected(item);
    }
    InputMethodManager inputManager =
        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    View currentFocus = getCurrentFocus();
    if (currentFocus != null) {
      inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(),
          InputMethodManager.HIDE_NOT_ALWAYS);
    }
    return handleBackNavigation();
  }

  /**
   * Reloads the actionBar field on every call and returns quietly when there is none. A null or
   * empty string clears the subtitle; otherwise the whole text is wrapped in an ActivityLinkSpan.
   */
  public final void setActionBarSubtitle(String subtitleString) {
    actionBar = getActionBar();
    if (actionBar == null) {
      return;
    }
    SpannableString subtitle = null;
    if (subtitleString != null && !subtitleString.isEmpty()) {
      subtitle = new SpannableString(subtitleString);
      subtitle.setSpan(new ActivityLinkSpan(this), 0, subtitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      actionBar.setSubtitle(subtitle);
    } else {
      actionBar.setSubtitle(subtitle);
    }
  }

  /**
   * Marks the master's registration finished and saves it. With a cached master, a successful
   * update opens MainActivity with the quick tour. Without one, the user is fetched first, cast to
   * Master, and the update result goes to ScheduleLoadCallback.
   */
  public final void completeRegistration() {
    Master master = GlobalData.getInstance().getCurrentMaster();
    if (master != null) {
      master.registration_status = "finished";
      SalonRepository.getInstance().updateMaster(master, new SalonRepository.ApiCallback<Object>() {
        @Override public final void success(Object result, Response response) {
          quickTour = true;
          startMainActivity(WelcomeActivity.this, true, false);
        }
      });
    } else {
      SalonRepository.getInstance().loadCurrentUser(new retrofit.Callback() {
        @Override public final void success(Object result, Response response) {
          User user = (User) result;
          Master apiMaster = (Master) user;
          apiMaster.registration_status = "finished";
          SalonRepository.getInstance()
              .updateMaster(apiMaster, new ScheduleLoadCallback(WelcomeActivity.this));
        }

        @Override public final void failure(RetrofitError error) {
        }
      }, false);
    }
  }

  /**
   * Undoes the start screen's hidden bar: shows it again, restores the launcher icon and app name,
   * and turns off custom view and Up; callers set the screen title afterwards.
   */
  public final void resetActionBar() {
    if (actionBar != null) {
      actionBar.setDisplayShowCustomEnabled(false);
      actionBar.show();
      actionBar.setDisplayHomeAsUpEnabled(false);
      actionBar.setIcon(R.drawable.ic_launcher);
      actionBar.setTitle(R.string.app_name);
    }
  }

  /**
   * Every long click is consumed by returning true, and no view id triggers an action.
   */
  @Override
  public final boolean onLongClick(View view) {
    switch (view.getId()) {
    }

    return true;
  }

  /**
   * Async callbacks can call this after the activity has started finishing or has been destroyed,
   * and then no fragment transaction is attempted.
   */
  public final void returnToStart() {
    if (isFinishing()) {
      return;
    }
    if (isDestroyed()) {
      return;
    }
    showStartScreen();
  }

  /**
   * Acts only on messages whose what is 1, by showing the start screen; all other messages are
   * ignored.
   */
  private final class MessageHandler extends Handler {
    @Override public final void handleMessage(Message msg) {
      Message message = msg;
      CountryCodes.PhoneCodeMap phoneCodes = CountryCodes.phoneCodes;
      if (message.what == 1) {
        showStartScreen();
      }
    }
  }

  /**
   * Dismisses the dialog for any button; in the recovery flow, that dismissal fires the listener
   * that returns to login.
   */
  public static final class DialogDismissListener implements DialogInterface.OnClickListener {
    @Override public final void onClick(DialogInterface dialog, int which) {
      DialogInterface dialog1 = dialog;
      dialog1.dismiss();
    }
  }
}
