package app.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Usage events of the app. They go to Firebase Analytics when Google services are enabled and
 * Firebase is initialised; otherwise they are only written to the log.
 */
public final class Analytics {
    private static final String TAG = "Analytics";

    /** Set by the application at start. */
    public static Analytics instance;
    /** Whether Google services (and so Firebase) may be used; set by the application. */
    public static boolean enabled;

    public final Context context;

    public Analytics(Context context) {
        this.context = context;
    }

    /** Sends an event with an optional value. */
    public void logEvent(String name, String value) {
        Bundle params = new Bundle();
        if (value != null) {
            params.putString(FirebaseAnalytics.Param.VALUE, value);
        }
        if (enabled && !FirebaseApp.getApps(context).isEmpty()) {
            FirebaseAnalytics.getInstance(context).logEvent(name, params);
        } else {
            Log.d(TAG, value == null ? name : name + ": " + value);
        }
    }

    /** A screen was shown; the screen is named by its class. */
    public void sendScreenEvent(Object screen) {
        String name = screen.getClass().getSimpleName();
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, name);
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, name);
        if (enabled && !FirebaseApp.getApps(context).isEmpty()) {
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
        } else {
            Log.d(TAG, FirebaseAnalytics.Event.SCREEN_VIEW + ": " + name);
        }
    }

    /** Sends through the application's instance; before it exists the event is only logged. */
    static void send(String name, String value) {
        Analytics analytics = instance;
        if (analytics != null) {
            analytics.logEvent(name, value);
        } else {
            Log.d(TAG, value == null ? name : name + ": " + value);
        }
    }

    /** An event named by the caller, for example "offers". */
    public static void trackEvent(String name) {
        send(name, null);
    }

    /** A step of the welcome screens, by its code. */
    public static void track(int step) {
        send("welcome_step", String.valueOf(step));
    }

    /** The events the app reports; each is sent under its own name. */
    public enum AnalyticsEvent {
        ActivationAutoBreak, ActivationCalendarSync, ActivationCustomerDiscounts, ActivationDelivery,
        ActivationNotificationForMaster, ActivationRetargeting, AddAppointment, AddAvatar, AddClients,
        AddCover, AddExpenses, AddNotificationForClients, AddNotificationForMaster, AddPhoto, AddPromotions,
        AddSMSSending, AddVaccination, AppStartDirect, AppStartNotifications, BuyOffers,
        ChannelNotificationForClients, ClickReportsClients, ClickReportsCosts, ClickReportsIncomeByServices,
        ClickReportsReportIncome, ClickReportsStock, ClickReportsVisits, DeactivationOnlineBooking,
        ImportClients, OfflineModeActivation, OnBoardingNewbieFinal, OnBoardingNewbieViewVideo,
        OnBoardingSalonFinal, OnBoardingSpecFinal, OnboardingAboutNewbie, OnboardingAboutSalon,
        OnboardingAboutSpec, Registration2Step, Registration3Step_Brow, Registration3Step_Cosmo,
        Registration3Step_Epil, Registration3Step_Hair, Registration3Step_Lash, Registration3Step_Makeup,
        Registration3Step_Massage, Registration3Step_Nail, Registration3Step_Other, Registration3Step_PM,
        Registration3Step_Spa, Registration3Step_Virtual, Registration4Step, Registration5Step,
        Registration6Step, Registration7Step, Registration8Step, RegistrationFinal, RegistrationStart,
        ShareSchedule, SignIn, SignUp, StartGuide, SupportChat, ViewBlog, ViewCalendarDay, ViewCalendarList,
        ViewCalendarMonth, ViewCalendarWeek, ViewFAQ, ViewHowToStart, ViewMenuCalendar, ViewMenuClients,
        ViewMenuCosts, ViewMenuHelp, ViewMenuNotifications, ViewMenuOffers, ViewMenuProfile,
        ViewMenuReports, ViewMenuSettings, ViewMenuStock, ViewOffers, ViewProfileMenuAboutMe,
        ViewProfileMenuCategoryServices, ViewProfileMenuDelivery, ViewProfileMenuReviews,
        ViewProfileMenuSite, ViewProfileMenuVaccination, ViewProfileMenuViewServices;

        public void send() {
            Analytics.send(name(), null);
        }

        /** Sends the event with a value, for example the channel of a notification. */
        public void sendWithValue(String value) {
            Analytics.send(name(), value);
        }

        public void log() {
            send();
        }

        public void track() {
            send();
        }
    }
}
