/*
 * Starts the application process by setting up logging, optional Google services (Firebase,
 * Crashlytics, event tracking, analytics, Facebook), and then, only in the main process, the app's
 * local database and service singletons. onCreate runs in a fixed order: logger, Play-services
 * check, Crashlytics, the process check, a one-time schema repair on Salon3.db through raw SQLite,
 * ActiveAndroid startup, a 30-day maintenance pass, then the managers, fonts, image loader and SMS
 * and reminder components. The repair must run before ActiveAndroid opens the same file, and
 * ActiveAndroid must be up before the Update query that follows it. Secondary processes stop after
 * DateRangeStore is created, so they get none of the later singletons.
 */
package ru.dalvetix;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.TableInfo;
import com.activeandroid.query.Update;
import com.activeandroid.util.SQLiteUtils;
import com.facebook.FacebookSdk;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.analytics.Analytics;
import trust.ApiProvider;
import app.sms.notifications.SmsAutomationManager;
import app.calendarsync2.GoogleCalendarSync;
import app.connection.ConnectionManager;
import app.connection.ConnectivityChangeReceiver;
import app.core.DateRangeStore;
import app.handlers.CourseManager;
import logging.AppLog;
import logging.AppLogHolder;
import app.transition.DispatchFunction;
import app.reminder2.ReminderScheduler;
import ru.dalvetix.model.Master;
import app.schedulereminder.ScheduleReminderManager;
import sms.SmsGateway;
import sync2.ContactSynchronizer;
import tasks.TaskManager;
import app.template.SmsServiceConnector;
import app.task.TransactionManager;
import app.concurrent.EventTracker;
import tracking.TrackerProvider;
import fonts.AppTypefaces;
import app.util2.AppUtils;

import java.util.Iterator;
import java.util.List;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import androidx.multidex.MultiDexApplication;
import androidx.multidex.MultiDex;

public class SalonApp extends MultiDexApplication {
    public Activity currentActivity = null;
    /**
     * Assigned in onCreate right after super.onCreate(), so it is null until then.
     */
    public static SalonApp instance;

    @Override
    public final void onCreate() {

        // Created before super.onCreate() so that the logger exists before anything else in
        // startup runs.
        AppLog.instance = new AppLog(this);
        AppLog.instance.info("logger", "logger initialized: 2.73.6/1.0.30 release 01.11.24");
        super.onCreate();

        instance = this;
        // Passed to Crashlytics below: collection ends up true when Play services are available
        // and false otherwise.
        boolean setPersistenceEnabled = true;


        boolean enableGoogleServices = false;
        // The catch takes any Throwable, so a missing or broken Play services library leaves
        // enableGoogleServices false and startup goes on.
        try {
            enableGoogleServices = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
            if (enableGoogleServices) {
                FirebaseApp.initializeApp(this);
            }
        } catch (Throwable t) {
            // Google services are optional; continue without them
        }

        if (enableGoogleServices) {
            // Synchronizing on the shared tracker serializes init with any other thread that locks
            // the same object, and start runs after the lock is released.
            EventTracker tracker = TrackerProvider.get();
            synchronized (tracker) {
                tracker.init(this);
            }
            tracker.start(this);
        }



                // Crashlytics needs a FirebaseApp (made by Firebase's init provider or above); without
                // one (no Firebase in the process, e.g. on the JVM) there is nothing to configure.
                if (!FirebaseApp.getApps(this).isEmpty()) {
                    // This local name hides the static SalonApp.instance field for the rest of
                    // this block.
                    FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
                    if (enableGoogleServices) {
                        instance.setCrashlyticsCollectionEnabled(setPersistenceEnabled);
                    } else {
                        instance.setCrashlyticsCollectionEnabled(!setPersistenceEnabled);
                    }
                }
                // Runs in every process, because it comes before the main-process check.
                DateRangeStore.instance = new DateRangeStore(this);
                // Secondary processes return here, so they get no database, managers, fonts or
                // connectivity receiver.
                if (!isMainProcess()) {
                    return;
                }

                SharedPreferences prefs = getSharedPreferences("salon_preferences", MODE_PRIVATE);
                boolean isMigrateBefore = false;
                // The flag is committed synchronously before the repair starts, so the repair is
                // attempted only once per install, even when it fails partway through.
                if (!prefs.contains("KEY_ONCE_masterStatusesMigrationFix")) {
                    prefs.edit().putBoolean("KEY_ONCE_masterStatusesMigrationFix", true).commit();
                    isMigrateBefore = true;
                }
                if (isMigrateBefore) {
                    // one-time repair of the database schema
                    SQLiteDatabase db = null;
                    try {
                        // On API 24 and later this uses getDataDir(); on older versions it uses
                        // the parent of the files directory. Both point at the app's data folder,
                        // where the database lives under databases/. Flags 0 opens it read-write.
                        db = SQLiteDatabase.openDatabase((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getDataDir().getPath() : getFilesDir().getParent()) + "/databases/Salon3.db", null, 0);
                        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='EntityChanges';", null);
                        cursor.moveToFirst();
                        boolean isHasPrimaryKey = true;
                        // A count of zero means EntityChanges does not exist, and the column check
                        // is skipped.
                        boolean recreate = cursor.getCount() != 0;
                        cursor.close();
                        if (recreate) {
                            cursor = db.rawQuery("PRAGMA table_info(EntityChanges);", null);
                            cursor.moveToFirst();
                            boolean needDrop = true;

                            // A do-while is safe here because an existing table always has at
                            // least one row in its table_info result. Column 1 of that result
                            // holds the column name.
                            do {
                                if (cursor.getString(1).equals("ChangesId")) {
                                    // isHasPrimaryKey is always true, so needDrop becomes false
                                    // once a ChangesId column is found. The table is dropped only
                                    // when that column is missing.
                                    needDrop = !isHasPrimaryKey;
                                }

                            } while (cursor.moveToNext());

                            cursor.close();
                            if (needDrop) {


                                //recreate table
                                db.execSQL("DROP TABLE IF EXISTS EntityChanges");
                                // After the drop, a CREATE statement built by SQLiteUtils is run
                                // for each TableInfo the ActiveAndroid Cache returns. An exception
                                // from any of them ends the repair silently through the catch
                                // below.
                                Iterator it = Cache.getTableInfos().iterator();
                                while (it.hasNext()) {
                                    db.execSQL(SQLiteUtils.createTableDefinition((TableInfo) it.next()));
                                }
                            }
                        }
                    } catch (Exception e) {
                        // the repair is best effort
                    } finally {
                        // Closing here releases the file before the second connection and
                        // ActiveAndroid open it again.
                        if (db != null && db.isOpen()) {
                            db.close();
                        }
                    }

                    SQLiteDatabase db1 = null;
                    boolean added = false;
                    try {
                        db1 = SQLiteDatabase.openDatabase((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getDataDir().getPath() : getFilesDir().getParent()) + "/databases/Salon3.db", null, 0);
                        Cursor cursor = db1.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='Masters';", null);
                        cursor.moveToFirst();
                        // Everything that follows runs only when a Masters table exists. Otherwise
                        // the database is treated as not yet created and nothing is altered.
                        if (cursor.getCount() != 0) {
                            added = true;
                        }
                        cursor.close();
                        if (added) {
                            cursor = db1.rawQuery("PRAGMA table_info(Masters);", null);
                            cursor.moveToFirst();
                            boolean added2 = false;

                            do {
                                if (cursor.getString(1).equals("AccountBalance")) {
                                    added2 = true;
                                }
                            } while (cursor.moveToNext());
                            cursor.close();


                            // If Contacts does not exist, this cursor is empty and the column
                            // scan is skipped.
                            cursor = db1.rawQuery("PRAGMA table_info(Contacts);", null);
                            cursor.moveToFirst();
                            boolean added4 = false;

                            // The count check protects the do-while: table_info on a missing table
                            // returns no rows, and getString on an empty cursor would throw.
                            if (cursor.getCount() > 0) {
                                do {
                                    if (cursor.getString(1).equals("HasVaccinationCertificate")) {
                                        added4 = true;
                                    }
                                } while (cursor.moveToNext());
                            }
                            cursor.close();

                            // The three columns are added together, and only when AccountBalance
                            // is missing and the stored schema version is at least 78. If any
                            // ALTER fails, the rest are skipped and the stack trace is printed.
                            if (!added2 && db1.getVersion() >= 78) {
                                db1.execSQL("ALTER TABLE 'Masters' ADD COLUMN 'AccountBalance' TEXT;");
                                db1.execSQL("ALTER TABLE 'SMSNotification' ADD COLUMN 'NotificationType' TEXT;");
                                db1.execSQL("ALTER TABLE 'ReminderNotification' ADD COLUMN 'NotificationType' TEXT;");
                            }

                            // Checked on its own, so a database at version 79 or higher that
                            // already has AccountBalance can still gain this column.
                            if (!added4 && db1.getVersion() >= 79) {
                                db1.execSQL("ALTER TABLE 'Contacts' ADD COLUMN 'HasVaccinationCertificate' TEXT;");
                            }

                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    } finally {
                        if (db1 != null) {
                            db1.close();
                        }
                    }
                }


                try {
                    // If the database is locked, ActiveAndroid is disposed and initialized once
                    // more. A second lock exception is not caught and propagates out of onCreate.
                    ActiveAndroid.initialize(this);
                } catch (SQLiteDatabaseLockedException ex) {
                    ActiveAndroid.dispose();
                    ActiveAndroid.initialize(this);
                }
                if (isMigrateBefore) {
                    int currentUserId = getSharedPreferences("salon_preferences", MODE_PRIVATE).getInt("current_user_id", -1);
                    // The default of -1 means no user is stored, in which case nothing is reset.
                    // Otherwise that Master's SmsSettings and NotificationSettings are set to
                    // NULL.
                    if (currentUserId > 0) {
                        new Update(Master.class).set("SmsSettings=NULL,NotificationSettings=NULL").where("MasterId=?", Integer.valueOf(currentUserId)).execute();
                    }
                }
                SharedPreferences preferences2 = getSharedPreferences("salon_preferences", MODE_PRIVATE);
                // A missing key reads as 0, so the first launch always counts as overdue.
                long lastMaintain = preferences2.getLong("DBMaintainer.LAST_TIME_KEY", 0);
                long currentTime = System.currentTimeMillis();

                // database maintenance at most once per 30 days
                if (Math.abs(lastMaintain - currentTime) > 2592000000L) {
                    // The timestamp is saved before the maintenance call, so a failing run is
                    // still not retried until another 30 days pass.
                    preferences2.edit().putLong("DBMaintainer.LAST_TIME_KEY", System.currentTimeMillis()).commit();
                    AppUtils.runDbMaintenance(DispatchFunction.oldRecordsCleaner, null, null);
                }


                // ConnectionManager and ContactSynchronizer are replaced on every onCreate, while
                // ReminderScheduler is created only when no instance is present yet.
                ConnectionManager.instance = new ConnectionManager(this);
                ContactSynchronizer.instance = new ContactSynchronizer();
                if (ReminderScheduler.instance == null) {
                    ReminderScheduler.instance = new ReminderScheduler(this);
                }


                AppLogHolder.instance = new AppLogHolder(this);
                AppLogHolder.instance.event("event logger", "event logger initialized.");

                ApiProvider.init();

                GoogleCalendarSync.init(this);
                if (TransactionManager.instance == null) {
                    TransactionManager.instance = new TransactionManager();
                }

                // The flag is set before the Analytics object is constructed, so the constructor
                // already sees whether Google services are enabled.
                Analytics.enabled = enableGoogleServices;
                Analytics.instance = new Analytics(this);
                if (enableGoogleServices) {
                    FacebookSdk.sdkInitialize(this);
                }

                // Default configuration: executors, the "uil-images" disk cache, a memory cache of an
                // eighth of the heap. Only the first configuration takes effect; a later call keeps
                // the old one and just logs, so reconfiguring requires destroy first.
                ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
                if (enableGoogleServices) {
                    FirebaseAnalytics.getInstance(this);
                }
                CourseManager.INSTANCE = new CourseManager(this);

                // Each typeface is loaded from assets only while its static field is still null,
                // so any value already set is kept.
                if (AppTypefaces.thin == null) {
                    AppTypefaces.thin = Typeface.createFromAsset(getAssets(), "fonts/SF-Pro-Display-Thin.otf");
                }
                if (AppTypefaces.regular == null) {
                    AppTypefaces.regular = Typeface.createFromAsset(getAssets(), "fonts/SF-Pro-Display-Regular.otf");
                }
                if (AppTypefaces.lightItalic == null) {
                    AppTypefaces.lightItalic = Typeface.createFromAsset(getAssets(), "fonts/SF-Pro-Display-LightItalic.otf");
                }
                if (AppTypefaces.gilroyBold == null) {
                    AppTypefaces.gilroyBold = Typeface.createFromAsset(getAssets(), "fonts/Gilroy-Bold.ttf");
                }
                if (AppTypefaces.gilroyHeavy == null) {
                    AppTypefaces.gilroyHeavy = Typeface.createFromAsset(getAssets(), "fonts/Gilroy-Heavy.ttf");
                }
                if (AppTypefaces.gilroyMedium == null) {
                    AppTypefaces.gilroyMedium = Typeface.createFromAsset(getAssets(), "fonts/Gilroy-Medium.ttf");
                }
                if (AppTypefaces.gilroyLight == null) {
                    AppTypefaces.gilroyLight = Typeface.createFromAsset(getAssets(), "fonts/Gilroy-Light.ttf");
                }


                TaskManager.instance = new TaskManager(this);
                SmsServiceConnector.instance = new SmsServiceConnector(this);
                SmsGateway.instance = new SmsGateway(this);
                if (SmsAutomationManager.instance == null) {
                    SmsAutomationManager.instance = new SmsAutomationManager(this);
                }
                // Called after TaskManager, the SMS components and the reminder scheduler all
                // exist, so the reschedule is posted with the whole service layer already in
                // place.
                ReminderScheduler.instance.postRescheduleTask();
                ScheduleReminderManager.instance = new ScheduleReminderManager(this);


                // The tracker is initialized and started a second time here, this time after every
                // main-process component has been created.
                if (enableGoogleServices) {
                    EventTracker tracker = TrackerProvider.get();
                    synchronized (tracker) {
                        tracker.init(this);
                    }
                    tracker.start(this);
                }


        // Only the main process reaches this point, so the connectivity receiver is registered
        // once per app run. It listens to the CONNECTIVITY_CHANGE broadcast.
        this.registerReceiver(new ConnectivityChangeReceiver(), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

    }



    @Override
    public final void onLowMemory() {
        // Universal Image Loader throws if clearMemoryCache is called before init, so the isInited
        // guard avoids that in a process that returned early.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
        super.onLowMemory();
    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext, before onCreate, so classes from secondary
        // dex files can be loaded during startup.
        MultiDex.install(this);
    }

    /**
     * Returns true when this process's name is empty or not found, or when it equals ru.dalvetix or
     * ru.dalvetix.stage. A null process list also counts as the main process.
     */
    public final boolean isMainProcess() {
        String str = "";
        int pid = android.os.Process.myPid();
        // "activity" is the value of Context.ACTIVITY_SERVICE. The list can come back null, in
        // which case str stays empty.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = ((ActivityManager) getSystemService("activity")).getRunningAppProcesses();
        if (appProcesses != null) {
            // The loop stops at the first entry whose pid matches this process. If no entry
            // matches, str stays empty and the final return reports true.
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.pid == pid) {
                    str = appProcess.processName;
                    return TextUtils.isEmpty(str) || str.equals("ru.dalvetix") || str.equals("ru.dalvetix.stage");
                }
            }
        }
        return TextUtils.isEmpty(str) || str.equals("ru.dalvetix") || str.equals("ru.dalvetix.stage");
    }
}
