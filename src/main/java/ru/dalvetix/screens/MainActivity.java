/*
 * Hosts the app's main screens and runs the launch sequence. onCreate sends a user without a
 * current master to onboarding; otherwise it updates the schedule-reminder state, wires up the
 * navigation drawer, opens the screens that the launch extras ask for, shows the launch prompts
 * one after another, and registers a call-state receiver. Screens are swapped by replacing the
 * fragment in R.id.container. currentScreen holds the active screen id, which applyCurrentScreen
 * converts with ActionResolver.toStartIndex, saves as the start screen and hands to a show method.
 * Other code can ask for a screen or a callback through sticky EventBus events, which onPostResume
 * consumes.
 */
package ru.dalvetix.screens;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import enums.ActionResolver;
import app.analytics.Analytics;
import trust.ApiProvider;
import app.avito.AvitoHelper;
import app.calendarsync2.GoogleCalendarSync;
import app.callbacks.CallStateReceiver;
import app.callbacks.ClearPreferenceClickListener;
import app.callbacks.ContactOpenClickListener;
import app.callbacks.ControllerRunnable;
import app.callbacks.DismissDialogListener;
import app.callbacks.OpenPrepaymentSettingsListener;
import app.callbacks.PrepaymentCardCheckCallback;
import app.callbacks.SmsStatusClickListener;
import app.callbacks.UserLoadCallback;
import app.profile.helpers.CatalogueFragment;
import app.connection.ConnectionManager;
import app.consumption.ConsumptionMonthsFragment;
import app.ui.contacts.ContactsFragment;
import app.core.DateRangeStore;
import app.profile.DashboardFragment;
import app.data.SalonQueries;
import dateevents.DateEventRepository;
import dialogs.OldAppAlertListener;
import app.dispatch.TaskRunnable;
import app.rx.Consumer;
import app.help.HelpFragment;
import app.marketing.model.IntBox;
import notifications.NotificationHandler;
import newclients.state.NewClientStateManager;
import app.clicks.NotificationsFragment;
import app.bradavel.PaidFeatureDialog;
import app.bradavel.BradaVelManager;
import app.bradavel.BradaVelCallback;
import partner.PartnerOffersFragment;
import salon.paywall.PaywallNavigator;
import profile.ui.ProfileMainFragment;
import helpers.QueryBuilder;
import app.calendar2.RatingDialog;
import app.reminder.ReminderListFragment;
import app.reports.tabs.ReportsFragment;
import app.api.callbacks.SalonRepository;
import app.api.callbacks.SubscriptionPriceCallback;
import app.employee.SalonProfileFragment;
import schedule.ScheduleRefreshEvent;
import app.schedulereminder.ReminderStateStore;
import app.schedulereminder.ScheduleReminderManager;
import app.screens.AccountsFragment;
import app.screens.BaseFragment;
import app.screens.CalendarFragment2;
import app.screens.NavigationDrawerListener;
import app.screens.MasterProfileFragment;
import app.screens.NavigationUserCallback;
import app.screens.ProfileSettingsFragment;
import app.screens.QuickTourFragment;
import app.screens.QuickTourFragment.TourPage;
import dbsettings.DbSettingsFragment;
import app.solrono.EarliestDateCallback;
import app.listeners3.SmsSettingsFragment;
import ru.dalvetix.sms.SmsServiceConnector;
import ui.stock.StockFragment;
import sync2.ContactSynchronizer;
import tasks.CleanupTask;
import tasks.QueryTask;
import tasks.RemoteQueryTask;
import tasks.SyncTask;
import tasks.TaskManager;
import tasks.ValueTask;
import app.transition.DispatchFunction;
import app.util2.ActivityLinkSpan;
import app.util2.AppUtils;
import app.util2.CountryCodes;
import ru.eldenex.screens.development.DbCustomersFragment;
import ru.eldenex.screens.paywall.PaywallTariffDataSource$TariffStore$TariffsCallback;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.appwidget.AppWidgetProvider;
import ru.dalvetix.managers.boot.BootCompleteJobService;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.DateEvent;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IdMatcher;
import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.PartnerOffer;
import ru.dalvetix.model.PrepaymentSettings;
import ru.dalvetix.screens.fragments.NavigationDrawerFragment;
import ru.dalvetix.screens.master_sms.WhatsappFloatingService;
import ru.dalvetix.screens.onboarding2.Onboarding2Activity;
import ru.dalvetix.screens.partner.PartnerDetailsActivity;
import ru.dalvetix.screens.profile.ProfileMasterPersonalSiteActivity;
import ru.dalvetix.screens.schedule_reminder.ScheduleRemindActivity;
import ru.dalvetix.screens.settings.modern.ActivateNotificationsActivity;
import ru.dalvetix.screens.settings.modern.SubscriptionReminderActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import com.activeandroid.query.Select;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import de.greenrobot.event.EventBus;
import app.handlers.CourseManager;
import app.reminder2.ReminderScheduler;

/**
 * Serves as the drawer's selection callback and as the quick tour's next-button listener. The show
 * methods also pass it as the click listener of the calendar and profile fragments. Navigation
 * state lives in currentScreen and titleText, and every screen change goes through a show method
 * that updates both.
 */
public class MainActivity extends BaseScreenActivity implements
        NavigationDrawerFragment.NavigationDrawerCallbacks, QuickTourFragment.OnNextButtonClickListener,
        View.OnClickListener {

    /**
     * Case label for start index 0 in applyCurrentScreen, which opens the dashboard and sets
     * currentScreen to 1.
     */
    public static final int DEFAULT_FLAG = 0;

    /**
     * Found in the inflated layout during onCreate, so it is null until setContentView has run.
     * onCreateOptionsMenu and showNotifications check it for null before using it.
     */
    public NavigationDrawerFragment navigationDrawer;
    /**
     * Set by each show method before updateActionBar turns it into the action-bar title.
     * onNavigationItemSelected first sets it to the drawer item's title, so a gated screen that
     * refuses to open still shows that item's title.
     */
    public CharSequence titleText;
    /**
     * Screen id as set by the show methods (1 dashboard, 2 calendar, 3 clients, 5 profile, 6
     * notifications, and so on). It stays 0 until the first assignment, and
     * onNavigationItemSelected reads 0 as "nothing chosen yet" and then restores the saved start
     * screen.
     */
    public int currentScreen;

    /**
     * Created in onCreate after the master check. onNavigationItemSelected and applyCurrentScreen
     * read and write the start-screen keys through its context.
     */
    public StartScreenPrefs startScreenPrefs;
    /**
     * Pairs the notification and alarm permissions with a lambda that asks ReminderScheduler to
     * post a reschedule task. onCreate adds it to the inherited permissionRequests list and calls
     * requestIfNeeded on it as its last step.
     */
    public PermissionRequest permissionGroup = new PermissionRequest(new String[]{
            Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.SET_ALARM
    }, () -> ReminderScheduler.instance.postRescheduleTask());

    /**
     * Created and registered only near the end of onCreate. It stays null when onCreate returns
     * early for onboarding, so onDestroy unregisters it only when it is set.
     */
    public CallStateReceiver phoneStateReceiver = null;

    /**
     * Cleared on the first onNavigationItemSelected call rather than in onResume, so the first
     * drawer selection sends no menu analytics event and later selections do.
     */
    public boolean firstResume = true;

    /**
     * Используется для запроса открытия конкретного экрана.
     */
    public static final class ScreenRequest {
        /**
         * A currentScreen id, not a start index. consumeScreenRequest assigns it to currentScreen
         * before calling applyCurrentScreen.
         */
        public final int screenId;
        /**
         * Runs with this activity after the requested screen has been applied.
         */
        public Consumer<MainActivity> callback;

        public ScreenRequest(int screenId) {
            this.screenId = screenId;
        }

        public ScreenRequest(Consumer callback) {
            // A request made with only a callback always targets id 5, the id that showProfile
            // sets.
            this.screenId = 5; //profile
            this.callback = callback;
        }
    }

    /**
     * Action run after the activity resumes.
     */
    public static final class PostResumeAction {
        /**
         * Read as a sticky event in onPostResume, which removes it and posts its callback to a
         * Handler. The callback therefore runs after onPostResume returns and after any pending
         * ScreenRequest has been applied.
         */
        public PostResumeAction(Consumer<MainActivity> callback) {
            this.callback = callback;
        }

        public Consumer<MainActivity> callback;
    }

    /**
     * The order of the steps matters. The reminder check runs before the master check, and every
     * later step assumes a current master, because onCreate returns early when there is none. The
     * later launch prompts are chained so that at most one of the SMS, prepayment and rating
     * prompts is raised.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before requestIfNeeded runs at the end of onCreate, so the base activity
        // knows about the request when the permission result arrives.
        permissionRequests.add(permissionGroup);
        // Fails fast with a NullPointerException if the application singleton has not been
        // initialised.
        Objects.requireNonNull(SalonApp.instance);

        // launched without extras - started directly from the home screen
        if (getIntent().getExtras() == null || getIntent().getExtras().isEmpty()) {
            Analytics.AnalyticsEvent.AppStartDirect.send();
        }
        // check if start with reminder page
        ScheduleReminderManager reminderManager = ScheduleReminderManager.instance;
        // The state is read with the manager's own context. requireNonNull turns a null state into
        // an immediate exception instead of letting the instanceof checks below silently fall
        // through.
        ReminderStateStore.ReminderState reminderState = reminderManager.stateStore.getState(reminderManager.context);
        Objects.requireNonNull(reminderState);
        // A running reminder series (pushes being sent) means the schedule screen is due. The
        // check must come before the save below, which restarts the wait, so the reminder screen
        // opens once, not on every launch.
        if (reminderState instanceof ReminderStateStore.SendingPushesState) {
            // The reminder screen opens on top, and the rest of onCreate still builds the main
            // screen underneath it.
            startActivity(new Intent(this, ScheduleRemindActivity.class));
            reminderManager.log("schedule screen showing");
        }
        ReminderStateStore reminderStore = reminderManager.stateStore;
        // The wait restarts from the start of today. A disabled store keeps its disabled state.
        if (!(reminderState instanceof ReminderStateStore.DisabledState)) {
            reminderStore.saveState(reminderManager.context,
                    new ReminderStateStore.WaitingForTimeoutState(AppUtils.startOfDay(Calendar.getInstance()).getTimeInMillis()));
        }
        // Runs after the save above, so it sees the state written just before rather than the one
        // read at the start.
        reminderManager.updateAlarm();

        Master cm = GlobalData.getInstance().getCurrentMaster();
        // Without a master there is nothing to show. FLAG_ACTIVITY_CLEAR_TOP clears activities
        // above the onboarding one, finish removes this one, and the return skips setContentView,
        // so no drawer, fragment or receiver is set up.
        if (cm == null) {
            Intent onboardingIntent = new Intent(this, Onboarding2Activity.class);
            onboardingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(onboardingIntent);
            finish();
            return;
        }
        // The paid-feature gates read this master's cached list: refresh it from the server.
        SalonRepository.getInstance().loadPaidStatus(new BradaVelCallback());
        NewClientStateManager.instance.showPendingSessions(this);

        Intent launchIntent = getIntent();
        launchIntent.getAction();
        Uri data = launchIntent.getData();
        // Only a data URI that contains this marker sets the helper's startup flag. Intents
        // without data, or with other URIs, leave it untouched.
        if (data != null && data.toString().contains("avito_agreement_page=agreement")) {
            AvitoHelper.saveNeedShowOnStartup();
        }

        // Needs this activity as its context. onNavigationItemSelected and applyCurrentScreen both
        // read preferences through it.
        startScreenPrefs = new StartScreenPrefs(this);

        setContentView(R.layout.activity_main);

        // getting navigation drawer
        navigationDrawer = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        titleText = getTitle();

        // setting up the navigation drawer
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer view, the DrawerLayout and the action-bar home icon are handed to the
        // fragment here. Later code, such as openNavigationDrawer and the auto-open below, relies
        // on drawerView and drawerLayout being set.
        navigationDrawer.drawerView = navigationDrawer.getActivity().findViewById(R.id.navigation_drawer);
        navigationDrawer.drawerLayout = drawerLayout;
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        ActionBar drawerActionBar = navigationDrawer.getActivity().getActionBar();
        drawerActionBar.setDisplayHomeAsUpEnabled(true);
        drawerActionBar.setHomeButtonEnabled(true);
        drawerActionBar.setIcon(R.drawable.ic_drawer);
        drawerActionBar.setHomeAsUpIndicator(R.drawable.ic_drawer);
        navigationDrawer.drawerLayout.addDrawerListener(new NavigationDrawerListener(navigationDrawer));
        // Auto-opens the drawer only for a user who has not yet learned it, when no position was
        // saved, and when the activity was started without extras. A deep-linked launch therefore
        // never opens it.
        if (!navigationDrawer.drawerLearned && !navigationDrawer.hasSavedPosition
                && navigationDrawer.getActivity() != null
                && navigationDrawer.getActivity().getIntent().getExtras() == null) {
            SharedPreferences hintPrefs = navigationDrawer.getContext().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
            // open the drawer once both dashboard hints have been shown
            if (hintPrefs.contains("DashboardHintController.KEY_FIRST_SHOWN")
                    && hintPrefs.contains("DashboardHintController.KEY_SECOND_SHOWN")) {
                navigationDrawer.drawerLayout.openDrawer(navigationDrawer.drawerView);
            }
        }

        // If launched with extras, open the requested screen
        Bundle bundle = getIntent().getExtras();

        // Each key is checked on its own and in order. An intent that carries several keys runs
        // several show methods, each queuing a replace, and the last one committed is the screen
        // that stays.
        if (bundle != null) {
            if (bundle.containsKey("settings")) {
                showProfile();
            }

            if (bundle.containsKey("new_clients")) {
                showNewClients();
            }

            if (bundle.containsKey("notifications")) {
                showNotifications();
            }

            if (bundle.containsKey("clients_list")) {
                showClients();
            }

            if (bundle.containsKey("sms_settings")) {
                showSmsSettings();
            }

            if (bundle.containsKey("consumption")) {
                showConsumption();
            }

            if (bundle.containsKey("EXTRA_START_WITH_ONBOARDING")) {
                CalendarFragment2 fragment = showCalendar();
                // showCalendar has only committed its transaction. Posting the runnable, which
                // gets the fragment and the code 13, defers it until after onCreate returns.
                Handler handler = new Handler();
                handler.post(new TaskRunnable(fragment, 13));
            }
            if (bundle.containsKey("EXTRA_START_WITH_ONBOARDING_HELP")) {
                HelpFragment fragment = showHelp();
                Handler handler = new Handler();
                // As for the calendar above: the onboarding course runs once the help screen is attached.
                handler.post(() -> {
                    // The fragment can already be detached when the posted block runs, for example
                    // if the activity is finishing, so the course opens only while it is still
                    // attached.
                    if (fragment.getActivity() != null) {
                        CourseManager.INSTANCE.openCourse(fragment);
                    }
                });
            }
            if (bundle.containsKey("site_address")) {
                // The profile screen is placed underneath, so leaving the site screen returns to
                // the profile.
                showProfile();
                Intent intent = new Intent(this, ProfileMasterPersonalSiteActivity.class);
                startActivity(intent);
            }

            if (bundle.containsKey("start_with_offers")) {
                showPartner();
                // A missing extra gives 0, and only a positive id triggers the network lookup.
                // Without one, the partner list simply opens.
                final int offerId = getIntent().getIntExtra("offer_id", 0);
                if (offerId > 0) {
                    Callback callback = new Callback() {
                        @Override
                        public void success(Object result, Response response) {
                            ArrayList partnerOffers = (ArrayList) result;
                            // Picks the first offer that the IdMatcher built from offerId accepts.
                            // When the list has no such offer, nothing opens.
                            PartnerOffer offer = (PartnerOffer) AppUtils.findFirst(partnerOffers, new IdMatcher(offerId, 2));
                            if (offer != null) {
                                Intent intent = new Intent(MainActivity.this, PartnerDetailsActivity.class);
                                intent.putExtra("PartnerDetailsActivity.EXTRA_OFFER", offer);
                                MainActivity.this.startActivity(intent);
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {

                        }
                    };
                    // The details screen opens asynchronously, only after the offer list has
                    // loaded, on top of the partner list that showPartner has already committed.
                    SalonRepository.getInstance().loadPartnerOffers(callback);
                }

            }
        }
        // The timestamp is truncated to the start of its day and stored in GlobalData before the
        // calendar opens. For example, a value at 15:30 becomes 00:00 of the same day. The static
        // segmentMode is set before showCalendar creates the fragment.
        if (getIntent().hasExtra("EXTRA_START_WITH_DAY")) {
            Calendar tempCalendar = Calendar.getInstance();
            tempCalendar.setTimeInMillis(getIntent().getLongExtra("EXTRA_START_WITH_DAY", System.currentTimeMillis()));
            Calendar dayStart = AppUtils.startOfDay(tempCalendar);
            GlobalData.getInstance().setCalendar(dayStart);
            CalendarFragment2.segmentMode = 2;
            showCalendar();
        }
        // The extra skips the whole block: the user reload, the tariff price request, and both the
        // notification and trial reminder screens.
        if (!getIntent().hasExtra("skip_contact_request")) {
            SalonRepository.getInstance().loadMe(new UserLoadCallback(this), true);
            // The tariff price request runs only when offline mode is not required. The profile
            // reload above runs either way.
            if (!ConnectionManager.instance.isOfflineRequired()) {
                SalonRepository repo = SalonRepository.getInstance();
                PaywallTariffDataSource$TariffStore$TariffsCallback callback = new PaywallTariffDataSource$TariffStore$TariffsCallback(this, null);
                ApiProvider.getInstance().getPaidTariffPrices(repo.getSessionKey(), new SubscriptionPriceCallback(callback));
            }

            //активация уведомлений
            String lastShownPreferenceKey = ActivateNotificationsActivity.LAST_SHOWN_KEY;

            SharedPreferences salonPrefs = getSharedPreferences("salon_preferences", MODE_PRIVATE);
            long lastShownDate = salonPrefs.getLong(lastShownPreferenceKey, 0);
            // Throttled to once a week: 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. The stored
            // default of 0 lets the first check pass as soon as the server is reachable. commit
            // writes synchronously, so the new timestamp is saved before the screen opens.
            if (TaskManager.instance.isServerAvailable() && (lastShownDate + 7 * 24 * 60 * 60 * 1000 < System.currentTimeMillis())) {
                salonPrefs.edit().putLong(lastShownPreferenceKey, System.currentTimeMillis()).commit();
                Intent intent = new Intent(this, ActivateNotificationsActivity.class);
                startActivity(intent);
                // Both zeros turn off the transition animation for the screen just started.
                overridePendingTransition(0, 0);
            }

            //окончание пробного периода
            String lastShowedPeriodEndKey = SubscriptionReminderActivity.LAST_SHOWN_KEY;
            // Reads trial_ends_at through the current master. A null value means no trial, and the
            // check is skipped.
            if (GlobalData.getInstance().getCurrentMaster().paid_functions_trial_ends_at != null) {
                SharedPreferences salonPeriodPrefs = getSharedPreferences("salon_preferences", MODE_PRIVATE);
                long endDate = GlobalData.getInstance().getCurrentMaster().paid_functions_trial_ends_at.getTime() - System.currentTimeMillis();
                // endDate is the time left in the trial. The screen appears from one day before
                // the trial ends until one day after, at most once per 86,400,000 ms. For example,
                // 5 hours left gives 18,000,000, which is inside the window, while a trial that
                // ended 30 hours ago gives −108,000,000, which is outside it.
                if (TaskManager.instance.isServerAvailable() && (endDate <= 86400000) && (endDate > -86400000) && (System.currentTimeMillis() - salonPeriodPrefs.getLong(lastShowedPeriodEndKey, 0) > 86400000)) {
                    salonPeriodPrefs.edit().putLong(lastShowedPeriodEndKey, System.currentTimeMillis()).commit();
                    Intent intent = new Intent(this, SubscriptionReminderActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            }
        }

        // Posted only on a fresh launch, not when the activity is recreated, and only when both
        // extras are present. Because the event is sticky, a subscriber that registers later still
        // receives the id.
        if (savedInstanceState == null && getIntent().hasExtra("EXTRA_SHARE_NOTIFICATION_ID") && getIntent().hasExtra("group_notifications")) {
            IntBox intBox = new IntBox(getIntent().getIntExtra("EXTRA_SHARE_NOTIFICATION_ID", 0));
            EventBus.getDefault().postSticky(intBox);
        }

        Bundle bundle1 = getIntent().getExtras();
        // group_notifications takes priority. Only without it does event_id open SessionActivity
        // in view mode for that event.
        if (bundle1 != null && bundle1.containsKey("group_notifications")) {
            showNotifications();
        } else if (bundle1 != null && bundle1.containsKey("event_id")) {
            int eventId = bundle1.getInt("event_id");
            Intent intent = new Intent(this, SessionActivity.class);
            intent.putExtra("view", true);
            intent.putExtra("event_id", eventId);
            startActivity(intent);
        }

        // Cancels every notification shown by the app and wipes the "GCM" preferences on each
        // launch.
        clearNotifications();
        // On Android 12 and later this can raise a dialog on every launch until exact alarms are
        // allowed.
        requestExactAlarmPermission(this);

        // True only when the SMS alert below is shown. It then suppresses the prepayment and
        // rating prompts for this launch, so only one dialog appears.
        boolean smsSettingsImported;

        // One key per master, for example "sms_notifications42" for master 42. It is handed to
        // both buttons' listeners.
        String key = "sms_notifications" + GlobalData.getInstance().getCurrentMaster().id;
        SharedPreferences prefs = getSharedPreferences("salon_preferences", MODE_PRIVATE);
        // The SMS alert path needs a connection, a reachable server, a supported SMS app and a
        // missing schedule permission. If any of these fails, control goes to the old-module check
        // in the else branch instead.
        if (TaskManager.instance.isOnline() && TaskManager.instance.isServerAvailable() &&
                SmsServiceConnector.instance.isSmsAppSupported() && !SmsServiceConnector.instance.hasSchedulePermission(this)) {
            boolean showAlert = true;
            // When SMS settings already exist, the alert is always shown. Otherwise it is shown
            // only if some notice exists that the alert would concern.
            if (!SmsSettingsFragment.hasAnySettings()) {
                DateEventRepository dateEventRepository = DateEventRepository.instance;
                Objects.requireNonNull(dateEventRepository);
                List<MarketingTemplate> templates = SalonQueries.getMarketingTemplates();
                List<DateEvent> dateEvents = dateEventRepository.getDateEvents();
                // any marketing template or date event with a matching notice
                boolean hasNotices = false;
                // The scan stops at the first template with a notice that activeNoticeFilter
                // accepts. A null list counts as having no notices.
                if (templates != null) {
                    for (MarketingTemplate template : templates) {
                        if (AppUtils.findFirst(template.notices, DispatchFunction.activeNoticeFilter) != null) {
                            hasNotices = true;
                            break;
                        }
                    }
                }
                // Date events are scanned only if no template matched.
                if (!hasNotices && dateEvents != null) {
                    for (DateEvent dateEvent : dateEvents) {
                        if (AppUtils.findFirst(dateEvent.notices, DispatchFunction.activeNoticeFilter) != null) {
                            hasNotices = true;
                            break;
                        }
                    }
                }
                // The plain SMS notices count as well, so a single one of them is enough to raise
                // the alert.
                showAlert = hasNotices || !SalonQueries.getSmsNotices().isEmpty();
            }

            if (showAlert) {
                new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle(R.string.title_sms)
                        .setMessage(R.string.sms_old_alert)
                        .setPositiveButton(R.string.alert_dialog_ok, new SmsStatusClickListener(this, prefs, key))
                        .setNegativeButton(R.string.cancel, new ClearPreferenceClickListener(prefs, key))
                        .show();

                smsSettingsImported = true;
            } else {
                smsSettingsImported = false;
            }
        } else {
            // Asks the two tasks through callWithFallback, with false passed as the default
            // result.
            final boolean newModuleInserted = TaskManager.instance.callWithFallback(ValueTask.stateInstance, SyncTask.versionInstance, false);

            if (newModuleInserted) {
                // Same pattern, with 0 as the default. Only a positive version leads to the
                // dialog.
                int version = TaskManager.instance.callWithFallback(QueryTask.versionInstance, RemoteQueryTask.versionInstance, 0);

                if (version > 0) {
                    // One flag per version, for example "OldModuleVersionShown_3". The dialog is
                    // skipped once that flag is true. onCreate never sets it; the negative
                    // button's listener receives the key.
                    String key1 = "OldModuleVersionShown_" + Integer.toString(version);

                    if (!prefs.getBoolean(key1, false)) {
                        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                .setTitle(R.string.title_sms)
                                .setMessage(R.string.sms_old_app_alert)
                                .setPositiveButton(R.string.alert_dialog_ok, new OldAppAlertListener(this, 1))
                                .setNegativeButton(R.string.cancel, new ContactOpenClickListener(prefs, key1, 0))
                                .show();
                    }
                }
            }
            // This branch never sets the flag, so the prepayment and rating checks below still run
            // even when the old-module dialog appeared.
            smsSettingsImported = false;
        }

        if (!smsSettingsImported) {
            // check if card added if prepayment accepted
            Master master = GlobalData.getInstance().getCurrentMaster();
            boolean cardMissing = false;

            // The check applies only to a master with prepayment settings enabled and accepted,
            // and with no saved payment method in SalonQueries.
            if (master.isPrepaymentSettingsEnabled()) {
                PrepaymentSettings prepayment = master.prepayment;
                if (prepayment != null && prepayment.accept && SalonQueries.getPaymentMethods().isEmpty()) {
                    // When online, the warning is shown at once and marks the card as missing.
                    // When offline, the decision is left to PrepaymentCardCheckCallback after
                    // loadPaymentMethods, and cardMissing stays false, so the rating check below
                    // can still run.
                    if (!isOffline()) {
                        cardMissing = true;
                        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                .setTitle(R.string.warning_title)
                                .setMessage(R.string.prepayment_card_not_added)
                                .setPositiveButton(R.string.add, new OpenPrepaymentSettingsListener(this))
                                .setNegativeButton(R.string.pro_dialog_later, new DismissDialogListener())
                                .show();
                    } else {
                        SalonRepository.getInstance().loadPaymentMethods(new PrepaymentCardCheckCallback(this), true);
                    }
                }
            }

            if (!cardMissing) {
                // The rating prompt needs all of the following: no "prefs_was_shown_" flag for
                // this master (a key that is only read here), at least 5 contacts, at least 10
                // events, a connection, and a week since the last prompt. The stored default of 0
                // lets the first prompt pass.
                SharedPreferences sp = getSharedPreferences("rate_alert_prefs", Context.MODE_PRIVATE);
                Objects.requireNonNull(SalonApp.instance);

                // Rating
                if (GlobalData.getInstance().getCurrentMaster() != null &&
                        !sp.contains("prefs_was_shown_" + GlobalData.getInstance().getCurrentMaster().id)
                        && RatingDialog.countRowsFor(Contact.class, "OwnerId") >= 5 && RatingDialog.countRowsFor(Event.class, "MasterId") >= 10) {
                    boolean isOftenEnteredApp = ConnectionManager.instance.isOnline();
                    boolean hasDelayPassed = sp.getLong("prefs_last_show_time_" + GlobalData.getInstance().getCurrentMaster().id, 0L)
                            + 7 * 24 * 60 * 60 * 1000 <= System.currentTimeMillis();
                    if (isOftenEnteredApp && hasDelayPassed) {
                        RatingDialog.showRatingDialog(this);
                        // The time is stored per master id with apply, which writes
                        // asynchronously, and is compared with the 604,800,000 ms delay on later
                        // launches.
                        sp.edit().putLong("prefs_last_show_time_" + GlobalData.getInstance().getCurrentMaster().id, System.currentTimeMillis()).apply();
                    }
                }
            }
        }
        // Listens for phone-state changes and outgoing calls for as long as the activity exists.
        // onDestroy unregisters the receiver.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        phoneStateReceiver = new CallStateReceiver(this);
        AppUtils.registerReceiver(this, phoneStateReceiver, intentFilter);

        // Done last, after every dialog above has been queued.
        permissionGroup.requestIfNeeded(this);
    }

    /**
     * Called from onCreate and from showNotifications. A SecurityException from cancelAll is
     * recorded in Crashlytics instead of crashing, and the "GCM" preferences are still cleared
     * with a synchronous commit.
     */
    public final void clearNotifications() {
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            notificationManager.cancelAll();
        } catch (SecurityException ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        SharedPreferences gcmPrefs = getSharedPreferences("GCM", MODE_PRIVATE);
        gcmPrefs.edit().clear().commit();
    }

    /**
     * Returns true only when the launch intent carries "quick_tour" set to true and the page has
     * not been shown yet. A missing extra, or any other value, gives false, so a normal launch
     * never shows the tour.
     */
    public final boolean shouldShowQuickTour(TourPage page) {
        // the quick tour is shown only when requested through the "quick_tour" extra
        boolean quickTourRequested = false;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("quick_tour")) {
            quickTourRequested = bundle.getBoolean("quick_tour", false);
        }

        return !QuickTourFragment.isShown(this, page) && quickTourRequested;
    }

    /**
     * Adds the tour on top of the current fragment instead of replacing it. The tag lets
     * onNextClicked find it and remove it.
     */
    public final void showQuickTour(TourPage page) {
        if (shouldShowQuickTour(page)) {
            QuickTourFragment fragment = QuickTourFragment.newInstance(page);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.container, fragment, "tag_fragment_quick");
            transaction.commit();
        }
    }

    /**
     * Runs on every onResume. The check on PaidFeatureDialog.current keeps a second paywall from
     * stacking while one is already open, and nothing opens once "access_to_account" is allowed.
     */
    public final void showAccessDialog() {
        // show the dialog only when there's no showing atm
        if (PaidFeatureDialog.current == null && !BradaVelManager.isFeatureAllowed(this, "access_to_account")) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            PaywallNavigator.gate.openPaywall(this, fragmentManager, "access_to_account");
        }
    }

    /**
     * Returns true only for a master whose is_pro flag is set. A master without it sees the pro
     * dialog and gets false, and a missing master gets false with no dialog. Callers open their
     * screen only on true.
     */
    public final boolean checkProAccess() {
        boolean paidMaster = false;
        Master master = GlobalData.getInstance().getCurrentMaster();
        if (master != null) {
            if (master.is_pro) {
                paidMaster = true;
            } else {
                AppUtils.showProDialog(this, new BaseFragment.ProToastHandler(this),
                        getResources().getString(R.string.pro_dialog_title),
                        getResources().getString(R.string.pro_dialog_description),
                        getResources().getString(R.string.pro_dialog_get_pro),
                        getResources().getString(R.string.pro_dialog_later));
            }
        }

        return paidMaster;
    }

    /**
     * Opens the screen requested through a sticky {@link ScreenRequest}.
     */
    public final void consumeScreenRequest() {
        // removeStickyEvent returns the event and removes it in one step, so each request is
        // applied at most once, even across repeated resumes.
        ScreenRequest req = EventBus.getDefault().removeStickyEvent(ScreenRequest.class);
        if (req != null) {
            // The request carries a screen id, which applyCurrentScreen converts to a start index
            // and also saves as the start screen.
            currentScreen = req.screenId;
            applyCurrentScreen();
            if (req.callback != null) {
                req.callback.call(this);
            }
        }
    }

    /**
     * Opens navigation drawer.
     */
    public final void openNavigationDrawer() {
        // drawerView and drawerLayout are set in onCreate, so this must not be called before then.
        NavigationDrawerFragment drawer = navigationDrawer;
        drawer.drawerLayout.openDrawer(drawer.drawerView);
    }

    /**
     * Shows screen with appointments
     */
    public final CalendarFragment2 showCalendar() {
        titleText = getString(R.string.title_calendar);
        CalendarFragment2 calendarFragment = new CalendarFragment2();
        calendarFragment.onClickListener = this;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, calendarFragment, null);
        transaction.commit();

        currentScreen = 2;
        showQuickTour(TourPage.FRAGMENT_CALENDAR);
        // Fails with a NullPointerException if analytics has not been initialised. Every show
        // method repeats this check before updating the action bar.
        Objects.requireNonNull(Analytics.instance);
        updateActionBar();
        return calendarFragment;
    }

    /**
     * Shows screen with consumption months list
     */
    public final void showConsumption() {
        boolean paidMaster = checkProAccess();
        if (paidMaster) {
            titleText = getString(R.string.title_consumption);
            Fragment fragment = new ConsumptionMonthsFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, fragment, null);
            transaction.commit();

            currentScreen = 12;
        }
        Objects.requireNonNull(Analytics.instance);
        updateActionBar();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * When a tour for the clients page is pending, ContactsFragment opens together with the tour.
     * Otherwise DbCustomersFragment opens with an empty title. Both set screen id 3.
     */
    public final void showClients() {
        TourPage page = TourPage.FRAGMENT_CLIENTS;

        if (shouldShowQuickTour(page)) {
            titleText = getString(R.string.title_clients);
            ContactsFragment contactsFragment = new ContactsFragment();

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, contactsFragment, null);
            transaction.commit();

            currentScreen = 3;
            showQuickTour(page);
        } else {
            titleText = "";
            DbCustomersFragment contactsFragment = new DbCustomersFragment();

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, contactsFragment, null);
            transaction.commit();

            currentScreen = 3;
        }
        Objects.requireNonNull(Analytics.instance);
        updateActionBar();
    }

    /**
     * Returns the fragment so onCreate can post the onboarding course to it once it is attached.
     */
    public final HelpFragment showHelp() {
        titleText = getString(R.string.title_help);
        HelpFragment helpFragment = new HelpFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, helpFragment, null);
        transaction.commit();

        currentScreen = 10;
        Objects.requireNonNull(Analytics.instance);
        updateActionBar();
        return helpFragment;
    }

    /**
     * The catalogue fragment stands in for the new-clients screen, id 15, which applyCurrentScreen
     * reaches through start index 14.
     */
    public final void showNewClients() {
        titleText = getString(R.string.title_new_clients);
        Fragment newClientsFragment = new CatalogueFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, newClientsFragment, null);
        transaction.commit();

        currentScreen = 15;
        showQuickTour(TourPage.FRAGMENT_NEW_CLIENTS);
        Objects.requireNonNull(Analytics.instance);
        updateActionBar();
    }

    /**
     * Opening this screen also cancels the notifications shown by the app. When online, it reloads
     * the user through loadMe and passes the result to the drawer's NavigationUserCallback.
     */
    public final void showNotifications() {
        titleText = getString(R.string.title_notifications);
        NotificationsFragment notificationsFragment = new NotificationsFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, notificationsFragment, null);
        transaction.commit();

        currentScreen = 6;
        clearNotifications();
        showQuickTour(TourPage.FRAGMENT_NOTIFICATION);
        Objects.requireNonNull(Analytics.instance);

        // Reload main info on notifications screen.
        NavigationDrawerFragment drawer = navigationDrawer;
        if (drawer != null && ConnectionManager.instance.isOnline()) {
            SalonRepository repository = SalonRepository.getInstance();
            repository.loadMe(new NavigationUserCallback(drawer), true);
        }

        updateActionBar();
    }

    /**
     * Screen id 16. onCreate uses it for "start_with_offers" and onActivityResult uses it for
     * start index 15.
     */
    public final void showPartner() {
        titleText = getString(R.string.title_partner);
        Fragment partnerFragment = new PartnerOffersFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, partnerFragment, null);
        transaction.commit();

        currentScreen = 16;
        Objects.requireNonNull(Analytics.instance);
        updateActionBar();
    }

    /**
     * The "tag_fragment_profile" tag lets onNavigationItemSelected look up the fragment later.
     * ScreenRequest's callback constructor targets this screen's id, 5.
     */
    public final void showProfile() {
        titleText = getString(R.string.title_profile);
        BaseFragment profileFragment = new ProfileMainFragment();
        profileFragment.onClickListener = this;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, profileFragment, "tag_fragment_profile");
        transaction.commit();

        currentScreen = 5;
        showQuickTour(TourPage.FRAGMENT_PROFILE);

        Objects.requireNonNull(Analytics.instance);
        updateActionBar();
    }

    /**
     * Pro-gated like the other paid screens. Unlike them, it neither checks Analytics.instance nor
     * calls updateActionBar, so the title stays as the caller left it.
     */
    private void showAccounts() {
        boolean paidMaster = checkProAccess();
        if (paidMaster) {
            titleText = getString(R.string.title_accounts);
            Fragment accountsFragment = new AccountsFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, accountsFragment, null);
            transaction.commit();
            currentScreen = 7;
        }
    }

    /**
     * Pro-gated stock screen, id 13. applyCurrentScreen shows the action bar before calling it.
     */
    private void showStockItems() {
        boolean paidMaster = checkProAccess();
        if (paidMaster) {
            titleText = getString(R.string.title_stock);
            StockFragment stockFragment = new StockFragment();

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, stockFragment, null);
            transaction.commit();

            currentScreen = 13;
        }
        Objects.requireNonNull(Analytics.instance);
        updateActionBar();
    }

    /**
     * Pro-gated salon screen, id 8.
     */
    private void showSalonProfile() {
        boolean paidMaster = checkProAccess();
        if (paidMaster) {
            titleText = getString(R.string.title_salon);
            Fragment salonFragment = new SalonProfileFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, salonFragment, null);
            transaction.commit();
            currentScreen = 8;
        }
        Objects.requireNonNull(Analytics.instance);
        updateActionBar();
    }

    /**
     * Not gated. Screen id 9.
     */
    private void showSettings() {
        titleText = getString(R.string.title_settings);
        DbSettingsFragment settingsFragment = new DbSettingsFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, settingsFragment, null);
        transaction.commit();

        currentScreen = 9;
        Objects.requireNonNull(Analytics.instance);
        updateActionBar();
    }

    /**
     * Screen id 14. It is reached from the "sms_settings" launch extra, from the drawer, and from
     * onActivityResult through start index 13.
     */
    public final void showSmsSettings() {
        titleText = getString(R.string.title_sms);
        SmsSettingsFragment fragment = new SmsSettingsFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment, null);
        transaction.commit();

        currentScreen = 14;
        Objects.requireNonNull(Analytics.instance);
        updateActionBar();
    }

    /**
     * Pro-gated reports screen, id 11.
     */
    public final void showReports() {
        boolean paidMaster = checkProAccess();
        if (paidMaster) {
            titleText = getString(R.string.title_reports);
            Fragment reportsFragment = new ReportsFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, reportsFragment, null);
            transaction.commit();
            currentScreen = 11;
        }
        Objects.requireNonNull(Analytics.instance);
        updateActionBar();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * NavigationDrawerFragment callback
     *
     * @param item
     * @param title
     */
    @Override
    public final void onNavigationItemSelected(NavigationDrawerFragment.NavigationItem item, String title) {
        titleText = title;

        if (currentScreen == 5) {
            try {
                Fragment profile = (MasterProfileFragment) getSupportFragmentManager()
                        .findFragmentByTag("tag_fragment_profile");
                if (profile != null) {
                    profile.isVisible();
                }
            } catch (Exception ignored) { }
        }

        // Keeps the previous id. 0 means no screen has been chosen since the activity was created.
        int tempCurrentScreen = currentScreen;

        switch (item.ordinal()) {
            case 0:
                currentScreen = 1;
                break;
            case 1:
            case 4:
                currentScreen = 3;
                break;
            case 2:
                currentScreen = 2;
                break;
            case 3:
                currentScreen = 16;
                break;
            case 5:
                currentScreen = 4;
                break;
            case 6:
                currentScreen = 5;
                break;
            case 7:
                currentScreen = 6;
                break;
            case 8:
                currentScreen = 7;
                break;
            case 9:
                currentScreen = 13;
                break;
            case 10:
                currentScreen = 12;
                break;
            case 11:
                currentScreen = 8;
                break;
            case 12:
                currentScreen = 9;
                break;
            case 13:
                currentScreen = 10;
                break;
            case 14:
                currentScreen = 11;
                break;
            case 15:
                currentScreen = 14;
                break;
            case 16:
                currentScreen = 15;
                break;
            default:
                break;
        }

        // on first selection restore the saved start screen
        if (tempCurrentScreen == 0 && startScreenPrefs.isStartScreenOptionEnabled()) {
            SharedPreferences prefs = startScreenPrefs.context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
            int startScreenIndex = prefs.getInt("KEY_DEFAULT_START_SCREEN", 0);
            currentScreen = QueryBuilder.getStartScreenIds()[startScreenIndex];
        }

        // If the restored start screen equals the id chosen above, no transaction runs.
        if (tempCurrentScreen != currentScreen) {
            applyCurrentScreen();
        }

        // Ordinals without a case, such as 0, 1 or 5, send no event.
        if (!firstResume) {
            switch (item.ordinal()) {
                case 2:
                    Analytics.AnalyticsEvent.ViewMenuCalendar.send();
                    break;

                case 3:
                    Analytics.AnalyticsEvent.ViewMenuOffers.send();
                    break;

                case 4:
                    Analytics.AnalyticsEvent.ViewMenuClients.send();
                    break;

                case 6:
                    Analytics.AnalyticsEvent.ViewMenuProfile.send();
                    break;

                case 7:
                    Analytics.AnalyticsEvent.ViewMenuNotifications.send();
                    break;

                case 9:
                    Analytics.AnalyticsEvent.ViewMenuStock.send();
                    break;

                case 10:
                    Analytics.AnalyticsEvent.ViewMenuCosts.send();
                    break;

                case 12:
                    Analytics.AnalyticsEvent.ViewMenuSettings.send();
                    break;

                case 13:
                    Analytics.AnalyticsEvent.ViewMenuHelp.send();
                    break;

                case 14:
                    Analytics.AnalyticsEvent.ViewMenuReports.send();
                    break;

                default:
                    break;
            }
        } else {
            firstResume = false;
        }

        // When the setting is on, the system navigation bar is hidden in sticky immersive mode
        // after every selection.
        if (ProfileSettingsFragment.isNavigationPanelEnabled()) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Saves the start index before opening the screen, so even a gated screen that refuses to open
     * is remembered. Returns false for an index with no case, such as 3, and then skips hiding the
     * keyboard.
     */
    public final boolean applyCurrentScreen() {
        // remember the current screen as the start screen
        startScreenPrefs.context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit()
                .putInt("KEY_DEFAULT_START_SCREEN", ActionResolver.toStartIndex(currentScreen)).commit();

        boolean handled = true;

        switch (ActionResolver.toStartIndex(currentScreen)) {
            // Index 0 opens the dashboard without calling a show method, so currentScreen is set
            // to 1 by hand.
            case DEFAULT_FLAG: {
                getActionBar().hide();
                DashboardFragment homePage = new DashboardFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.container, homePage, null);
                transaction.commit();

                currentScreen = 1;
                updateActionBar();
                break;
            }
            case 1: // calendar
                getActionBar().show();
                showCalendar();
                break;
            case 2: // clients
                getActionBar().hide();
                showClients();
                break;
            case 4: // profile
                getActionBar().hide();
                showProfile();
                break;
            case 5: // notifications
                getActionBar().hide();
                showNotifications();
                break;
            // The accounts screen leaves the action bar's visibility as it was.
            case 6: // accounts
                showAccounts();
                break;
            case 7: // salon
                getActionBar().show();
                showSalonProfile();
                break;
            case 8: // settings
                getActionBar().hide();
                showSettings();
                break;
            case 9: // help
                getActionBar().hide();
                showHelp();
                break;
            case 10: // reports
                getActionBar().hide();
                showReports();
                break;
            case 11: // consumption
                getActionBar().show();
                showConsumption();
                break;
            case 12: // stock manager
                getActionBar().show();
                showStockItems();
                break;
            case 13: // sms settings
                getActionBar().hide();
                showSmsSettings();
                break;
            case 14: // new clients
                getActionBar().hide();
                showNewClients();
                break;
            case 15: // partner offers
                getActionBar().show();
                showPartner();
                break;
            default:
                handled = false;
                break;
        }

        if (handled) {
            // hide the keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Nothing has focus when no view is focused, and then the keyboard is left alone.
            View view = this.getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        return handled;
    }

    /**
     * Wraps the whole title in an ActivityLinkSpan and replaces the icon with a transparent square
     * whose intrinsic size is 16 dp converted by AppUtils.dpToPx, in place of the drawer icon set
     * in onCreate. Does nothing when the activity has no action bar.
     */
    public final void updateActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            actionBar.setDisplayShowTitleEnabled(true);
            SpannableString spannable = new SpannableString(titleText);
            spannable.setSpan(new ActivityLinkSpan(this), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar.setTitle(spannable);

            int size = AppUtils.dpToPx(16.0F, this);
            actionBar.setIcon(new SizedColorDrawable(getResources().getColor(android.R.color.transparent), size));
        }
    }

    @Override
    public final void onConnectionStateChanged(ConnectionManager.ConnectionState newState) {
        super.onConnectionStateChanged(newState);

        if (isOffline()) {
            refreshSessionState();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        ConnectivityManager cn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nf = cn.getActiveNetworkInfo();

        if (nf != null && nf.isConnected()) {
            nf.getType();
            nf.getType();
        }

        // добавляем создание задачи для джобсервиса
        Intent alarmIntent = new Intent();
        BootCompleteJobService.startWork(this, alarmIntent);
    }

    @Override
    public final void onDestroy() {
        // unregister phone state listener receiver
        if (phoneStateReceiver != null) unregisterReceiver(phoneStateReceiver);

        super.onDestroy();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        if (navigationDrawer != null && !navigationDrawer.isDrawerOpen()) {
            menu.clear();
            updateActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onNextClicked(TourPage page) {
        // finding tag fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment barFragment = fragmentManager.findFragmentByTag("tag_fragment_quick");

        // removing if found
        if (barFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(barFragment);
            transaction.commitAllowingStateLoss();
        }

        switch (page.ordinal()) {
            case 0:
                showClients();
                break;

            case 1:
                showNotifications();
                break;

            case 2:
                showProfile();
                break;

            case 3:
                // The new-clients step is skipped when DateRangeStore reports isGerman, so the
                // tour ends there.
                if (!DateRangeStore.instance.isGerman()) {
                    showNewClients();
                }
                break;

            case 4:
                // Builds a one-week window: if now is day D, the request covers D to D + 7.
                Calendar from = DateRangeStore.instance.newCalendar();
                Calendar to = DateRangeStore.instance.newCalendar();
                to.add(Calendar.DAY_OF_YEAR, 7);
                if (GlobalData.getInstance().getCurrentMaster() != null) {
                    SalonRepository repository = SalonRepository.getInstance();
                    int masterId = GlobalData.getInstance().getCurrentMaster().id;
                    Date fromDate = from.getTime();
                    Date toDate = to.getTime();
                    CountryCodes.PhoneCodeMap phoneCodeMap = CountryCodes.codes;
                    // The free slots of the current master for that week go to
                    // EarliestDateCallback. Without a current master no request is made.
                    repository.loadFreeSlotsPublic(masterId, 0, fromDate, toDate, new EarliestDateCallback());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.hasExtra(NotificationHandler.EXTRA_SHOW_FRAGMENT_ID)) {
            int screenIndex = ActionResolver.toStartIndex(
                    QueryBuilder.parseStartScreen(data.getStringExtra(NotificationHandler.EXTRA_SHOW_FRAGMENT_ID)));
            if (screenIndex == 13) {
                showSmsSettings();
            } else if (screenIndex == 15) {
                showPartner();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // schedule widget updates if widgets exist and no update is pending
        int[] widgetIds = AppWidgetManager.getInstance(this).getAppWidgetIds(AppWidgetProvider.getComponentName(this));
        // With FLAG_NO_CREATE the platform returns null when no matching PendingIntent exists, so
        // a non-null result means a widget update is already scheduled.
        boolean isEnabled = PendingIntent.getBroadcast(this, 0,
                new Intent("ru.dalvetix.appwidget.SALON_APPWIDGET_UPDATE").setPackage(getPackageName()),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null;

        // Schedules updates only when at least one widget is placed and none is pending yet.
        if (widgetIds.length > 0 && !isEnabled) {
            AppWidgetProvider.scheduleUpdate(this);
        }

        // showing onboarding after adding an event
        try {
            TourPage hintPage = TourPage.FRAGMENT_CALENDAR_HINT;
            // The hint appears once, when the first event with a positive EventId exists and the
            // calendar (id 2) is open. A RuntimeException from the count query is recorded in
            // Crashlytics, and the resume continues.
            if (!QuickTourFragment.isShown(this, hintPage) && new Select().from(Event.class).where("EventId > 0").count() == 1 && currentScreen == 2) {
                QuickTourFragment fragment = QuickTourFragment.newInstance(hintPage);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.container, fragment, "tag_fragment_quick");
                transaction.commit();

                Handler handler = new Handler();
                // Posted so that ControllerRunnable runs after the add transaction above has been
                // executed.
                handler.post(new ControllerRunnable(fragment));
            }
        } catch (RuntimeException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }

        showAccessDialog();

        TaskManager manager = TaskManager.instance;
        // A manager that reports online but not connected runs the reset task at once, and then
        // posts a ScheduleRefreshEvent so that listeners reload.
        if (manager.isOnline() && !manager.isConnected()) {
            manager.runNow(CleanupTask.resetInstance);
            EventBus.getDefault().post(new ScheduleRefreshEvent());
        }
        refreshSessionState();
    }

    /**
     * Static so it can run without an activity reference. The calendar sync is scheduled every
     * time, while the contact sync and the contact load are skipped when offline mode is required.
     */
    public static void refreshSessionState() {
        GoogleCalendarSync.instance.scheduleSync();
        Objects.requireNonNull(SalonApp.instance);
        if (!ConnectionManager.instance.isOfflineRequired()) {
            ContactSynchronizer.instance.startSync();
            SalonRepository.getInstance().loadContacts(new NoOpCallback());
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();

        PostResumeAction action = EventBus.getDefault().getStickyEvent(PostResumeAction.class);
        if (action != null) {
            EventBus.getDefault().removeStickyEvent(PostResumeAction.class);

            Handler handler = new Handler();
            handler.post(() -> action.callback.call(this));
        }
        // check whatsapps
        if (ReminderListFragment.countWhatsappReminders() > 0 && EventBus.getDefault().getStickyEvent(WhatsappFloatingService.Marker.class) == null) {
            WhatsappFloatingService.scheduleStart(this);
        }

        consumeScreenRequest();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus && navigationDrawer.getView() != null) {
            navigationDrawer.getView().post(this::updateActionBar);
        }
    }

    /**
     * Wraps one boolean in "salon_preferences". A missing key counts as enabled, so the saved
     * start screen is restored until something stores false. The setter commits synchronously.
     */
    public static final class StartScreenPrefs {

        public Context context;

        public StartScreenPrefs(Context context) {
            this.context = context;
        }

        public final boolean isStartScreenOptionEnabled() {
            SharedPreferences sharedPref = context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
            return sharedPref.getBoolean("KEY_DEFAULT_START_SCREEN_OPTION", true);
        }

        public final void setStartScreenOptionEnabled(boolean value) {
            SharedPreferences sharedPref = context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
            sharedPref.edit().putBoolean("KEY_DEFAULT_START_SCREEN_OPTION", value).commit();
        }

    }

    /**
     * Applies from Android 12 (API S) up. While exact alarms are not allowed, each call shows the
     * dialog again. Allow opens the system's exact-alarm page for this package, and Cancel only
     * closes the dialog.
     */
    public static void requestExactAlarmPermission(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!alarmManager.canScheduleExactAlarms()) {
                DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM");
                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                        intent.setData(uri);
                        context.startActivity(intent);
                    }

                };
                DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }

                };
                new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle(R.string.title_sms)
                        .setMessage(R.string.sms_exact_time)
                        .setPositiveButton(R.string.sms_exact_time_allow, positiveListener)
                        .setNegativeButton(R.string.cancel, negativeListener)
                        .show();
            }
        }
    }
}
