/*
 * Keeps app-wide session state in one shared instance: the selected day, the Monday that starts
 * its week, the current user held in a BehaviorSubject, the chosen employee saved per user in the
 * "salon_preferences" store, and a time-sync flag. The current user comes from the subject. If the
 * subject has no usable value, the user is looked up from the stored "current_user_id". The
 * employee preference key is built from that user's id, so employee lookups depend on the user
 * being known. Changing the user clears the cached employee, so it is reloaded under the new
 * user's key.
 */
package ru.dalvetix.model;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.core.DateRangeStore;
import app.data.SalonQueries;
import app.bradavel.BradaVelManager;
import app.util2.AppUtils;

import ru.dalvetix.SalonApp;

import schedule2.MasterFilter;

import de.greenrobot.event.EventBus;
import rx.subjects.BehaviorSubject;
public final class GlobalData {
    private static GlobalData mInstance = null;
    private Calendar mCalendar;
    private int mScrollPosition = 0;
    private Calendar mWeekStart;
    private Location mCurrentLocation;
    private BehaviorSubject<User> currentUser = BehaviorSubject.create();
    private BehaviorSubject<BigDecimal> currentBonusPoints = BehaviorSubject.create();
    private boolean isTimeSynced = false;
    private Master currentEmployee;
    private static final String PREFS_CURRENT_EMPLOYEE = "CURRENT_EMPLOYEE";
    private static final String PREFS_IS_CHAT_ENABLED = "PREFS_IS_CHAT_ENABLED";
    private Boolean isChatDisabled;

    /**
     * Returns a clone, so callers cannot move the stored week start by changing the result;
     * getCalendar does the same for the selected day.
     */
    public final Calendar getWeekStart() {
        return (Calendar) this.mWeekStart.clone();
    }

    public final Calendar getCalendar() {
        return (Calendar) this.mCalendar.clone();
    }

    /**
     * Appends the user id so each user keeps a separate employee choice, e.g. user 42 gives
     * "CURRENT_EMPLOYEE42"; with no user the bare key is used.
     */
    public final String getEmployeePrefsKey() {
        User user = getCurrentUser();
        if (user == null) {
            return PREFS_CURRENT_EMPLOYEE;
        }
        return PREFS_CURRENT_EMPLOYEE + user.getUserId();
    }

    /**
     * Starts from today's normalized date and walks a copy back one day at a time until it reaches
     * a Monday, e.g. a Thursday steps back three days and a Monday takes no steps.
     */
    public final void initCalendar() {
        this.mCalendar = AppUtils.normalize(DateRangeStore.instance.newCalendar());
        int valCalendar = this.mCalendar.get(Calendar.DAY_OF_WEEK);
        this.mWeekStart = (Calendar) this.mCalendar.clone();

        // sets first week date to monday
        while (true) {
            if (this.mWeekStart.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                break;
            }
            this.mWeekStart.add(Calendar.DATE, -1);
        }
    }

    public final void setScrollPosition(int scrollPosition) {
        this.mScrollPosition = scrollPosition;
    }

    /**
     * The weekday is read from the old selected date before that date is replaced, then set within
     * the new week, so paging by weeks keeps the same weekday selected; mCalendar must already be
     * set, which the constructor ensures.
     */
    public final void setWeekStart(Calendar weekStart) {
        this.mWeekStart = (Calendar) weekStart.clone();

        int newDateDay = this.mCalendar.get(Calendar.DAY_OF_WEEK);
        this.mCalendar = (Calendar) weekStart.clone();
        this.mCalendar.set(Calendar.DAY_OF_WEEK, newDateDay);
    }

    /**
     * Selects the given date after normalizing it and recomputes the week start with the same walk
     * back to Monday as initCalendar.
     */
    public final void setCalendar(Calendar calendar) {
        this.mCalendar = AppUtils.normalize(calendar);
        this.mWeekStart = (Calendar) this.mCalendar.clone();
        // sets first week date to monday
        while (true) {
            if (this.mWeekStart.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                break;
            } else {
                this.mWeekStart.add(Calendar.DATE, -1);
            }
        }
    }

    public Location getCurrentLocation() {
        return this.mCurrentLocation;
    }

    /**
     * Location counts as disabled while the app holds neither location permission.
     */
    public boolean isLocationDisabled() {
        Context context = SalonApp.instance;
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static GlobalData getInstance() {
        if (mInstance == null) {
            mInstance = new GlobalData();
        }
        return mInstance;
    }

    public GlobalData() {
        initCalendar();
    }

    public final Date getDate() {
        if (mCalendar == null) return null;
        return mCalendar.getTime();
    }

    /**
     * A missing preference counts as enabled.
     */
    public boolean isChatEnabled(Context context) {
        return context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE)
                .getBoolean(PREFS_IS_CHAT_ENABLED, true);
    }

    public boolean isTimeSynced() {
        return isTimeSynced;

    }

    public void setTimeSynced(boolean timeSynced) {
        isTimeSynced = timeSynced;
    }

    /**
     * Publishes the master as the current user but, unlike setCurrentUser, keeps the cached
     * employee.
     */
    public synchronized void setCurrentMaster(Master currentMaster) {
        currentUser.onNext(currentMaster);
    }

    public Master getEmployee() {
        return resolveCurrentEmployee(false);
    }

    /**
     * Without returnEvenNotPaid, a user lacking the "can_be_employer" feature always gets the
     * current master. Otherwise the employee is loaded from preferences on first use. A loaded
     * employee with the master's own id yields the master object itself. If nothing could be
     * loaded, the current master is the fallback.
     */
    public Master resolveCurrentEmployee(boolean returnEvenNotPaid) {
        // quick exit getter
        if (!returnEvenNotPaid
                && !BradaVelManager.isFeatureAllowed(SalonApp.instance, "can_be_employer")) {
            return getCurrentMaster();
        }

        if (currentEmployee == null) {
            loadCurrentEmployee();
        }

        if (currentEmployee != null
                && currentEmployee.id == getCurrentMaster().id) {
            // one user is used
            return getCurrentMaster();
        }

        return currentEmployee != null ? currentEmployee : getInstance().getCurrentMaster();
    }

    /**
     * Does nothing while no user is known, because the preference key depends on that user. Null
     * clears both the cached and the stored employee. A different object is cached, its id is
     * stored, and a MasterFilter holding only that master is posted on the default EventBus.
     * Passing the instance that is already cached changes nothing and posts no event.
     */
    public void setCurrentEmployee(Master master) {
        User currentUser = getCurrentUser();
        if(currentUser == null) return;

        if (master == null) {
            currentEmployee = null;
            String key = getEmployeePrefsKey();
            SharedPreferences preferences = SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
            preferences.edit().remove(key).apply();
            return;
        }

        if (currentEmployee != master) {
            currentEmployee = master;
            String key = getEmployeePrefsKey();
            SharedPreferences preferences = SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
            preferences.edit().putInt(key, currentEmployee.id).apply();

            ArrayList<Master> sample = new ArrayList<>();
            sample.add(master);
            EventBus.getDefault().post(new MasterFilter(sample));
        }
    }


    /**
     * -1 marks no stored choice. With no choice, no user, or a stored id equal to the user's own
     * id, the current master stands in as employee. Any other id is looked up through SalonQueries
     * and the result is cached as returned.
     */
    public Master loadCurrentEmployee() {
        String key = getEmployeePrefsKey();
        SharedPreferences preferences = SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
        int id = preferences.getInt(key, -1);

        if (id == -1
                || getCurrentUser() == null
                || id == getCurrentUser().getUserId()) {
            // one user is used
            currentEmployee = getCurrentMaster();
        } else {
            currentEmployee = SalonQueries.getMasterById(id);
        }

        return currentEmployee;
    }

    public BehaviorSubject<User> getCurrentUserHolder() {
        return currentUser;
    }

    /**
     * A found user is published, so later calls are served from the subject; if the lookup of the
     * stored id (default -1) yields null, the subject is left as it was.
     */
    public User getCurrentUser() {
        // the holder has a value only if its latest state is neither empty, an error nor completion
        boolean hasValue = currentUser.hasValue();
        if (!hasValue || currentUser.getValue() == null) {
            SharedPreferences sharedPreferences = SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
            final int currentUserId = sharedPreferences.getInt("current_user_id", -1);
            User master = SalonQueries.getMasterById(currentUserId);
            if (master != null) {
                currentUser.onNext(master);
            }
        }
        return currentUser.getValue();
    }

    /**
     * The employee is cleared before publishing, so subscribers that resolve the employee in
     * response load it under the new user's key rather than reuse the previous user's choice.
     */
    public void setCurrentUser(User currentUser) {
        currentEmployee = null;
        this.currentUser.onNext(currentUser);
    }

    /**
     * Throws ClassCastException if the current user is not a Master; a null user yields null.
     */
    public Master getCurrentMaster() {
        return (Master) getCurrentUser();
    }

}
