/*
 * Keeps the app's sessions and the Google Calendar events of one selected account in step.
 * Construction sets up the OAuth credential and the Calendar API client. When calendar write
 * permission is granted, it also registers a content observer whose changes call scheduleSync.
 * scheduleSync debounces by reposting startSyncTask five seconds ahead, and that task submits a
 * MainSyncTransaction unless syncInProgress is set. The transaction fetches Google and app events
 * from today for 182 days, asks SyncInstructionsGenerator for instructions and runs them through
 * SyncCommandProcessor, recording each touched day in pendingDates for onFinish to invalidate in
 * EventCache. pushEvent and deleteEvent act on single events outside that cycle.
 */
package app.calendarsync2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.EventAttendee;
import com.google.api.services.calendar.model.Events;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.util2.AppUtils;
import app.util2.EventCache;

import app.api.callbacks.SalonRepository;
import app.calendarsync.DispatchingAction;
import app.convert.ItemFunctions;
import app.feature.HandlerHolder;
import app.filter.DispatchFunction;
import app.rx.Consumer;
import app.task.TransactionManager;
import app.task.TransactionTask;

import retrofit.RetrofitError;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.SyncAction;
import ru.dalvetix.screens.GoogleCalendarSyncActivity;

import logging.AppLog;

public final class GoogleCalendarSync {
    /**
     * Read-only access to the calendar list plus access to events the account owns; passed to the
     * credential in the constructor.
     */
    public static final List<String> SCOPES = Arrays.asList(new String[]{"https://www.googleapis.com/auth/calendar.calendarlist.readonly", "https://www.googleapis.com/auth/calendar.events.owned"});
    /**
     * Assigned by init, which replaces it with a new object on each call.
     */
    public static GoogleCalendarSync instance;
    /**
     * Keeps the account-deactivated dialog to at most one attempt per instance.
     */
    public boolean accountMissingNotified = false;
    public GoogleAccountCredential credential;
    public Context context;
    /**
     * Stays null when no account is selected, and then no observer is registered.
     */
    public Uri eventsUri = null;
    public Handler handler;
    /**
     * Built only when an account is selected. canSync is false while no account name is set, which
     * guards its use in deleteEvent and in the sync.
     */
    public Calendar calendarService;
    // days touched by the last sync, invalidated in the event cache when it finishes
    public volatile Set<Date> pendingDates = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one. With no saved account, only the credential and handler are set up.
     */
    public GoogleCalendarSync(Context context) {
        log("GoogleCalendarSync init");
        this.context = context;
        this.handler = new Handler();
        this.credential = GoogleAccountCredential.usingOAuth2(context, SCOPES);
        String accountName = GoogleCalendarSyncActivity.getSelectedAccount(context);
        log("GoogleCalendarSync init account=" + accountName);
        if (!TextUtils.isEmpty(accountName)) {
            this.credential.setSelectedAccountName(accountName);
            // The sync-adapter flag and the account name and type limit the observed URI to that
            // Google account's calendar events.
            this.eventsUri = Uri.parse("content://com.android.calendar/events").buildUpon().appendQueryParameter("caller_is_syncadapter", "true").appendQueryParameter("account_name", accountName).appendQueryParameter("account_type", "com.google").build();
            this.calendarService = new Calendar.Builder(AndroidHttp.newCompatibleTransport(), JacksonFactory.getDefaultInstance(), this.credential).setApplicationName(context.getString(R.string.app_name)).build();
            // 0 is PackageManager.PERMISSION_GRANTED. Without write permission no observer is
            // registered, so calendar changes do not schedule a sync.
            if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_CALENDAR") == 0) {
                context.getContentResolver().registerContentObserver(this.eventsUri, true, new ContentObserver(this.handler) {
                    @Override
                    public final void onChange(boolean selfChange) {
                        super.onChange(selfChange);
                    }

                    @Override
                    public final void onChange(boolean selfChange, Uri uri) {
                        super.onChange(selfChange, uri);
                        GoogleCalendarSync.this.scheduleSync();
                    }
                });
            }
        }
    }

    /**
     * Requires SalonApp.instance to be set; otherwise requireNonNull throws before any instance is
     * made.
     */
    public static void init(Context context) {
        Objects.requireNonNull(SalonApp.instance);
        instance = new GoogleCalendarSync(context);
    }

    public static void log(String str) {
        AppLog.logger.debug("GoogleCalendarSync", str);
    }

    public static void logError(Throwable th) {
        AppLog.logger.error(th);
    }

    /**
     * Returns without scheduling while HandlerHolder is ready or transaction 3645 is pending. If
     * sync is on but the credential has no account, it tries once to show a non-cancellable dialog
     * whose button goes to SyncDisableListener, and schedules nothing. The flag is set before the
     * activity check, so if no live activity exists at that moment the dialog is not retried.
     * Otherwise, when canSync holds, any queued start is removed before reposting, so only the
     * last call in a five-second window starts a sync.
     */
    public final void scheduleSync() {
        // Creates the shared HandlerHolder on first use so the ready check never reads null.
        if (HandlerHolder.instance == null) {
            HandlerHolder.instance = new HandlerHolder();
        }
        if (HandlerHolder.instance.ready || TransactionManager.instance.isPending(3645)) return;
        if (GoogleCalendarSyncActivity.isSyncOn(this.context) && TextUtils.isEmpty(this.credential.getSelectedAccountName())) {
            if (this.accountMissingNotified) return;
            this.accountMissingNotified = true;
            String accountName = GoogleCalendarSyncActivity.getSelectedAccount(this.context);
            Activity activity = SalonApp.instance.currentActivity;
            if (activity == null || activity.isFinishing()) return;
            new AlertDialog.Builder(SalonApp.instance.currentActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(R.string.profile_google_calendar_sync).setMessage(this.context.getString(R.string.profile_google_calendar_account_deactivated, accountName)).setCancelable(false).setNeutralButton(android.R.string.ok, new SyncDisableListener(this)).show();
            return;
        }
        if (!canSync()) return;
        this.handler.removeCallbacks(this.startSyncTask);
        this.handler.postDelayed(this.startSyncTask, 5000);
    }

    /**
     * Prevents submitting a second MainSyncTransaction while one is queued or running.
     * startSyncTask and onStart set it, and onError and onFinish clear it.
     */
    public volatile boolean syncInProgress = false;

    /**
     * True only when an account is selected, a current master exists, sync is switched on in
     * settings and the repository holds a non-empty session key.
     */
    public final boolean canSync() {
        return !TextUtils.isEmpty(this.credential.getSelectedAccountName()) && GlobalData.getInstance().getCurrentMaster() != null && GoogleCalendarSyncActivity.isSyncOn(this.context) && !TextUtils.isEmpty(SalonRepository.getInstance().getSessionKey());
    }

    /**
     * Does nothing when canSync is false. Otherwise it makes a blocking API call by the stored
     * calendar and Google event ids, so it must run off the main thread, and API failures surface
     * as IOException.
     */
    public final void deleteEvent(Event event) throws IOException {
        if (canSync()) {
            this.calendarService.events().delete(event.getCalendarId(), event.getGoogleEventId()).execute();
        }
    }

    /**
     * When sync is possible, a SyncAction for the event runs through AppUtils.runAsync with the
     * given success and error callbacks. Otherwise the success callback runs at once on the
     * caller's thread, so callers continue the same way in both cases.
     */
    public final void pushEvent(Event event, Runnable runnable, Consumer<Throwable> consumer) {
        if (canSync()) {
            AppUtils.runAsync(new SyncAction(this, event), runnable, consumer);
        } else {
            runnable.run();
        }
    }

    /**
     * Runs on the handler after the debounce delay. Setting syncInProgress before submit keeps a
     * later post from queuing another transaction before onStart runs.
     */
    public Runnable startSyncTask = new Runnable() {
        @Override
        public final void run() {
            log("GoogleCalendarSync startSyncRunnable inProgress=" + Boolean.toString(syncInProgress));
            if (!syncInProgress) {
                syncInProgress = true;
                TransactionManager.instance.submit(new MainSyncTransaction());
            }
        }
    };

    public final class MainSyncTransaction extends TransactionTask {
        @Override
        public final int getTransactionId() {
            return 4872;
        }

        @Override
        public final void onStart() {
            GoogleCalendarSync.this.syncInProgress = true;
        }

        @Override
        public final void execute() {
            log("MainSyncTransaction execution");
            // The same check is repeated just before processing, so a change in account, settings
            // or transaction 6788 during the network fetches still stops the run before anything
            // is written.
            if (!canSync() || TransactionManager.instance.isPending(6788) || TransactionManager.instance.isActive(6788)) {
                log("MainSyncTransaction aborted: !canOperate");
                return;
            }
            try {
                // The window starts at today's midnight, so events earlier today are included, and
                // ends 182 days later.
                java.util.Calendar startOfDay = AppUtils.startOfDay(java.util.Calendar.getInstance());
                java.util.Calendar calendar = java.util.Calendar.getInstance();
                Date time = startOfDay.getTime();
                calendar.setTimeInMillis(startOfDay.getTimeInMillis());

                // sync window: roughly half a year ahead
                calendar.add(java.util.Calendar.DAY_OF_YEAR, 182);
                Date time2 = calendar.getTime();
                ArrayList<CalendarEvent> fetchEvents = fetchEvents(time, time2);
                SharedPreferences sharedPreferences = GoogleCalendarSync.this.context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
                // Whole-day events are dropped unless the user has switched this preference off; a
                // missing key counts as on.
                if (sharedPreferences.getBoolean(GoogleCalendarSyncActivity.prefKey("GoogleCalendarSyncActivity.KEY_GOOGLE_SYNC_IGNORE_WHOLE_DAY_EVENT"), true)) {
                    fetchEvents = AppUtils.filterList(fetchEvents, DispatchFunction.NOT_ALL_DAY);
                }
                log("MainSyncTransaction: calendar events: " + fetchEvents.size());
                ArrayList<Event> eventsForPeriod = SalonRepository.getInstance().getEventsForPeriod(time, time2);
                // A null result is turned into an IOException so the catch below treats it like a
                // network failure and skips crash reporting.
                if (eventsForPeriod == null) {
                    throw new IOException("failed loading beautybook events");
                }
                ArrayList<Event> filterList = AppUtils.filterList(eventsForPeriod, ItemFunctions.activeCalendarEvent);
                log("MainSyncTransaction: beautybook events: " + filterList.size());
                // Takes the active app events, the fetched Google events and the full unfiltered
                // app list, in that order.
                ArrayList<SyncInstructionsGenerator.SyncInstruction> generateInstructions = new SyncInstructionsGenerator().generateInstructions(filterList, fetchEvents, eventsForPeriod);
                log("MainSyncTransaction: instructions to execute: " + generateInstructions.size());
                for (SyncInstructionsGenerator.SyncInstruction syncInstruction : generateInstructions) {
                    // An instruction without a Google event is recorded under the app event's
                    // date; otherwise the Google event's start day is used.
                    GoogleCalendarSync.this.pendingDates.add(syncInstruction.calendarEvent == null ? syncInstruction.event.date : syncInstruction.calendarEvent.getStartDay());
                }
                SyncCommandProcessor syncCommandProcessor = new SyncCommandProcessor(GoogleCalendarSync.this.calendarService);
                if (!canSync() || TransactionManager.instance.isPending(6788) || TransactionManager.instance.isActive(6788)) {
                    log("MainSyncTransaction aborted: !canOperate");
                    return;
                }
                syncCommandProcessor.processCommands(generateInstructions);
                log("MainSyncTransaction successfully finished");
            } catch (Exception e) {
                e.printStackTrace();
                if (!(e instanceof IOException) && !(e instanceof RetrofitError)) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                if (e instanceof GoogleJsonResponseException) {
                    int statusCode = ((GoogleJsonResponseException) e).getStatusCode();
                    if (statusCode == 404) {
                        GoogleCalendarSyncActivity.clearSyncPrefs();
                        Context context = SalonApp.instance;
                        AppUtils.showDialog(context, context.getString(R.string.profile_google_calendar_sync), SalonApp.instance.getString(R.string.calendar_sync_reset_calendars));
                    }
                }
            }
        }

        /**
         * Lists each selected calendar page by page and wraps each kept event in a CalendarEvent
         * tagged with its calendar id. An event that fails to convert is logged and skipped, so
         * one bad event does not stop the rest. API errors propagate to execute.
         */
        public final ArrayList<CalendarEvent> fetchEvents(Date date, Date date2) throws IOException {
            List<String> calendarIds = GoogleCalendarSyncActivity.getFromCalendarIds();
            log("Requesting calendars: " + AppUtils.join(calendarIds, ","));
            ArrayList<CalendarEvent> arrayList = new ArrayList<>();
            for (String str : calendarIds) {
                DateTime dateTime = new DateTime(date);
                DateTime dateTime2 = new DateTime(date2);
                String pageToken = null;
                do {
                // The Calendar API accepts orderBy startTime only with singleEvents true, which
                // also expands recurring events into separate instances.
                Events events = GoogleCalendarSync.this.calendarService.events().list(str).setTimeMin(dateTime).setTimeMax(dateTime2).setOrderBy("startTime").setSingleEvents(Boolean.TRUE).setPageToken(pageToken).execute();
                for (com.google.api.services.calendar.model.Event event : events.getItems()) {
                    // events created by someone else are only taken once accepted
                    if (!credential.getSelectedAccountName().equals(event.getCreator().getEmail())) {
                        boolean accepted = false;
                        if (event.getAttendees() != null) {
                            // The attendee comes from the DispatchingAction predicate. An event
                            // with no attendee list, or with no matching attendee, is skipped.
                            EventAttendee eventAttendee = AppUtils.findFirst(event.getAttendees(), new DispatchingAction(this, 5));
                            if (eventAttendee != null && "accepted".equals(eventAttendee.getResponseStatus())) {
                                accepted = true;
                            }
                        }
                        if (!accepted) {
                            continue;
                        }
                    }
                    try {
                        arrayList.add(new CalendarEvent(event, str));
                    } catch (Exception e) {
                        GoogleCalendarSync.log("Fail to parse calendar event");
                        GoogleCalendarSync.logError(e);
                    }
                }
                // The loop ends when a response carries no next page token.
                pageToken = events.getNextPageToken();
                } while (pageToken != null);
            }
            return arrayList;
        }

        @Override
        public final void onError(Throwable th) {
            GoogleCalendarSync.this.syncInProgress = false;
            if (!(th instanceof IOException)) {
                FirebaseCrashlytics.getInstance().recordException(th);
            }
        }

        @Override
        public final void onSuccess() {
        }

        @Override
        public final void onFinish() {
            GoogleCalendarSync.this.syncInProgress = false;
            for (Date invalidateDay : GoogleCalendarSync.this.pendingDates) {
                EventCache.getInstance().invalidateDay(invalidateDay);
            }
            GoogleCalendarSync.this.pendingDates.clear();
        }
    }
}
