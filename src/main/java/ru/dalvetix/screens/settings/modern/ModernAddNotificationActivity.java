/*
 * Shows a slide-up picker of notification options for the current master and hands the chosen
 * option back to the calling activity. onCreate fills a flat list of NotificationItem rows, with
 * title-only group rows first and then one row per setting, and passes it to TreeNode.buildTree
 * for the RecyclerView adapter. A tapped row goes through onSettingSelected. It either opens a
 * dialog for the "other time" option, or shows a one-time hint screen, or puts an SmsSetting or
 * NotificationSetting into the result Intent. close() then plays the slide-out animation and
 * finishes the activity.
 */
package ru.dalvetix.screens.settings.modern;

import helpers.ViewInflater;
import helpers.QueryBuilder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.convert.ItemFunctions;
import app.dispatch.BaseOnboardingActivity;
import app.dispatch.ActivityHelper;
import app.filter.DispatchFunction;
import app.salon.flows.ReportFunction;
import app.notify.ItemCell;
import app.notify.NotificationAdapter;
import app.notify.NotificationItem;
import app.registration3.ClickDispatcher;
import app.screens.FunctionalSelector;
import app.tree.TreeAdapter;
import app.tree.TreeNode;
import app.util2.AppUtils;

import java.util.AbstractCollection;
import java.util.ArrayList;

import fonts.AppTypefaces;

import ru.dalvetix.R;
import ru.dalvetix.model.ChannelStatus;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.SmsSettings;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.master_sms.AddReminderSettingActivity;
import ru.dalvetix.screens.registration.view.SlideUpLayout;
import settings.notification.NotificationFilter;
import settings.notification.SmsTargetClickListener;
import helpers.MasterState;

public class ModernAddNotificationActivity extends BaseOnboardingActivity {
    /**
     * Callers read the chosen setting from the result Intent under one of these two keys.
     * returnSmsSetting fills SMS_SETTING_EXTRA and the notification branch of onSettingSelected
     * fills NOTIFICATION_SETTING_EXTRA.
     */
    public static final String SMS_SETTING_EXTRA = ViewInflater.buildKey(ModernAddNotificationActivity.class, new StringBuilder(), ".EXTRA_SMS_SETTING");
    public static final String NOTIFICATION_SETTING_EXTRA = ViewInflater.buildKey(ModernAddNotificationActivity.class, new StringBuilder(), ".EXTRA_NOTIFICATION_SETTING");

    public SlideUpLayout slideUpLayout;
    public RecyclerView recycler;
    public NotificationAdapter adapter;

    /**
     * This is a local sentinel that onSettingSelected compares by identity (==), so only this
     * exact instance opens the period dialog instead of being returned.
     */
    public SmsSetting otherTimeSetting; //отдельная опция для обозначения пункта "в любое другое время"
    public String smsGroupSessionEventsTitle; //текст для настроек "события по групповым"
    public String groupSessionReminderTitle; //текст для группового напоминания-шаблона
    public String salonTitle; //текст для настроек "салон"

    /**
     * Copies the configuration and pins fontScale to 1 before super is called, so every resource
     * this activity loads ignores the system font-size setting.
     */
    @Override
    public final void attachBaseContext(Context baseContext) {
        final Configuration configuration = new Configuration(baseContext.getResources().getConfiguration());
        configuration.fontScale = 1; // 1x scale
        final Context context = baseContext.createConfigurationContext(configuration);
        super.attachBaseContext(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.applyDefaults();

        otherTimeSetting = new SmsSetting();
        otherTimeSetting.is_active = ChannelStatus.enabled;
        otherTimeSetting.target = SmsSetting.Target.customer;
        otherTimeSetting.title = getString(R.string.new_notification_sms_other_time);
        otherTimeSetting.period = 25;

        groupSessionReminderTitle = getString(R.string.new_notification_group_session_reminder);
        smsGroupSessionEventsTitle = getString(R.string.new_notification_sms_group_session_events);
        salonTitle = getString(R.string.new_notification_sms_group_salon);

        slideUpLayout = new SlideUpLayout(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        slideUpLayout.setLayoutParams(layoutParams);
        slideUpLayout.setBackgroundColor(0xFF01D2CC);

        // Header title
        TextView headerView = slideUpLayout.findViewById(R.id.slide_title);

        // Apply custom typeface
        headerView.setTypeface(AppTypefaces.gilroyBold);
        headerView.setText(R.string.title_sms);
        headerView.setVisibility(View.VISIBLE);

        // The layout is inflated with slideUpLayout as parent only to resolve its layout params,
        // and is not attached; addContent inserts it afterwards.
        View contentView = getLayoutInflater().inflate(R.layout.activity_add_notification_modern, slideUpLayout, false);
        contentView.setLayoutParams(layoutParams);
        slideUpLayout.addContent(contentView);
        slideUpLayout.show();
        // Set click listener
        slideUpLayout.setOnClickListener(new ClickDispatcher(this, 7));
        // The slide-up container is created, given content and shown before it becomes the content
        // view, so findViewById below searches inside it.
        setContentView(slideUpLayout);

        recycler = findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Both callbacks route into onSettingSelected. isSelected always returns false, so no row
        // is drawn as selected. For rows that carry a setting, it also runs the selection handler
        // whenever the adapter queries it.
        this.adapter = new NotificationAdapter(recycler, new TreeAdapter.SelectionCallback() {
            @Override
            public void select(Object content) {
                NotificationItem item = (NotificationItem) content;
                onSettingSelected(item);
            }

            @Override
            public boolean isSelected(Object content) {
                NotificationItem item = (NotificationItem) content;
                if (item.smsSetting != null || item.notificationSetting != null) {
                    onSettingSelected(item);
                }
                return false;
            }
        });
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);

        if (adapter != null) {
            // Получение настроек мастера
            Master currentMaster = GlobalData.getInstance().getCurrentMaster();
            // These are the customer SMS settings that become leaf rows below, kept only if their
            // period passes isNotificationPeriod.
            AbstractCollection<SmsSetting> smsSettings = currentMaster.getOrCreateSmsSettings().getCustomerSettings().filterByActive(false);
            // Структура дерева
            ArrayList<NotificationItem> cellList = new ArrayList<>();
            // Add the groupSessionReminder node
            if (!AppUtils.filter(GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings().getInactivePeriods(SmsSetting.Target.customer), FunctionalSelector.isSmsNumberValid).isEmpty()
                    || hasCustomerSmsSettings()) {
                // The group reminder row is added when at least one inactive customer period
                // passes isSmsNumberValid or smsSettingsFilter.
                cellList.add(new NotificationItem(groupSessionReminderTitle));
            }
            // Add the smsGroupSessionEvents node
            if (!NotificationSetting.sortCustomerSettings(GlobalData.getInstance().getCurrentMaster().getMasterNotificationsSettings(), false).isEmpty()) {
                cellList.add(new NotificationItem(smsGroupSessionEventsTitle));
            }
            // Add the salon node
            if (MasterState.isSalonAvailable() && !NotificationSetting.filterSalonSettings(GlobalData.getInstance().getCurrentMaster().getMasterNotificationsSettings(), false).isEmpty()) {
                // This row needs both salon availability and a non-empty salon list, the same
                // conditions that add the salon leaf rows further down.
                cellList.add(new NotificationItem(salonTitle));
            }
            // Create the sms nodes
            for (SmsSetting smsSetting : smsSettings) {
                // Only notification periods become direct rows. The dialog in onSettingSelected
                // lists the periods that pass NOT_NOTIFICATION_PERIOD instead.
                if (SmsSettings.isNotificationPeriod(smsSetting.period))
                    cellList.add(new NotificationItem(smsSetting));
            }
            if (hasCustomerSmsSettings()) {
                // The "other time" entry goes after the SMS rows and uses the same
                // hasCustomerSmsSettings check as the group reminder row.
                cellList.add(new NotificationItem(otherTimeSetting));
            }
            for (NotificationSetting setting : NotificationSetting.sortCustomerSettings(currentMaster.getMasterNotificationsSettings(), false)) {
                cellList.add(new NotificationItem(setting));
            }
            if (MasterState.isSalonAvailable()) {
                for (NotificationSetting smsSetting : NotificationSetting.filterSalonSettings(currentMaster.getMasterNotificationsSettings(), false)) {
                    cellList.add(new NotificationItem(smsSetting));
                }
            }
            // SET TREE
            TreeNode root = (ItemCell) TreeNode.buildTree(cellList, ItemFunctions.nonEmptyText, new NotificationFilter(this));
            root.expandAll();
            adapter.setRoot(root);
        }
    }

    /**
     * Title-only group rows have both smsSetting and notificationSetting null, so selecting one
     * does nothing.
     */
    public final void onSettingSelected(NotificationItem item){
        final SmsSetting selectedSetting = item.smsSetting;
        if(selectedSetting == otherTimeSetting){
            // Диалог выбора "в любое другое время"
            final AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setTitle(R.string.profile_sms_period_choose);
            // The adapter and the click listener get the same list, so a tapped dialog position
            // maps to the same period in both.
            final ArrayList smsOptionsList = AppUtils.filter(GlobalData.getInstance()
                    .getCurrentMaster().getOrCreateSmsSettings().getInactivePeriods(SmsSetting.Target.customer),
                    DispatchFunction.NOT_NOTIFICATION_PERIOD);
            AddReminderSettingActivity.SmsCountAdapter arrayAdapter = new AddReminderSettingActivity.SmsCountAdapter(ModernAddNotificationActivity.this, smsOptionsList);
            builder.setAdapter(arrayAdapter, new SmsTargetClickListener(ModernAddNotificationActivity.this, smsOptionsList));
            builder.create().show();
        } else {
            // Если выбрано то, что имеется (уведомления, переданы обратно)
            if(selectedSetting != null){
                // This sets the result and starts close(). The notification branch below is still
                // evaluated for the same item.
                returnSmsSetting(selectedSetting);
            }
            // Если выбрается оповещение для группового события или клиента
            if (item.notificationSetting != null) {
                // Each hint is tracked per setting name under a key such as
                // "ModernAddNotificationActivity.HINT.approved_event". Only the key's presence is
                // checked, never its stored value.
                final SharedPreferences preferences = getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
                final String flagKey = QueryBuilder.builderOf("ModernAddNotificationActivity.HINT.").append(item.notificationSetting.name).toString();
                boolean needToReturn = false;
                if (!preferences.contains(flagKey)) {
                    NotificationInformationActivity.NotificationInfo notificationInfo = null;
                    // Only these four names have a hint. Any other name skips the hint, writes no
                    // flag and is returned straight away on every tap.
                    switch (item.notificationSetting.name) {
                        case "approved_event":
                            notificationInfo = new NotificationInformationActivity.NotificationInfo(null, R.string.new_notification_hint_session_confirm_title, R.string.new_notification_hint_session_confirm_text, true);
                            break;
                        case "canceled_event":
                            notificationInfo = new NotificationInformationActivity.NotificationInfo(null, R.string.new_notification_hint_session_cancel_title, R.string.new_notification_hint_session_cancel_text, true);
                            break;
                        case "created_event":
                            notificationInfo = new NotificationInformationActivity.NotificationInfo(null, R.string.new_notification_hint_session_create_title, R.string.new_notification_hint_session_create_text, true);
                            break;
                        case "moved_event":
                            notificationInfo = new NotificationInformationActivity.NotificationInfo(null, R.string.new_notification_hint_session_move_title, R.string.new_notification_hint_session_move_text, true);
                            break;
                    }
                    if (notificationInfo != null) {
                        NotificationInformationActivity.start(ModernAddNotificationActivity.this, notificationInfo);
                        // The flag is written synchronously with commit() right after the hint
                        // starts, so the hint appears once per name. The picker stays open with no
                        // result set, and the next tap on the same row returns the setting.
                        preferences.edit().putBoolean(flagKey, true).commit();
                        needToReturn = true;
                    }
                }
                if (!needToReturn) {
                    NotificationSetting notificationSetting = item.notificationSetting;
                    Intent data = new Intent();
                    data.putExtra(NOTIFICATION_SETTING_EXTRA, notificationSetting);
                    setResult(RESULT_OK, data);
                    close();
                }
            }
        }
    }

    /**
     * Any result must be set before this is called, because finish() runs only after the slide-out
     * animation and delivers whatever result is set at that time.
     */
    public final void close() {
        if (getCurrentFocus() != null) {
            // Hides the keyboard from the focused view first so it does not stay on screen while
            // the layout slides away.
            AppUtils.hideKeyboard(this, getCurrentFocus());
        }
        slideUpLayout.hide(new SlideUpLayout.SlideUpCallback() {
            @Override
            public void onSlideFinished() {
                finish();
                // Passing zero animations suppresses the window transition, since the slide-out
                // has already animated the exit.
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * The setting is put into the Intent as an extra under SMS_SETTING_EXTRA, and the result is
     * RESULT_OK.
     */
    public final void returnSmsSetting(SmsSetting smsSetting) {
        Intent data = new Intent();
        data.putExtra(SMS_SETTING_EXTRA, smsSetting);
        setResult(RESULT_OK, data);
        close();
    }

    /**
     * Returns true when at least one inactive customer period passes smsSettingsFilter. onCreate
     * uses it for both the group reminder row and the "other time" row.
     */
    public final boolean hasCustomerSmsSettings() {
        return !AppUtils.filter(GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings().getInactivePeriods(SmsSetting.Target.customer), ReportFunction.smsSettingsFilter).isEmpty();
    }

    /**
     * Back also goes through close(), so the slide-out plays. If no setResult happened earlier,
     * the caller receives RESULT_CANCELED.
     */
    @Override
    public final void onBackPressed() {
        close();
    }
}
