/*
 * Screen where the current master turns Google Calendar sync on or off and sees which calendars it
 * reads from and writes to. An account is chosen through the account chooser and checked with
 * testRequest; only when that request succeeds is sync marked on and the calendar list loaded.
 * Play Services, account chooser and consent detours come back through onActivityResult. Turning
 * sync off runs a reverse sync transaction, and only if it succeeds are the account and calendar
 * settings removed. All settings live in the "salon_preferences" file under per-master keys from
 * prefKey, and switches are changed in code with CheckedListener.enabled set to false so their
 * handlers don't run.
 */
package ru.dalvetix.screens;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.Events;

import app.analytics.Analytics;

import billing.ProManager;

import calendar.CalendarListObserver;
import calendar.CalendarSource;
import calendar.CalendarSource.CalendarEntry;

import app.callbacks.ActivityLinkSpan;
import app.callbacks.MatchPredicate;
import app.callbacks.MultiActionClickListener;
import app.callbacks.PlayServicesErrorRunnable;

import dialogs.DialogClickListener;

import app.dispatch.TaskRunnable;

import app.calendarsync2.GoogleCalendarSync;

import salon.paywall.PaywallNavigator;

import helpers.QueryBuilder;

import app.task.TransactionManager;

import app.calendar.sync.ReverseGoogleSyncTransaction;

import app.util2.AppUtils;
import app.util2.TextLinkHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.view.FontedTextView;
import rx.Observable;
import rx.Subscriber;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GoogleCalendarSyncActivity extends BaseScreenActivity {

    /**
     * Asks for calendar write access with request code 3395; the NoOpRunnable means nothing extra
     * happens after the user answers, and onRequestPermissionsResult forwards the result here.
     */
    public PermissionRequest permissionRequest = new PermissionRequest("android.permission.WRITE_CALENDAR", new NoOpRunnable(), 3395);
    public GoogleAccountCredential credential;
    /**
     * Filled by CalendarListSubscriber.onNext; empty until the calendar list has loaded.
     */
    public ArrayList<CalendarEntry> calendars = new ArrayList<>();
    public Switch syncSwitch;
    public ViewGroup layout;
    public TextView toCalendarView;
    public TextView fromCalendarsView;
    public TextView policyView;
    public Switch wholeDaySwitch;
    public int pendingRequest;
    /**
     * Built by testRequest with this screen's credential; loadCalendars uses it in preference to
     * the shared GoogleCalendarSync service.
     */
    public Calendar calendarService;
    /**
     * Kept in a field so code outside the listener can switch its handler off while it sets the
     * switch in code.
     */
    public CheckedListener syncListener;
    public CheckedListener wholeDayListener;
    /** The target calendar picked in the single-choice dialog (CalendarPickClickListener). */
    public int selectedCalendarIndex;

    /**
     * Removes only the source and target calendar choices; the account and the on/off flag are
     * handled separately.
     */
    public static void clearSyncPrefs() {
        SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit()
                .remove(prefKey("GoogleCalendarSyncActivity.KEY_GOOGLE_SYNC_FROM_CALENDARS"))
                .remove(prefKey("GoogleCalendarSyncActivity.KEY_GOOGLE_SYNC_TO_CALENDAR"))
                .commit();
    }

    public static List<String> getFromCalendarIds() {
        String ids = SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE)
                .getString(prefKey("GoogleCalendarSyncActivity.KEY_GOOGLE_SYNC_FROM_CALENDARS"), "primary");
        // The stored value is a comma-separated id list; with nothing stored, the result is the
        // single id "primary", so "primary,work" becomes ["primary", "work"].
        return Arrays.asList(ids.split(","));
    }

    /**
     * Keeps the entries whose id is in the stored list, in the order of calendars. When calendars
     * is null or nothing matches, the result is one placeholder entry labeled with the
     * primary-calendar string, so the caller never gets an empty list.
     */
    public static List<CalendarEntry> filterFromCalendars(ArrayList<CalendarEntry> calendars) {
        List<String> calendarIds = getFromCalendarIds();
        List<CalendarEntry> filteredCalendars = new ArrayList<>();
        if (calendars != null) {
            for (CalendarEntry calendarEntry : calendars) {
                if (calendarIds.contains(calendarEntry.id)) {
                    filteredCalendars.add(calendarEntry);
                }
            }
        }
        if (filteredCalendars.isEmpty()) {
            filteredCalendars = new ArrayList<>();
            filteredCalendars.add(new CalendarEntry(SalonApp.instance.getString(R.string.calendar_sync_calendar_primary)));
        }
        return filteredCalendars;
    }

    // Preference keys are kept per current master.
    public static String prefKey(String value) {
        // With a current master, the key is built by QueryBuilder from the given key and the
        // master's id, so each master keeps separate settings; with no master, the plain key is
        // used.
        return GlobalData.getInstance().getCurrentMaster() != null
                ? QueryBuilder.prefixed(value).append(GlobalData.getInstance().getCurrentMaster().id).toString()
                : value;
    }

    public static String getToCalendarId() {
        return SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE)
                .getString(prefKey("GoogleCalendarSyncActivity.KEY_GOOGLE_SYNC_TO_CALENDAR"), "primary");
    }

    /**
     * Looks up the stored target id (default "primary") with AppUtils.firstMatching; when nothing
     * matches, a placeholder entry labeled with the primary-calendar string is returned, so
     * callers may read summary without a null check.
     */
    public static CalendarEntry findToCalendar(ArrayList<CalendarEntry> calendars) {
        String toCalendarId = getToCalendarId();
        CalendarEntry toCalendar = AppUtils.firstMatching(calendars, new MatchPredicate(toCalendarId, 0));
        if (toCalendar != null) {
            return toCalendar;
        }
        return new CalendarEntry(SalonApp.instance.getString(R.string.calendar_sync_calendar_primary));
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionRequest.onResult(requestCode, permissions, grantResults);
    }

    public final void ensureAccount() {
        // With no account chosen yet, the chooser starts with request code 2 and the test request
        // runs later from onActivityResult; otherwise the account is tested now.
        if (credential.getSelectedAccountName() == null) {
            startActivityForResult(credential.newChooseAccountIntent(), 2);
        } else {
            testRequest();
        }
    }

    /**
     * Uses the service from testRequest when there is one, else the shared service, initializing
     * it first if needed. If both are still null, nothing is loaded and the screen keeps its
     * current labels.
     */
    public final void loadCalendars() {
        Calendar calendarService = this.calendarService;
        if (calendarService == null) {
            if (GoogleCalendarSync.instance.calendarService == null) {
                GoogleCalendarSync.init(getApplication());
            }
            calendarService = GoogleCalendarSync.instance.calendarService;
        }
        if (calendarService != null) {
            final CalendarSource calendarSource = new CalendarSource(calendarService);
            // The list request runs on an IO thread and its result is delivered on the main
            // thread, because CalendarListSubscriber updates views.
            SalonApp.instance.currentActivity = this;
            AppUtils.setBusy(false);
            final CalendarListSubscriber subscriber = new CalendarListSubscriber(this);
            Observable.create((Observable.OnSubscribe<com.google.api.services.calendar.model.CalendarList>) emitter -> {
                try {
                    emitter.onNext(calendarSource.calendar.calendarList().list().execute());
                    emitter.onCompleted();
                } catch (IOException e) {
                    emitter.onError(e);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CalendarListObserver(subscriber));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent extra) {
        super.onActivityResult(requestCode, resultCode, extra);
        // Code 0 comes from the Play Services error dialog in checkPlayServices and code 2 from
        // the account chooser; code 1 either retries the test request or, when it was not OK,
        // reopens the chooser.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    ensureAccount();
                    break;
                }
                // checkPlayServices may show another error dialog; while Play Services stays
                // unavailable, the switch is turned off with its handler disabled so no reverse
                // sync starts.
                if (!checkPlayServices()) {
                    syncListener.enabled = false;
                    syncSwitch.setChecked(false);
                    syncListener.enabled = true;
                }
                break;
            case 1:
                if (resultCode != RESULT_OK) {
                    startActivityForResult(credential.newChooseAccountIntent(), 2);
                    break;
                } else {
                    testRequest();
                    break;
                }

            case 2:
                // An OK result without an account name leaves everything as it is; a cancelled or
                // empty result turns sync off both in the preferences and on the switch.
                if (resultCode == RESULT_OK && extra != null && extra.getExtras() != null) {
                    String accountName = extra.getExtras().getString(AccountManager.KEY_ACCOUNT_NAME);
                    GoogleCalendarSync.log("account name selected: " + accountName);
                    if (accountName != null) {
                        // The chosen account is saved under a per-master key before the test
                        // request, so it stays stored even if the request fails.
                        getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit()
                                .putString(prefKey("GoogleCalendarSyncActivity.KEY_GOOGLE_ACCOUNT_SELECTED"), accountName).commit();
                        credential.setSelectedAccount(new Account(accountName, "com.google"));
                        testRequest();
                    }
                } else {
                    setSyncOn(this, false);
                    syncListener.enabled = false;
                    syncSwitch.setChecked(false);
                    syncListener.enabled = true;
                }
                break;
        }
    }

    @Override
    public final void onBackPressed() {
        // Leaving with the switch on sets up the shared sync and schedules a run.
        if (syncSwitch.isChecked()) {
            GoogleCalendarSync.init(GoogleCalendarSyncActivity.this);
            GoogleCalendarSync.instance.scheduleSync();
        }
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.profile_google_calendar_sync_title));
        initAnalytics();
        setContentView(R.layout.activity_settings_google_sync);
        syncSwitch = (Switch) findViewById(R.id.sync_switch);
        wholeDaySwitch = (Switch) findViewById(R.id.whole_day_events_switch);

        // Ignoring whole-day events is on by default. The switch state is set before its listener
        // is attached, so restoring the saved value does not run the handler.
        boolean ignoreWholeDay = getSharedPreferences("salon_preferences", Context.MODE_PRIVATE)
                .getBoolean(prefKey("GoogleCalendarSyncActivity.KEY_GOOGLE_SYNC_IGNORE_WHOLE_DAY_EVENT"), true);
        wholeDaySwitch.setChecked(ignoreWholeDay);
        wholeDaySwitch.setOnCheckedChangeListener(wholeDayListener = new CheckedListener() {
            @Override
            public void onChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on submits a GoogleSyncCallback to the transaction manager
                // with the shared service; only turning it off writes the preference here.
                if (isChecked) {
                    TransactionManager instance = TransactionManager.instance;
                    GoogleSyncCallback googleSyncCallback = new GoogleSyncCallback(
                            GoogleCalendarSyncActivity.this,
                            GoogleCalendarSync.instance.calendarService);
                    instance.submit(googleSyncCallback);
                } else {
                    setIgnoreWholeDay(GoogleCalendarSyncActivity.this, false);
                }

            }
        });

        // As with the whole-day switch, the saved state is set before the listener exists, so
        // opening the screen does not start the paywall check or a reverse sync.
        syncSwitch.setChecked(isSyncOn(this));
        syncSwitch.setOnCheckedChangeListener(syncListener = new CheckedListener() {
            @Override
            public void onChanged(final CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Analytics.AnalyticsEvent.ActivationCalendarSync.send();
                    // Here this is the CheckedListener, which gives TaskRunnable case 12 the
                    // screen through its activity field.
                    PaywallNavigator.gateActivity(GoogleCalendarSyncActivity.this, "google_calendar_sync",
                            new TaskRunnable(this, 12), () -> {
                                // Not allowed: the switch goes back off without reacting to it.
                                enabled = false;
                                syncSwitch.setChecked(false);
                                enabled = true;
                            });
                } else {
                    GoogleCalendarSync.log("sync switch off");
                    // The reverse transaction needs the shared service, so it is initialized if
                    // missing.
                    if (GoogleCalendarSync.instance.calendarService == null) {
                        GoogleCalendarSync.init(getApplication());
                    }
                    // Sync stays on until the reverse transaction succeeds. On success the flag,
                    // the account, the credential's account name and the calendar choices are all
                    // cleared; on error the switch is put back on with its handler disabled.
                    ReverseGoogleSyncTransaction reverseGoogleSyncTransaction = new ReverseGoogleSyncTransaction(GoogleCalendarSyncActivity.this, GoogleCalendarSync.instance.calendarService) {
                        @Override
                        public void onSuccess() {
                            GoogleCalendarSync.log("goggle sync reverse successful");
                            setSyncOn(buttonView.getContext(), false);
                            removeSelectedAccount(GoogleCalendarSyncActivity.this);
                            credential.setSelectedAccountName("");
                            updateLayoutVisibility(GoogleCalendarSyncActivity.this);
                            clearSyncPrefs();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            syncListener.enabled = false;
                            syncSwitch.setChecked(true);
                            syncListener.enabled = true;
                            updateLayoutVisibility(GoogleCalendarSyncActivity.this);
                        }
                    };
                    // onStart runs on the calling thread before the transaction is handed to the
                    // manager.
                    reverseGoogleSyncTransaction.onStart();
                    TransactionManager.instance.submit(reverseGoogleSyncTransaction);
                }
            }
        });
        toCalendarView = (TextView) findView(R.id.to_calendar);
        fromCalendarsView = (TextView) findView(R.id.from_calendars);
        layout = (ViewGroup) findView(R.id.layout);
        policyView = (TextView) findView(R.id.policy);
        new TextLinkHelper(this).setLink(policyView, getString(R.string.calendar_sync_policy_label), new TaskRunnable(this, 25));
        // The calendar settings are shown only while sync is on.
        layout.setVisibility(syncSwitch.isChecked() ? View.VISIBLE : View.GONE);
        // The credential must exist before loadCalendars and any account step, since ensureAccount
        // and testRequest read it.
        credential = GoogleAccountCredential.usingOAuth2(this, GoogleCalendarSync.SCOPES);

        // Adds a green link to the action bar as a custom view while the pro offer is visible; the
        // link and color spans cover the whole label.
        if (ProManager.instance.isProOfferVisible()) {
            ActionBar actionBar = getActionBar();
            FontedTextView proView = new FontedTextView(this);
            SpannableString proText = new SpannableString(getString(R.string.profile_pro_version));
            proText.setSpan(new ActivityLinkSpan(this), 0, proText.length(), 0);
            proText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), 0, proText.length(), 0);
            proView.setText(proText);
            proView.setMovementMethod(LinkMovementMethod.getInstance());
            proView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT));
            proView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            proView.setTextColor(getResources().getColor(R.color.main_green));
            proView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
            actionBar.setCustomView(proView);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        // Loading starts right away, so a master who already has sync set up sees the calendar
        // names without any further step.
        permissionRequest.requestIfNeeded(this);
        loadCalendars();
    }

    public static void setIgnoreWholeDay(Context context, boolean value) {
        context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean(prefKey("GoogleCalendarSyncActivity.KEY_GOOGLE_SYNC_IGNORE_WHOLE_DAY_EVENT"), value).commit();
    }

    public static void updateLayoutVisibility(GoogleCalendarSyncActivity inst) {
        inst.layout.setVisibility(inst.syncSwitch.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * Nothing is shown once the screen is finishing, since a dialog would then have no live
     * window. The button in the custom view gets the consent intent and the dialog, while the
     * positive button labeled cancel only runs DialogClickListener.FIRST_ACTION.
     */
    public static void showAuthDialog(GoogleCalendarSyncActivity inst, final Intent intent) {
        if (!inst.isFinishing()) {
            View view = inst.getLayoutInflater().inflate(R.layout.view_google_auth_button, null);
            final AlertDialog dialog = new AlertDialog.Builder(inst, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(R.string.calendar_sync_auth_title)
                    .setMessage(R.string.calendar_sync_auth_text)
                    .setView(view)
                    .setPositiveButton(R.string.cancel, DialogClickListener.FIRST_ACTION)
                    .show();
            view.findViewById(R.id.button).setOnClickListener(new MultiActionClickListener(inst, intent, dialog, 0));
        }
    }

    public static void removeSelectedAccount(Context context) {
        context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE)
                .edit()
                .remove(prefKey("GoogleCalendarSyncActivity.KEY_GOOGLE_ACCOUNT_SELECTED"))
                .commit();
    }

    /**
     * Returns an empty string, not null, when no account has been saved.
     */
    public static String getSelectedAccount(Context context) {
        return context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE)
                .getString(prefKey("GoogleCalendarSyncActivity.KEY_GOOGLE_ACCOUNT_SELECTED"), "");
    }

    public static boolean isSyncOn(Context context) {
        return context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE)
                .getBoolean(prefKey("GoogleCalendarSyncActivity.KEY_GOOGLE_SYNC_ON"), false);
    }

    /**
     * value is unboxed for putBoolean, so a null Boolean would throw a NullPointerException.
     */
    public static void setSyncOn(Context context, Boolean value) {
        context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE)
                .edit()
                .putBoolean(prefKey("GoogleCalendarSyncActivity.KEY_GOOGLE_SYNC_ON"), value)
                .commit();
    }

    /**
     * Returns false for any status other than SUCCESS; when the user can resolve the problem, an
     * error dialog with request code 0 is shown, and its result comes back to onActivityResult
     * case 0.
     */
    public final boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (connectionStatusCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
                apiAvailability.getErrorDialog(GoogleCalendarSyncActivity.this, connectionStatusCode, 0).show();
            }
            return false;
        }
        return true;
    }

    public final void testRequest() {
        GoogleCalendarSync.log("trying request... ");
        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        // The new service replaces any earlier one, so later calendar loads use the account now
        // held by the credential.
        calendarService = new Calendar
                .Builder(transport, jsonFactory, credential)
                .setApplicationName(getString(R.string.app_name))
                .build();

        Observable providerEvent = Observable.create(
                new Observable.OnSubscribe() {
                    @Override
                    public void call(Object observer) {
                        Observer subscriber = (Subscriber) observer;
                        Events call = null;
                        try {
                            // Asks for at most one upcoming event from the primary calendar, only
                            // to see whether the account has access; ordering by startTime
                            // requires singleEvents to be true in the Calendar API.
                            call = calendarService.events().list("primary")
                                    .setMaxResults(1)
                                    .setTimeMin(new DateTime(new Date()))
                                    .setOrderBy("startTime")
                                    .setSingleEvents(true)
                                    .execute();
                        } catch (IOException e) {
                            subscriber.onError(e);
                            subscriber.onCompleted();
                            return;
                        }
                        subscriber.onNext(call);
                        subscriber.onCompleted();
                    }
                });

        providerEvent.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onError(Throwable e) {
                        GoogleCalendarSync.log("error while test request");
                        GoogleCalendarSync.logError(e);
                        // Play Services errors and consent errors each get their own prompt. Every
                        // error then turns sync off in the preferences and on the switch, with its
                        // handler disabled.
                        if (e instanceof GooglePlayServicesAvailabilityIOException) {
                            GoogleCalendarSync.log("GooglePlayServicesAvailability error");
                            PlayServicesErrorRunnable runnable = new PlayServicesErrorRunnable(
                                    GoogleCalendarSyncActivity.this, ((GooglePlayServicesAvailabilityIOException) e).getConnectionStatusCode());
                            GoogleCalendarSyncActivity.this.runOnUiThread(runnable);
                        } else if (e instanceof UserRecoverableAuthIOException) {
                            GoogleCalendarSync.log("UserRecoverableAuthIOException error");
                            showAuthDialog(GoogleCalendarSyncActivity.this, ((UserRecoverableAuthIOException) e).getIntent());
                        }
                        setSyncOn(GoogleCalendarSyncActivity.this, false);
                        syncListener.enabled = false;
                        syncSwitch.setChecked(false);
                        syncListener.enabled = true;
                        // A JSON error response still means the service was reached, so the
                        // calendar list is loaded anyway.
                        if (e instanceof GoogleJsonResponseException) {
                            loadCalendars();
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(Object events) {
                        // The returned events are not used; any successful response marks sync on,
                        // shows the settings and loads the calendars.
                        setSyncOn(GoogleCalendarSyncActivity.this, true);
                        updateLayoutVisibility(GoogleCalendarSyncActivity.this);
                        loadCalendars();
                    }
                });

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Going through onBackPressed means the home button also schedules a sync when the switch
        // is on.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    // Lets the screen change a switch without reacting to its own change.
    public abstract class CheckedListener implements CompoundButton.OnCheckedChangeListener {

        /** The screen the switch belongs to (TaskRunnable case 12 reads it). */
        public final GoogleCalendarSyncActivity activity = GoogleCalendarSyncActivity.this;

        /**
         * While false, changes made to the switch, in code or by the user, do not reach onChanged;
         * set it back to true at once so later taps are handled.
         */
        public boolean enabled = true;

        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (enabled)
                onChanged(buttonView, isChecked);
        }

        public abstract void onChanged(CompoundButton buttonView, boolean isChecked);

    }

}
