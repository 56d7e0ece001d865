/*
 * Shows and edits a master's client notification setup: a switch turning notifications on or off,
 * a chip for each active SMS or notification setting, and an add chip. refreshNotifications
 * rebuilds this from the current master in GlobalData on create, on resume, after activity results
 * and server callbacks, and after every switch change. Switching on runs ActivateSettingsRunnable,
 * loading SMS settings first through SaveSettingsCallback when the master has no settings data.
 * Switching off deactivates and saves each active SMS setting, or the customer notification
 * settings when none are active. Text links open web pages, status screens and problem screens,
 * and their results return to onActivityResult.
 */
package app.listeners3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.analytics.Analytics;
import chat.SalonClickListener;
import app.calendarsync.MultiActionListener;
import app.api.callbacks.SalonRepository;
import app.screens.BaseFragment;
import app.screens.FunctionalSelector;
import app.connection.ConnectionManager;
import app.convert.ItemFunctions;
import app.core.DateRangeStore;
import app.dispatch.TaskDispatcher;
import events.ScheduleEvent;
import app.filter.DispatchFunction;
import fonts.AppTypefaces;
import helpers.QueryBuilder;
import logging.AppLog;
import app.notify2.NotificationSettings2;
import app.notify.NotificationItem;
import app.registration3.ClickDispatcher;
import app.template.EventRefresher;
import ru.dalvetix.sms.SmsServiceConnector;
import tasks.TaskManager;
import app.util2.AppUtils;
import app.util2.ThrottledClickListener;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import ru.dalvetix.R;
import ru.dalvetix.managers.new_sms.ui.SmsStatusActivity;
import ru.dalvetix.model.ChannelStatus;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.NotificationChannel;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.SmsSettings;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.ImportContactsActivity;
import ru.dalvetix.screens.SmsProblemsActivity;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.registration.view.SlideUpLayout;
import ru.dalvetix.screens.settings.modern.ModernAddNotificationActivity;
import ru.dalvetix.screens.settings.modern.ModernNotificationEditActivity;
import helpers.UrlHelper;
import helpers.MasterState;
import de.greenrobot.event.EventBus;
import androidx.core.content.ContextCompat;

public class SmsSettingsFragment extends BaseFragment {
    public static final int DEFAULT_FLAGS = 0;
    public Switch smsSwitch;
    public Chip addChip;
    public TextView alternativeText;
    public TextView problemsText;
    public TextView moduleDownloadText;
    public ChipGroup chipGroup;
    public TextView notificationTypesText;
    public SlideUpLayout slideUpLayout;
    /**
     * Reread from the current master on each refresh, so edits saved elsewhere appear after the
     * next refresh.
     */
    public SmsSettings smsSettings;
    /**
     * Active subset of smsSettings; refreshNotifications sorts it in place before building chips.
     */
    public SmsSettings activeSettings;
    /**
     * Held so setSwitchCheckedSilently can turn its listening flag off and on around a
     * programmatic change.
     */
    public SwitchCheckListener switchListener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_sms_settings, container, false);
        slideUpLayout = view.findViewById(R.id.slide_up);
        slideUpLayout.show();
        // A tap on the sheet background slides the screen out.
        slideUpLayout.setOnClickListener(new SalonClickListener(this, 27));

        // style top bar
        slideUpLayout.setBackgroundColor(0xFF01D2CC);
        TextView toolbarTitle = slideUpLayout.findViewById(R.id.slide_title);
        toolbarTitle.setTypeface(AppTypefaces.gilroyBold);
        toolbarTitle.setText(R.string.title_sms);
        toolbarTitle.setVisibility(View.VISIBLE);

        smsSwitch = view.findViewById(R.id.sms_switch);
        addChip = view.findViewById(R.id.add_chip);
        alternativeText = view.findViewById(R.id.sms_alternative);
        problemsText = view.findViewById(R.id.sms_problems);
        moduleDownloadText = view.findViewById(R.id.sms_module_need_download);
        chipGroup = view.findViewById(R.id.chip_group);

        TextView smsHeaderText = view.findViewById(R.id.sms_header);
        smsHeaderText.setTypeface(AppTypefaces.regular);

        smsSwitch.setTypeface(AppTypefaces.gilroyMedium);
        problemsText.setTypeface(AppTypefaces.regular);
        notificationTypesText = view.findViewById(R.id.notifications_types);
        notificationTypesText.setTypeface(AppTypefaces.regular);
        moduleDownloadText.setTypeface(AppTypefaces.regular);

        // The two entries are used as the start and end of the span around the instruction marker
        // text; the same pair then carries the colour span, so the link text is green.
        int[] linkPositions = AppUtils.findLinkPositions(alternativeText.getText().toString(), getString(R.string.marker_sms_instruction));
        SpannableString linkedText = new SpannableString(alternativeText.getText());
        linkedText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url_extra", "https://app.example/sms");
                startActivity(intent);
            }
        }, linkPositions[0], linkPositions[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkedText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), linkPositions[0], linkPositions[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The second link covers the personal-cabinet marker in the same text and builds its URL
        // through UrlHelper when tapped, not when the view is created.
        int[] personalCabinetLinkPositions = AppUtils.findLinkPositions(alternativeText.getText().toString(), getString(R.string.marker_sms_personal_cabinet));
        linkedText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                String link = UrlHelper.buildUrl(QueryBuilder.begin("https://app.example/masters/me?session_key="));
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url_extra", link);
                startActivity(intent);
            }
        }, personalCabinetLinkPositions[0], personalCabinetLinkPositions[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkedText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), personalCabinetLinkPositions[0], personalCabinetLinkPositions[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is needed for the ClickableSpans to receive taps; setText must follow
        // the spans so the spanned copy replaces the plain text.
        alternativeText.setMovementMethod(LinkMovementMethod.getInstance());
        alternativeText.setText(linkedText);

        if (DateRangeStore.instance.isGerman()) {
            // INVISIBLE keeps the text's space in the layout while hiding it.
            alternativeText.setVisibility(View.INVISIBLE);
        }

        // With null settings no switch listener or add-chip listeners are attached and no chips
        // are built, but the problems link and module text are still updated below.
        smsSettings = GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings();
        if (smsSettings != null) {
            // The listener is stored before refreshNotifications runs, because a refresh may call
            // setSwitchCheckedSilently, which writes to switchListener.
            smsSwitch.setOnCheckedChangeListener(switchListener = new SwitchCheckListener());
            refreshNotifications();

            ClickDispatcher listener = new ClickDispatcher(this, 4);
            addChip.setOnClickListener(listener);
            addChip.setOnCloseIconClickListener(listener);

            // Online but not yet connected: a second refresh is queued on TaskManager so the chips
            // are redrawn later. The activity check skips that refresh if the fragment has lost
            // its activity by then.
            if (TaskManager.instance.isOnline() && !TaskManager.instance.isConnected()) {
                TaskManager.instance.runNow(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            refreshNotifications();
                        }
                    }
                });
            }
        }

        updateProblemsLink();

        updateModuleDownloadText();

        return view;
    }

    /**
     * The module notice shows only when the master has some client settings and the service is
     * offline or not ready. Enabling notifications here keeps TaskManager in step whenever a
     * customer channel is enabled.
     */
    public final void updateModuleDownloadText() {
        moduleDownloadText.setVisibility(hasAnySettings() && (!TaskManager.instance.isOnline() || !TaskManager.instance.isReady()) ? View.VISIBLE : View.GONE);
        if (SmsSettingsFragment.hasEnabledSmsChannels()) {
            TaskManager.instance.setNotificationsEnabled(true);
        }

        if (!TaskManager.instance.isOnline() || !TaskManager.instance.isReady()) {
            Fragment fragment = this;
            SpannableString spannableString = new SpannableString(moduleDownloadText.getText());
            // Tapping the link chooses a screen from service state. When online but not ready, it
            // shows the SMS status screen if permission is missing, or opens the SMS app if the
            // module is installed without the call panel. Otherwise it shows the status screen as
            // request 4, and onActivityResult answers that by refreshing.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    if (TaskManager.instance.isOnline() && !TaskManager.instance.isReady()) {
                        if (fragment.getActivity() != null) {
                            if (SmsServiceConnector.instance.isSmsAppSupported() && !SmsServiceConnector.instance.hasSchedulePermission(fragment.getActivity())) {
                                SmsStatusActivity.launchFromFragment(fragment, 123);
                                return;
                            }
                            if (app.template.SmsServiceConnector.instance.isModuleInstalled() && !app.template.SmsServiceConnector.instance.isCallPanelEnabled()) {
                                app.template.SmsServiceConnector.instance.openSmsApp(fragment);
                                return;
                            }
                        }
                    } else {
                        SmsStatusActivity.launchFromFragment(fragment, 4);
                    }
                }
            };
            // The link is the text's last 25 characters; for a 70-character text the span runs
            // from 45 to 70. A text shorter than 25 characters gives a negative start, and setSpan
            // rejects it.
            int startPharse = spannableString.length() - 25;
            int endPharse = spannableString.length();
            spannableString.setSpan(clickableSpan, startPharse, endPharse, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.main_green)),
                    startPharse, endPharse, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            moduleDownloadText.setMovementMethod(LinkMovementMethod.getInstance());
            moduleDownloadText.setText(spannableString);
        }
    }

    /**
     * Shows the problems link only when TaskManager allows SMS. Its screen returns as request 3,
     * and onActivityResult answers that by calling this method again, so visibility follows any
     * change made there.
     */
    public final void updateProblemsLink() {
        if (TaskManager.instance.isSmsAllowed()) {
            problemsText.setVisibility(View.VISIBLE);
            problemsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivityForResult(new Intent(getActivity(), SmsProblemsActivity.class), 3);
                }
            });
        } else {
            problemsText.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the switch and chip group from the current master; it returns early when the
     * activity is gone or finishing, when there is no master, or when there are no SMS settings.
     */
    public final void refreshNotifications() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (GlobalData.getInstance().getCurrentMaster() == null) {
            return;
        }
        smsSettings = GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings();
        if(smsSettings == null) {
            return;
        }
        activeSettings = smsSettings.filterByActive(true);
        // XOR is true only when the switch and server availability differ; for example, a server
        // that is available with the switch off sets the switch on. The silent setter keeps this
        // change from starting activation or deactivation.
        if (TaskManager.instance.isServerAvailable() ^ smsSwitch.isChecked()) {
            setSwitchCheckedSilently(TaskManager.instance.isServerAvailable());
        }
        if (chipGroup != null && getContext() != null) {
            chipGroup.setVisibility(TaskManager.instance.isServerAvailable() ? View.VISIBLE : View.GONE);
            notificationTypesText.setVisibility(chipGroup.getVisibility());
            activeSettings = smsSettings.filterByActive(true);

            Master master = GlobalData.getInstance().getCurrentMaster();
            ArrayList<NotificationItem> items = new ArrayList<>();

            // Sorts activeSettings in place. Chip order is active SMS settings, then client
            // notification settings, then salon settings only when hasSalon() holds.
            // Longest lead time first: 24 h, then 2 h, then 0 (sent when the booking is made).
            Collections.sort(activeSettings, (first, second) -> Integer.compare(second.period, first.period));
            for (SmsSetting setting : activeSettings) {
                items.add(new NotificationItem(setting));
            }
            List<NotificationSetting> customerNotificationsSettings = NotificationSetting.sortCustomerSettings(master.getMasterNotificationsSettings(), true);
            for (NotificationSetting setting : customerNotificationsSettings) {
                items.add(new NotificationItem(setting));
            }
            if (MasterState.hasSalon()) {
                List<NotificationSetting> salonNotificationsSettings = NotificationSetting.filterSalonSettings(master.getMasterNotificationsSettings(), true);
                for (NotificationSetting setting : salonNotificationsSettings) {
                    items.add(new NotificationItem(setting));
                }
            }
            // With no chips, the add chip becomes a labelled button with 4 dp-based padding and an
            // inverse icon. Otherwise it is a bare icon with 3 dp text padding after the existing
            // chips.
            if (items.isEmpty()) {
                int padding = AppUtils.dpToPx(4, getContext());
                addChip.setCloseIconStartPadding(padding * 2);
                addChip.setCloseIconEndPadding(0);
                addChip.setIconEndPadding(0);
                addChip.setIconStartPadding(0);
                addChip.setTextStartPadding(padding);
                addChip.setTextEndPadding(padding);
                addChip.setPadding(padding * 2, 0, 0, 0);
                addChip.setText(R.string.new_notifications_notification_kinds_selection);
                addChip.setCloseIcon(getResources().getDrawable(R.drawable.ic_notification_add_inverse));
            } else {
                int padding = AppUtils.dpToPx(3, getContext());
                addChip.setCloseIconStartPadding(0);
                addChip.setCloseIconEndPadding(0);
                addChip.setIconEndPadding(0);
                addChip.setIconStartPadding(0);
                addChip.setTextStartPadding(padding);
                addChip.setTextEndPadding(0);
                addChip.setPadding(0, 0, 0, 0);
                addChip.setText("");
                addChip.setCloseIcon(getResources().getDrawable(R.drawable.ic_add_notification));
            }
            // Each flag is true when something inactive is left to add: inactive customer SMS
            // settings, inactive customer or salon notification settings, or inactive customer
            // periods that pass FunctionalSelector.isNotSmsNumber. The add chip is shown below
            // only if one holds.
            boolean hasNotSmsSettings = !smsSettings.getCustomerSettings().filterByActive(false).isEmpty();
            boolean hasNotificationSettings = !NotificationSetting.sortCustomerSettings(GlobalData.getInstance().getCurrentMaster().getMasterNotificationsSettings(), false).isEmpty();
            boolean hasNotificationSalonSettings = !NotificationSetting.filterSalonSettings(GlobalData.getInstance().getCurrentMaster().getMasterNotificationsSettings(), false).isEmpty();
            boolean hasNotInstalledSmsSettings = !AppUtils.filter(GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings().getInactivePeriods(SmsSetting.Target.customer), FunctionalSelector.isNotSmsNumber).isEmpty();
            // Clearing first keeps repeated refreshes from duplicating chips, and it also removes
            // addChip, which is re-added at the end only when needed.
            chipGroup.removeAllViews();
            // One throttled listener is shared by every chip, for both the body and the close
            // icon.
            // A chip opens its setting in the editor: SMS settings as request 6, notification
            // settings as request 7 (onActivityResult).
            ThrottledClickListener listener = new ThrottledClickListener(v -> {
                NotificationItem item = (NotificationItem) v.getTag();
                NotificationSettings2 editContext = new NotificationSettings2(getContext(), item, true);
                if (item.smsSetting != null) {
                    ModernNotificationEditActivity.startEventSettingEdit(this, editContext, 6);
                } else {
                    ModernNotificationEditActivity.startNotificationSettingEdit(this, editContext, 7);
                }
            });
            LayoutInflater inflater = getLayoutInflater();
            for (NotificationItem item : items) {
                Chip chip = (Chip) inflater.inflate(R.layout.view_chip_notification, chipGroup, false);
                chip.setTag(item);
                chip.setText(item.toString());
                chip.setTypeface(AppTypefaces.regular);
                chip.setOnClickListener(listener);
                chip.setOnCloseIconClickListener(listener);
                // The loop stops at the first channel whose status is paused; for an SMS setting
                // paused on its second channel, the flag becomes true there and the chip turns red
                // with a warning icon. Otherwise the last channel's false result is kept.
                boolean hasErrorStatus = false;
                for (NotificationChannel channel : NotificationChannel.values()) {
                    if (item.smsSetting != null) {
                        hasErrorStatus = channel.getSmsStatus(item.smsSetting) == ChannelStatus.paused;
                    } else {
                        hasErrorStatus = channel.getNotificationStatus(item.notificationSetting) == ChannelStatus.paused;
                    }
                    if (hasErrorStatus) {
                        break;
                    }
                }
                if (hasErrorStatus) {
                    chip.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.stock_write_off_pressed)));
                    chip.setChipIcon(getResources().getDrawable(R.drawable.ic_notif_warning));
                }

                chipGroup.addView(chip);
            }

            // Adding is offered only while the switch is on and some inactive setting remains.
            if (smsSwitch.isChecked() && (hasNotSmsSettings || hasNotificationSettings || hasNotificationSalonSettings || hasNotInstalledSmsSettings)) {
                chipGroup.addView(addChip);
            }
        }
    }


    /**
     * Marks each customer notification setting inactive on the local objects, then sends them all
     * in one save request. The given callback is wrapped in NotificationSettingsCallback and is
     * not run here directly.
     */
    public final void disableNotificationSettings(Runnable callback) {
        Master master = GlobalData.getInstance().getCurrentMaster();
        ArrayList<NotificationSetting> selectedSettings = AppUtils.filter(master.getMasterNotificationsSettings(), FunctionalSelector.isCustomerNotification);
        for (NotificationSetting selectedSetting : selectedSettings) {
            selectedSetting.setIsActive(false);
        }
        SalonRepository.getInstance().saveNotificationSettings(selectedSettings, new NotificationSettingsCallback(callback));
    }

    /**
     * Returns true as soon as an active customer SMS setting has this channel enabled. Failing
     * that, it checks the filtered notification settings with MultiActionListener. A null
     * notification list gives false.
     */
    public static boolean hasChannelSettings(NotificationChannel notificationChannel) {
        Master master = GlobalData.getInstance().getCurrentMaster();
        for (SmsSetting smsSetting : master.getOrCreateSmsSettings().getCustomerSettings()) {
            if (smsSetting.isActive()) {
                if (notificationChannel.isEnabledFor(smsSetting)) {
                    return true;
                }
            }
        }
        ArrayList<NotificationSetting> notificationSettings = master.getMasterNotificationsSettings();
        if (notificationSettings == null) {
            return false;
        }
        return AppUtils.findFirst(AppUtils.filter(notificationSettings, DispatchFunction.CUSTOMER_NOTIFICATION_ALT), new MultiActionListener(notificationChannel, 1)) != null;
    }

    /**
     * True when any customer SMS setting is selected by the TRUE filter, or any notification
     * setting has SMS notification enabled; used to decide whether the module notice can show.
     */
    public static boolean hasAnySettings() {
        Master master = GlobalData.getInstance().getCurrentMaster();
        return !master.getOrCreateSmsSettings().selectCustomerSettings(Boolean.TRUE).isEmpty() ||
                AppUtils.findFirst(master.getMasterNotificationsSettings(), ItemFunctions.smsNotificationEnabled) != null;
    }

    /**
     * Static and read from GlobalData, so it can be called from ActivateSettingsRunnable without a
     * fragment. A missing master gives false rather than an exception.
     */
    public static boolean hasEnabledSmsChannels() {
        Master master = GlobalData.getInstance().getCurrentMaster();
        if (master == null) {
            return false;
        }
        // Only active customer SMS settings count, and one enabled channel on one of them is
        // enough.
        for (SmsSetting setting : master.getOrCreateSmsSettings().getCustomerSettings()) {
            if (setting.isActive()) {
                boolean hasEnebledChanelSettings = false;
                for (NotificationChannel notificationChannel : NotificationChannel.values()) {
                    if (notificationChannel.isEnabledFor(setting)) {
                        hasEnebledChanelSettings = true;
                        break;
                    }
                }
                if (hasEnebledChanelSettings) {
                    return true;
                }
            }
        }
        // Failing that, any enabled customer notification setting also counts.
        ArrayList<NotificationSetting> calendarSetting = AppUtils.filter(master.getMasterNotificationsSettings(), DispatchFunction.CUSTOMER_NOTIFICATION);
        NotificationSetting notificationSetting = AppUtils.findFirst(calendarSetting, ItemFunctions.notificationEnabled);
        return notificationSetting != null;

    }

    /**
     * The listener still runs during setChecked and still calls refreshNotifications at its end.
     * By then the switch already matches server availability, so the nested refresh does not
     * toggle it again.
     */
    public final void setSwitchCheckedSilently(Boolean value) {
        switchListener.listening = false;
        smsSwitch.setChecked(value);
        switchListener.listening = true;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Registration lets EventBus deliver ScheduleEvent to onEventMainThread while attached;
        // onDetach unregisters before super so no event reaches a detached fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * EventBus calls methods with this name on the main thread, so the view can be changed here
     * directly.
     */
    public void onEventMainThread(ScheduleEvent event) {
        moduleDownloadText.setVisibility(View.GONE);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refreshes after returning from any of the screens this fragment opens, since they may
        // have changed the master's settings.
        refreshNotifications();
        updateModuleDownloadText();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // keep only the lower 16 bits of the request code
        requestCode = requestCode & 0xFFFF;
        // Any successful result resets the event refresher before the request-specific work.
        // Cancelled results skip the switch and only update the module notice.
        if (resultCode == Activity.RESULT_OK) {
            EventRefresher.reset();
            switch (requestCode) {
                case 1: {
                    if (data != null) {
                        // Request 1 returns either an SMS setting or a notification setting, and
                        // each goes on to its editor as request 6 or 7. An SMS setting with a
                        // period above zero is also saved now, and its callback refreshes the
                        // chips.
                        SmsSetting smsSetting = (SmsSetting) data.getParcelableExtra(ModernAddNotificationActivity.SMS_SETTING_EXTRA);
                        if (smsSetting != null) {
                            ModernNotificationEditActivity.startEventSettingEdit(this, new NotificationSettings2(getContext(), new NotificationItem(smsSetting), false), 6);

                            AppLog.instance.d("SmsNotificationsManager", "Global notifications settings changed");
                            if (smsSetting.period > 0) {
                                SalonRepository.getInstance().saveSmsSetting(smsSetting, new SettingsUpdateCallback(this));
                            }
                        } else {
                            NotificationSetting notificationSetting = (NotificationSetting) data.getParcelableExtra(ModernAddNotificationActivity.NOTIFICATION_SETTING_EXTRA);
                            if (notificationSetting != null) {
                                ModernNotificationEditActivity.startNotificationSettingEdit(this, new NotificationSettings2(getContext(), new NotificationItem(notificationSetting), false), 7);
                            }
                        }
                    }
                    break;
                }
                case 4:
                    refreshNotifications();
                    break;
                case 3:
                    updateProblemsLink();
                    break;
                case 6:
                case 7:
                    NotificationSettings2 context;
                    if (data != null) {
                        context = (NotificationSettings2) data.getParcelableExtra(ModernNotificationEditActivity.EXTRA_NOTIFICATION_EDIT_CONTEXT);
                    } else {
                        context = null;
                    }
                    if (context == null) {
                        break;
                    }
                    String label = null;
                    if (context.source instanceof SmsSetting) {
                        // The label is the period plus "h"; a 24-hour setting sends "24h".
                        label = "" + ((SmsSetting) context.source).period + "h";
                        Analytics.AnalyticsEvent.AddNotificationForClients.sendWithValue(label);
                    } else {
                        switch (((NotificationSetting)context.source).parseType()) {
                            case moved_event:
                                label = "Change";
                                Analytics.AnalyticsEvent.AddNotificationForClients.sendWithValue(label);
                                break;

                            case canceled_event:
                                label = "Cancel";
                                Analytics.AnalyticsEvent.AddNotificationForClients.sendWithValue(label);
                                break;
                            case created_event:
                                label = "Create";
                                Analytics.AnalyticsEvent.AddNotificationForClients.sendWithValue(label);
                                break;
                            case updated_event:
                                label = "Edit";
                                Analytics.AnalyticsEvent.AddNotificationForClients.sendWithValue(label);
                                break;
                            case approved_event:
                                label = "Approve";
                                Analytics.AnalyticsEvent.AddNotificationForClients.sendWithValue(label);
                                break;
                            case rejected_event:
                                label = "Reject";
                                Analytics.AnalyticsEvent.AddNotificationForClients.sendWithValue(label);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
            }
        }
        // This recheck looks only at whether the service is online. It runs after every result,
        // including cancelled ones.
        moduleDownloadText.setVisibility(hasAnySettings() && !TaskManager.instance.isOnline() ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the keyboard before sliding out. The activity is finished with no window transition
     * only after the slide ends, and it is checked again there because it may be gone by then.
     */
    public final void closeWithAnimation() {
        if (getActivity() != null) {
            if (getActivity().getCurrentFocus() != null) {
                AppUtils.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
            }
            slideUpLayout.hide(new SlideUpLayout.SlideUpCallback() {
                @Override
                public void onSlideFinished() {
                    if (getActivity() != null) {
                        getActivity().finish();
                        getActivity().overridePendingTransition(0, 0);
                    }
                }
            });
        }
    }
    /**
     * Reacts to the user toggling the switch; programmatic toggles through
     * setSwitchCheckedSilently reach it with listening false and only refresh.
     */
    public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
        public boolean listening = true;

        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // When online operation is required but unavailable, only a toast is shown; the
            // refresh at the end then moves the switch back to server availability.
            if (ConnectionManager.instance.isOfflineRequired()) {
                AppUtils.showToast(getActivity(), R.string.available_online_only);
            } else {
                if (listening) {
                    if (isChecked) {
                        AppLog.instance.d("SmsSettingsFragment", "turning on notifications...");
                        AppLog.instance.d("SmsSettingsFragment", "isConnected: " + TaskManager.instance.isConnected());
                        AppLog.instance.d("SmsSettingsFragment", "permissions: " + TaskManager.instance.isReady());
                        // Without settings the switch is put back silently, so a failed toggle
                        // never starts activation or deactivation.
                        if (smsSettings == null) {
                            setSwitchCheckedSilently(false);
                        } else {
                            ActivateSettingsRunnable callback = new ActivateSettingsRunnable(SmsSettingsFragment.this);
                            // With no settings data yet, sync is turned off and SMS settings are
                            // loaded first. The activation then runs from SaveSettingsCallback
                            // after the load and the notification reload, whether they succeed or
                            // fail.
                            if (GlobalData.getInstance().getCurrentMaster().hasNoSettingsData()) {
                                AppUtils.setSyncEnabled(false);
                                SalonRepository.getInstance().loadSmsSettings(new SaveSettingsCallback(callback));
                            } else {
                                callback.run();
                            }
                        }
                    } else {
                        if (smsSettings == null) {
                            setSwitchCheckedSilently(true);
                        } else {
                            ImportContactsActivity.SelectionState selection = new ImportContactsActivity.SelectionState();
                            selection.enabled = true;
                            AbstractCollection<SmsSetting> customerSettings = smsSettings.filterByActive(true);
                            if (!customerSettings.isEmpty()) {
                                // The latch is sized to the number of active SMS settings; three
                                // active settings give a count of 3. Each save reports through its
                                // own SmsSettingCallback to the one shared
                                // LatchCompletionRunnable.
                                CountDownLatch semaphore = new CountDownLatch(customerSettings.size());
                                LatchCompletionRunnable callback = new LatchCompletionRunnable(SmsSettingsFragment.this, semaphore, selection);
                                for (SmsSetting setting : customerSettings) {
                                    // Each setting is deactivated locally before its own save
                                    // request is sent.
                                    setting.setActive(false);
                                    SalonRepository.getInstance().saveSmsSetting(setting, new SmsSettingCallback(callback, selection));
                                }
                            } else {
                                // With no active SMS settings, only the customer notification
                                // settings are switched off, and TaskDispatcher runs when that
                                // save returns.
                                disableNotificationSettings(new TaskDispatcher(SmsSettingsFragment.this, selection, 12));
                            }
                        }
                    }
                }
            }
            // Runs on every change, including silent and rejected ones, so the chips and switch
            // follow the master's current state.
            refreshNotifications();
        }
    }
}
