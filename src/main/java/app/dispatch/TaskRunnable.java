/*
 * Runs one small deferred action, picked by an integer task id and applied to a target object
 * whose type that id dictates. run() switches on taskId, casts target to the expected class and
 * does one step. These steps include releasing a latch, sending or dispatching SMS notifications,
 * advancing a throttled BravaZa dispatch, and finishing or updating screens. Other steps open web
 * pages or react to settings toggles. The creator must pair each id with the matching target type,
 * or the cast throws ClassCastException. Any id without its own case, such as 11, 15 or 20, falls
 * into the default branch, which expects a ChannelPausedActivity.
 */
package app.dispatch;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;


import helpers.QueryBuilder;
import helpers.UrlHelper;
import logging.AppLog;
import app.screens.CalendarFragment2;
import app.screens.EventSaveCallback;
import app.screens.NavigationDrawerListener;
import app.screens.ViewSessionFragment;

import app.dispatch2.BravaZaScheduler;
import app.dispatch2.SortComparator;
import app.handlers.CourseManager;
import app.sms.notifications.SmsAutomationManager;
import app.template.DispatchInProgressHolder;
import app.template.ModuleDownloader;
import app.template.SmsModuleStorage;
import app.util2.AppUtils;
import app.util2.EventCache;
import app.calendarsync2.GoogleCalendarSync;
import app.event.EventActivity;

import com.activeandroid.query.Select;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.managers.new_sms.ui.SmsStatusActivity;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.SmsNotification;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.bravaza.BravaZaInProgress;
import ru.dalvetix.screens.GoogleCalendarSyncActivity;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.SettingsCallWidgetActivity;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.chat.ChatActivity;
import ru.dalvetix.screens.onboarding_course.OnboardingStageActivity;
import ru.dalvetix.screens.profile.MarketplaceRulesActivity;
import ru.dalvetix.screens.registration.activity.RegistrationNavigator;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;
import ru.dalvetix.screens.settings.AddSmsSettingActivity;
import ru.dalvetix.screens.settings.SmsModuleInstallActivity;
import ru.dalvetix.screens.settings.SmsSettingChoiceListener;
import ru.dalvetix.screens.settings.modern.ActivateNotificationsActivity;
import ru.dalvetix.screens.settings.modern.ChannelPausedActivity;
import ru.dalvetix.screens.smsspam.list.BravaZaListActivity;
import ru.dalvetix.sms.SmsQueue;
import ru.dalvetix.sms.SmsServiceConnector;
import de.greenrobot.event.EventBus;
import rx.functions.Action1;

public final class TaskRunnable implements Runnable {
    /**
     * Object the chosen action works on; its runtime class must match what the case for taskId
     * casts it to.
     */
    public final Object target;
    /**
     * Selects the branch in run(); ids are fixed at construction and never change.
     */
    public final int taskId;

    /**
     * Arguments come target first, then id, the reverse of the field assignments below.
     */
    public TaskRunnable(Object taskTarget, int t) {
        taskId = t;
        target = taskTarget;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 4:
                // Releases any thread waiting on the latch once its count reaches zero.
                CountDownLatch countDownLatch = (CountDownLatch) this.target;
                countDownLatch.countDown();
                return;
            case 5:
                final SmsNotification notification = (SmsNotification) this.target;
                SmsAutomationManager.instance.sendSmsNotification(notification);
                return;
            case 6: {
                SmsQueue smsQueue = (SmsQueue) this.target;
                // A null queue fails here, on the calling thread, rather than later inside the
                // deferred lambda.
                Objects.requireNonNull(smsQueue);
                SmsServiceConnector.instance.runWhenConnected(() -> {
                    // The queued ids only mark changed notifications; one dispatch pass sends them.
                    smsQueue.queue.clear();
                    SmsAutomationManager.instance.dispatchSmsNotifications2();
                });
                return;
            }
            case 7:
                BravaZaScheduler scheduler = (BravaZaScheduler) this.target;
                Objects.requireNonNull(scheduler);
                // Any Throwable is caught and logged, so a failing query or send never escapes
                // run(); the flush at the end is then skipped.
                try {
                    AppLog.logger.d("BravaZaManager", "maintainSmsSend");
                    // Defaults to 0 when nothing was stored, so the first run always passes the
                    // 15-minute check. Example: last send at T and now T+600000 gives 600000 <
                    // 900000, so only an alarm at T+900000 is set.
                    long lastSendTime = SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).getLong("BravaZaManager.KEY_LAST_SEND_TIME", 0L);
                    long now = System.currentTimeMillis();
                    // At most one dispatch step every 15 minutes
                    if (System.currentTimeMillis() - lastSendTime >= 900000L) {
                        // A row in state 1 is the dispatch already underway; it takes priority
                        // over starting a new one.
                        BravaZaInProgress currentDispatch = (BravaZaInProgress) (new Select()).from(BravaZaInProgress.class).where("State=?", 1).executeSingle();
                        BravaZaInProgress nextDispatch = currentDispatch;
                        // With none underway, the first pending row (state 0) whose start time has
                        // passed is promoted to state 1, saved and announced on the EventBus.
                        if (currentDispatch == null) {
                            nextDispatch = (BravaZaInProgress) new Select().from(BravaZaInProgress.class)
                                    .where("State=? AND StartTime <= ?", 0, now)
                                    .executeSingle();
                            if (nextDispatch != null) {
                                nextDispatch.state = 1;
                                nextDispatch.save();
                                EventBus.getDefault().post(new DispatchInProgressHolder(nextDispatch));
                            }
                        }
                        // Nothing to send now: among pending rows that start later, the earliest
                        // by start time gets an alarm. If none exist, no alarm is set at all.
                        if (nextDispatch == null) {
                            List<BravaZaInProgress> upcomingDispatches = new Select().from(BravaZaInProgress.class)
                                    .where("State=? AND StartTime > ?", 0, now)
                                    .execute();
                            if (!upcomingDispatches.isEmpty()) {
                                Collections.sort(upcomingDispatches, SortComparator.byStartTime);
                                BravaZaInProgress nearestDispatch = upcomingDispatches.get(0);
                                scheduler.scheduleAlarm(nearestDispatch.startTime.getTime());
                            }
                        } else {
                            // One portion is sent per run; the send time is committed
                            // synchronously before the next alarm is set 15 minutes later.
                            scheduler.sendDispatchPortion(nextDispatch);
                            lastSendTime = System.currentTimeMillis();
                            SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE)
                                    .edit().putLong("BravaZaManager.KEY_LAST_SEND_TIME", lastSendTime).commit();
                            scheduler.scheduleAlarm(lastSendTime + 900000L);
                        }
                    } else {
                        // Called too early, the step only re-arms the alarm for the end of the
                        // current 15-minute window.
                        scheduler.scheduleAlarm(lastSendTime + 900000L);
                    }
                    // Runs on every path that reaches here, whether or not a portion was sent.
                    SmsAutomationManager.getSmsSender().scheduleFlush();
                } catch (Throwable th) {
                    AppLog.logger.logError(th);
                }
                return;
            case 8:
                SmsStatusActivity statusActivity = (SmsStatusActivity) this.target;
                int i = SmsStatusActivity.UNSET_CODE;
                Objects.requireNonNull(statusActivity);
                if (SmsServiceConnector.instance.isSmsAppSupported()
                        && SmsServiceConnector.instance.hasSchedulePermission(statusActivity)
                        && SmsServiceConnector.instance.canSendSms()) {
                    // The screen closes only when the SMS app is
                    // supported, the schedule permission is granted and sending is possible.
                    // Otherwise it stays open.
                    statusActivity.setResult(Activity.RESULT_OK);
                    statusActivity.finish();
                    return;
                }
                return;
            case 9:
                // Reports success to the callback by passing Boolean.TRUE.
                Action1 callback = (Action1) this.target;
                callback.call(Boolean.TRUE);
                return;
            case 10:
                ModuleDownloader moduleDownloader = (ModuleDownloader) this.target;
                SmsModuleStorage.ProgressListener listener = moduleDownloader.owner.listener;
                long total = moduleDownloader.owner.totalSize;
                // Tells the owner's progress listener the download began, passing the owner's
                // total size.
                listener.onDownloadStarted(total);
                return;
            case 12:
                GoogleCalendarSyncActivity.CheckedListener toggleListener = (GoogleCalendarSyncActivity.CheckedListener) this.target;
                Objects.requireNonNull(toggleListener);
                GoogleCalendarSync.log("sync switch on");
                // A stored account name skips the picker: it is bound to the credential with the
                // "com.google" type, then a test request runs.
                GoogleCalendarSyncActivity activity = toggleListener.activity;
                String account = GoogleCalendarSyncActivity.getSelectedAccount(activity);
                if (!TextUtils.isEmpty(account)) {
                    GoogleCalendarSync.log("using account: " + account);
                    activity.credential.setSelectedAccount(new Account(account, "com.google"));
                    activity.testRequest();
                    return;
                }
                GoogleCalendarSync.log("selecting account...");
                // GET_ACCOUNTS is a runtime permission only from Android 6.0 (M); below that, or
                // once it is granted, the account picker flow starts.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || activity.checkSelfPermission("android.permission.GET_ACCOUNTS") == PackageManager.PERMISSION_GRANTED) {
                    activity.ensureAccount();
                    return;
                }
                // Without the permission the switch is turned back off. The listener's enabled
                // flag is cleared around this programmatic change and restored afterwards.
                activity.syncListener.enabled = false;
                activity.syncSwitch.setChecked(false);
                activity.syncListener.enabled = true;
                return;
            case 13:
                CalendarFragment2 fragment = (CalendarFragment2) this.target;
                int defaultFlag = MainActivity.DEFAULT_FLAG;
                // getActivity() is null once the fragment is detached, and then the course is not
                // opened.
                if (fragment.getActivity() != null) {
                    CourseManager.INSTANCE.openCourse(fragment);
                    return;
                }
                return;
            case 14:
                SettingsCallWidgetActivity.CallWidgetListener widgetListener = (SettingsCallWidgetActivity.CallWidgetListener) this.target;
                Objects.requireNonNull(widgetListener);
                AppLog.logger.d("SettingsCallWidgetActivity", "call panel feature unavailable");
                // The widget state is marked inactive. The listener is detached while the switch
                // is unchecked, so onCheckedChanged does not fire for this programmatic change,
                // then reattached.
                widgetListener.activity.widgetState.setActive(false);
                widgetListener.activity.callWidgetSwitch.setOnCheckedChangeListener(null);
                widgetListener.activity.callWidgetSwitch.setChecked(false);
                widgetListener.activity.callWidgetSwitch.setOnCheckedChangeListener(widgetListener.activity.widgetListener);
                return;
            case 16:
                ChatActivity.MessagesListener messagesListener = (ChatActivity.MessagesListener) this.target;
                // Scrolls the message list smoothly back to its first item.
                messagesListener.activity.messageList.smoothScrollToPosition(0);
                return;
            case 17:
                NavigationDrawerListener navigationListener = (NavigationDrawerListener) this.target;
                navigationListener.fragment.isAdded();
                return;
            case 18:
                EventSaveCallback saveCallback = (EventSaveCallback) this.target;
                // Hands the fragment its own edited event through its save handler.
                saveCallback.fragment.onEventSaved(saveCallback.fragment.editedEvent);
                return;
            case 19:
                ViewSessionFragment sessionFragment = (ViewSessionFragment) this.target;
                Event session = sessionFragment.event;
                // A positive id means the event has been stored. The change is recorded under code
                // 11, applied and saved. Otherwise the event is deleted directly.
                if (session.id > 0) {
                    EntityChanges changes = EntityChanges.recordChanges(11, session.id, session, session);
                    changes.applyChanges(session);
                    changes.save();
                } else {
                    session.delete();
                }
                // The cached day is invalidated so calendar views reload it, then the host
                // activity is closed; the fragment must still be attached here.
                EventCache.getInstance().invalidateDay(sessionFragment.event.date);
                sessionFragment.getActivity().finish();
                return;
            case 21:
                EventActivity eventActivity = (EventActivity) this.target;
                // Opens the fixed catalog page in the in-app web view.
                Intent intent = new Intent(eventActivity, WebViewActivity.class);
                intent.putExtra("url_extra", "https://app.example/catalog");
                eventActivity.startActivity(intent);
                return;
            case 22:
                OnboardingStageActivity activity3 = (OnboardingStageActivity) this.target;
                // Shows the onboarding activity's current stage.
                activity3.showStage();
                return;
            case 23:
                MarketplaceRulesActivity rulesActivity = (MarketplaceRulesActivity) this.target;
                // The button becomes enabled, loses its colour filter and fades to full opacity
                // over 200 ms.
                rulesActivity.actionButton.setEnabled(true);
                rulesActivity.actionButton.getBackground().setColorFilter(null);
                rulesActivity.actionButton.animate().alpha(1.0f).setDuration(200L).start();
                return;
            case 24:
                RegistrationFlowActivity flowActivity = (RegistrationFlowActivity) this.target;
                // Moves the registration flow to step 1 through the activity's own event bus.
                flowActivity.eventBus.dispatch(new RegistrationNavigator.StepChangeEvent(1));
                return;
            case 25:
                Activity activity4 = (Activity) this.target;
                // A null activity is ignored; otherwise the privacy policy page opens in the web
                // view.
                if (activity4 != null) {
                    Intent intent2 = new Intent(activity4, WebViewActivity.class);
                    intent2.putExtra("url_extra", "https://app.example/privacy_policy/");
                    activity4.startActivity(intent2);
                    return;
                }
                return;
            case 27:
                AddSmsSettingActivity.SmsCreateClickListener createClickListener = (AddSmsSettingActivity.SmsCreateClickListener) this.target;
                Objects.requireNonNull(createClickListener);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(createClickListener.activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                dialogBuilder.setTitle(R.string.profile_sms_period_choose);
                AddSmsSettingActivity activity5 = createClickListener.activity;
                // The SMS target comes from an intent extra used as an index into
                // SmsSetting.Target.values(); a missing extra selects the first constant. Only
                // inactive periods for that target are offered.
                List<Integer> periods = activity5.settings.getInactivePeriods(SmsSetting.Target.values()[activity5.getIntent().getIntExtra(AddSmsSettingActivity.EXTRA_SMS_TARGET, 0)]);
                // The dialog lists the periods, and the choice listener receives the same list so
                // a tapped row maps back to its period.
                dialogBuilder.setAdapter(new AddSmsSettingActivity.SmsPeriodAdapter(createClickListener.activity, periods), new SmsSettingChoiceListener(createClickListener, periods));
                dialogBuilder.create().show();
                return;
            case 28:
                ActivateNotificationsActivity notificationsActivity = (ActivateNotificationsActivity) this.target;
                // The root is made visible before it is animated in.
                notificationsActivity.root.setVisibility(View.VISIBLE);
                notificationsActivity.root.animateShow();
                return;
            default:
                // Also reached by every id not handled above, so such ids must still carry a
                // ChannelPausedActivity.
                ChannelPausedActivity pausedActivity = (ChannelPausedActivity) this.target;
                String key = ChannelPausedActivity.EXTRA_CHANNEL_KEY;
                Objects.requireNonNull(pausedActivity);
                // With no current master nothing happens.
                if (GlobalData.getInstance().getCurrentMaster() != null) {
                    String masterPrefix;
                    Master master = GlobalData.getInstance().getCurrentMaster();
                    // The tariff selects the wizard page: pro gives "pro", custom gives "custom",
                    // and every other tariff gives "premium".
                    switch (master.getTariff()) {
                        case pro:
                            masterPrefix = "pro";
                            break;
                        case custom:
                            masterPrefix = "custom";
                            break;
                        default:
                            masterPrefix = "premium";
                            break;
                    }
                    // Builds the profile URL from a builder holding the base address. UrlHelper
                    // adds the session key, then "&show_wizard_page=" and the prefix are appended.
                    // For a pro master the URL ends in "&show_wizard_page=pro".
                    String url = QueryBuilder.appendAll(UrlHelper.withSessionKey(QueryBuilder.builderOf("https://app.example/masters/me?session_key=")), "&show_wizard_page=", masterPrefix);
                    Intent intent3 = new Intent(pausedActivity, WebViewActivity.class);
                    intent3.putExtra("url_extra", url);
                    pausedActivity.startActivity(intent3);
                    return;
                }
                return;
        }
    }
}
