/*
 * Shows a slide-up editor for one notification text and its delivery channels, built on the
 * NotificationSettings2 passed in the start intent. onCreate builds the views and fills two chip
 * rows: parameter chips insert placeholders into the editor, and channel chips switch entries in
 * editState's channelEnabled and channelStatus maps. Each text change re-renders the preview by
 * substituting parameter values and highlighting them. channelClickListener rebuilds the parameter
 * chips after each click, and onActivityResult refreshes chips when other screens return.
 * saveSettings copies the text and channel states into the setting object chosen by
 * EXTRA_NOTIFICATION_TYPE and hands it to SalonRepository; when offline it only shows a message.
 */
package ru.dalvetix.screens.settings.modern;

import helpers.ViewInflater;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.analytics.Analytics;
import app.api.callbacks.SalonRepository;
import app.calendarsync.DispatchingAction;
import app.connection.ConnectionManager;
import app.dispatch.BaseOnboardingActivity;
import app.dispatch.ReviewCallback;
import app.dispatch.TaskDispatcher;
import app.notify2.NotificationParam;
import app.notify2.NotificationSettings2;
import app.registration3.ClickDispatcher;
import app.screens.SessionClickListener;
import app.template.EventRefresher;
import app.ui.actions.IndexedClickListener;
import app.util2.AppUtils;
import app.util2.ThrottledClickListener;

import chat.SalonClickListener;
import chip.ChipView;

import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import fonts.AppTypefaces;

import settings.notification.ActivateSmsClickListener;
import settings.notification.NotificationEditClickListener;
import settings.notification.NotificationSettingsCallback;
import settings.notification.ScrollLockTouchListener;
import settings.notification.SmsSettingSaveCallback;

import tasks.MaintenanceTask;
import tasks.TaskManager;

import logging.AppLog;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.managers.new_sms.ui.SmsStatusActivity;
import ru.dalvetix.model.ChannelStatus;
import ru.dalvetix.model.NotificationChannel;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.registration.view.SlideUpLayout;
import ru.dalvetix.screens.settings.modern.NotificationInformationActivity.NotificationInfo;
import ru.dalvetix.screens.settings.modern.view.MessageEditView;
import tasks.CleanupTask;

/**
 * All mutable screen state lives in the public fields at the end of the class, which onCreate
 * fills before any listener can run.
 */
public class ModernNotificationEditActivity extends BaseOnboardingActivity {

    /**
     * Keys are built by ViewInflater.withClassName from this class and a suffix, so both the start
     * helpers and onCreate read the same strings.
     */
    public static final String EXTRA_NOTIFICATION_EDIT_CONTEXT = ViewInflater.withClassName(ModernNotificationEditActivity.class, new StringBuilder(),
            ".EXTRA_NOTIFICATION_EDIT_CONTEXT");
    public static final String EXTRA_NOTIFICATION_TYPE = ViewInflater.withClassName(ModernNotificationEditActivity.class, new StringBuilder(),
            ".EXTRA_NOTIFICATION_TYPE");
    /**
     * Not an intent extra: populateParamChips uses it as a SharedPreferences key in
     * "salon_preferences", and only its presence is checked.
     */
    public static final String EXTRA_SHOW_PARAM_DESCRIPTION_ONCE = ViewInflater.withClassName(ModernNotificationEditActivity.class,
            new StringBuilder(),
            ".SHOW_PARAM_DESCRIPTION_ONCE");

    /**
     * Wraps the inflated content; closeWithAnimation calls hide on it and finishes only when that
     * animation ends.
     */
    public SlideUpLayout slideLayout;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ReviewCallback.init();
        // Registers this screen as the app's current activity; onDestroy clears it again.
        SalonApp.instance.currentActivity = this;

        // Required: nearly every later step reads editState, and the start helpers are the code
        // shown that puts it in the intent.
        editState = getIntent().getParcelableExtra(EXTRA_NOTIFICATION_EDIT_CONTEXT);
        slideLayout = new SlideUpLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        slideLayout.setLayoutParams(params);
        slideLayout.setBackgroundColor(0xff01d2cc);
        View content = getLayoutInflater().inflate(R.layout.activity_edit_notification_modern, slideLayout, false);
        content.setLayoutParams(params);
        // Content is added before show so the slide-in animates the filled layout.
        slideLayout.addContent(content);
        slideLayout.show();
        slideLayout.setOnClickListener(IndexedClickListener.thirdAction);

        setContentView(slideLayout);
        slideLayout.findViewById(R.id.slide_title).setOnClickListener(new NotificationEditClickListener(this, 0));

        closeButton = content.findViewById(R.id.close);
        content.findViewById(R.id.save).setOnClickListener(new ThrottledClickListener(new SalonClickListener(this, 29)));
        // The close button appears only when the edited notification is already enabled.
        closeButton.setVisibility(editState.enabled ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(new ClickDispatcher(this, 8));
        // The premium mark explains the paid feature.
        findViewById(R.id.message_edit_view_premium).setOnClickListener(
                v -> NotificationInformationActivity.start(this, NotificationChannel.premiumFeatureDescription));

        paramChipGroup = content.findViewById(R.id.chip_group);
        messageEditView = content.findViewById(R.id.message_edit_view);
        messagePreview = content.findViewById(R.id.message_preview);
        channelChipGroup = content.findViewById(R.id.chip_group_channels);
        expandButton = content.findViewById(R.id.chip_expand);
        expandButton.setOnClickListener(new NotificationEditClickListener(this, 1));
        messagePreview.setMovementMethod(new ScrollingMovementMethod());
        messagePreview.setOnTouchListener(ScrollLockTouchListener.instance);

        // Only afterTextChanged does work: it rebuilds the whole preview from the full editor text
        // after every change.
        messageEditView.addTextChangedListener(new TextWatcher() {
            public final void afterTextChanged(Editable editable) {
                ModernNotificationEditActivity.updatePreview(ModernNotificationEditActivity.this,
                        editable.toString());
            }

            public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        // The editor accepts input only while remindersViaMessengers() is true; channel clicks and
        // activity results re-check this.
        messageEditView.setEnabled(editState.remindersViaMessengers());

        ((TextView) content.findViewById(R.id.title)).setTypeface(AppTypefaces.gilroyBold);
        ((TextView) content.findViewById(R.id.preview_title)).setTypeface(AppTypefaces.gilroyBold);
        ((TextView) content.findViewById(R.id.channels_title)).setTypeface(AppTypefaces.gilroyBold);
        messageEditView.setTypeface(AppTypefaces.regular);
        messagePreview.setTypeface(AppTypefaces.regular);
        ((TextView) content.findViewById(R.id.save)).setTypeface(AppTypefaces.gilroyMedium);
        ((TextView) content.findViewById(R.id.delete)).setTypeface(AppTypefaces.gilroyMedium);

        TextView slideTitle = (TextView) findViewById(R.id.slide_title);
        slideTitle.setTypeface(AppTypefaces.gilroyBold);
        slideTitle.setText(editState.description);
        slideTitle.setVisibility(View.VISIBLE);

        messageEditView.setParams(editState.params);
        // With the server SMS channel on, the user's own text is edited; otherwise the plain SMS
        // text is.
        messageEditView.setText(editState.channelEnabled.get(NotificationChannel.SMS_SERVER) ? editState.userText
                : editState.smsText);

        // Parameter chips are built first; each channel click later calls populateParamChips again
        // so their enabled state follows the channel choice.
        populateParamChips();
        populateChannelChips();

    }

    @Override
    public final void onDestroy() {
        // Releases the global reference set in onCreate so no destroyed activity stays current.
        SalonApp.instance.currentActivity = null;
        EventRefresher.reset();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Online but not connected: an empty task is submitted, so any effect comes from
        // TaskManager.runNow itself.
        if (TaskManager.instance.isOnline() && !TaskManager.instance.isConnected()) {
            TaskManager.instance.runNow(new NoOpTask());
        }
    }

    public final void populateParamChips() {
        // One listener shared by all parameter chips; the chip's tag carries its
        // NotificationParam, and clicks do nothing while messengers are off.
        ThrottledClickListener chipClickListener = new ThrottledClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (editState.remindersViaMessengers()) {
                    NotificationParam param = (NotificationParam) view.getTag();
                    // The parameter hint is shown only on the first insertion
                    if (!getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).contains(EXTRA_SHOW_PARAM_DESCRIPTION_ONCE)) {
                        // commit writes synchronously, so a fast second click already sees the
                        // flag and the hint is not opened twice.
                        getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit().putBoolean(EXTRA_SHOW_PARAM_DESCRIPTION_ONCE, true).commit();
                        NotificationInfo info = new NotificationInfo(param.title,
                                R.string.new_notification_hint_note_text_title, 
                                R.string.new_notification_hint_note_text_text, true);
                        NotificationInformationActivity.start(ModernNotificationEditActivity.this, info);
                    }

                    // Insert the parameter placeholder at the cursor and move the cursor behind it
                    MessageEditView messageEditView = ModernNotificationEditActivity.this.messageEditView;
                    String currentText = messageEditView.getText().toString();
                    int selectionStart = messageEditView.getSelectionStart();
                    // getSelectionStart is -1 when the editor has no cursor; then nothing is
                    // inserted, but the chip's selected state is still refreshed.
                    if (selectionStart >= 0) {
                        messageEditView.paramCount = messageEditView.getSelectionStart();
                        messageEditView.setText(currentText.substring(0, selectionStart) + param.placeholder() + currentText.substring(selectionStart));
                        // setText may move the cursor, so the saved position is restored, clamped
                        // to the new length. Example: text "Hi " with cursor 3 and an 8-character
                        // placeholder gives a cursor of 3, then 11, right after the placeholder.
                        messageEditView.setSelection(Math.min(messageEditView.getText().length(), messageEditView.paramCount));
                        int cursor = messageEditView.getSelectionStart();
                        messageEditView.setSelection(cursor + param.placeholder().length());
                    }
                    // A chip counts as selected when AppUtils.find, using DispatchingAction(param,
                    // 2) as matcher, finds the parameter among those now used in the text.
                    view.setSelected(AppUtils.find(ModernNotificationEditActivity.this.messageEditView.getUsedParams(),
                            new DispatchingAction(param, 2)) != null);
                }
            }
        });
        // Fired when the editor's set of used parameters changes; it refreshes the preview and the
        // selected state of every parameter chip.
        messageEditView.setOnParamsChangedListener(new MessageEditView.ParamsChangedListener() {
            public final void onParamsChanged(Collection<NotificationParam> collection) {
                ModernNotificationEditActivity.updatePreview(ModernNotificationEditActivity.this, messageEditView.getCurrentText());
                for (int i = 0; i < paramChipGroup.getChildCount(); i++) {
                    // The expand button is also a child of this group, so only ChipView children
                    // are updated.
                    if (paramChipGroup.getChildAt(i) instanceof ChipView) {
                        ChipView chipView = (ChipView) paramChipGroup.getChildAt(i);
                        chipView.setSelected(collection.contains((NotificationParam) chipView.getTag()));
                    }
                }
            }
        });
        // Read once before the chips are removed, then used for every new chip's selected state.
        List usedParams = messageEditView.getUsedParams();
        // This also removes the expand button if it was present; it is re-added at the end.
        paramChipGroup.removeAllViews();
        // Collapsed list shows only the first five parameters
        int maxParams = (expandButton.getVisibility() == View.VISIBLE) ? 5 : editState.params.size();
        // Used only while messengers are off: tapping the premium icon or the label opens the
        // paid-feature description for that parameter.
        ThrottledClickListener rightClickListener = new ThrottledClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                NotificationParam param = (NotificationParam) view.getTag();
                NotificationInformationActivity.start(ModernNotificationEditActivity.this, new NotificationInfo(param.title, 
                        R.string.new_notification_paid_feature_title, 
                        R.string.new_notification_paid_feature_text, false));
            }
        });
        int count = 0;
        for (NotificationParam param : editState.params) {
            ChipView chipView = new ChipView(this);
            chipView.setLayoutParams(new ChipGroup.LayoutParams(ChipGroup.LayoutParams.WRAP_CONTENT, ChipGroup.LayoutParams.WRAP_CONTENT));
            chipView.setText(param.title);
            chipView.setTag(param);
            chipView.setRightDrawable(R.drawable.ic_premium);
            chipView.setEnabled(editState.remindersViaMessengers());
            chipView.setSelected(AppUtils.find(usedParams, new DispatchingAction(param, 2)) != null);
            chipView.setOnClickListener(chipClickListener);
            chipView.getTextView().setTypeface(AppTypefaces.gilroyMedium);
            // The chip body keeps chipClickListener, which does nothing in this state, so only the
            // label and icon react.
            if (!editState.remindersViaMessengers()) {
                chipView.getImageRight().setTag(param);
                chipView.setRightClickListener(rightClickListener);
                chipView.getTextView().setTag(param);
                chipView.getTextView().setOnClickListener(rightClickListener);
            }
            paramChipGroup.addView(chipView);
            count++;
            // Example: 12 parameters with the expand button visible give 5 chips followed by the
            // expand button; with it hidden all 12 are added. An empty list adds no chips.
            if (count >= maxParams) {
                break;
            }
        }
        // Keeps the expand button after the last chip.
        if (expandButton.getVisibility() == View.VISIBLE) {
            paramChipGroup.addView(expandButton);
        }
    }

    /**
     * Opens the editor for a NotificationSetting; nothing happens when the fragment is not
     * attached to an activity. The result returns to the fragment under code.
     */
    public static void startNotificationSettingEdit(Fragment framgent, NotificationSettings2 notificationContext, int code) {
        if (framgent.getActivity() != null) {
            Intent intent = new Intent(framgent.getActivity(), ModernNotificationEditActivity.class);
            intent.putExtra(EXTRA_NOTIFICATION_EDIT_CONTEXT, notificationContext);
            // This type string sends saveSettings down the NotificationSetting branch.
            intent.putExtra(EXTRA_NOTIFICATION_TYPE, "NOTIFICATION_TYPE_NOTIFICATION_SETTING");
            framgent.startActivityForResult(intent, code);
        }
    }

    /**
     * Same as startNotificationSettingEdit, but the event type string makes saveSettings treat the
     * source as an SmsSetting.
     */
    public static void startEventSettingEdit(Fragment framgent, NotificationSettings2 notificationContext, int code) {
        if (framgent.getActivity() != null) {
            Intent intent = new Intent(framgent.getActivity(), ModernNotificationEditActivity.class);
            intent.putExtra(EXTRA_NOTIFICATION_EDIT_CONTEXT, notificationContext);
            intent.putExtra(EXTRA_NOTIFICATION_TYPE, "NOTIFICATION_TYPE_EVENT_SETTING");
            framgent.startActivityForResult(intent, code);
        }
    }

    /**
     * Rebuilds the channel row from editState, and stores the chips for SMS and the server channel
     * so their mutual exclusion and onActivityResult can click them.
     */
    public final void populateChannelChips() {
        channelChipGroup.removeAllViews();
        // One chip per key of channelEnabled, in the map's iteration order; channelStatus is read
        // for the same keys.
        for (final NotificationChannel channel : editState.channelEnabled.keySet()) {
            ChipView chipView = new ChipView(this);
            chipView.setLayoutParams(new ChipGroup.LayoutParams(ChipGroup.LayoutParams.WRAP_CONTENT, ChipGroup.LayoutParams.WRAP_CONTENT));
            chipView.setText(channel.getTitle(this));
            chipView.setTag(channel);
            chipView.setSelected(editState.channelEnabled.get(channel));
            chipView.setOnClickListener(channelClickListener);
            chipView.getTextView().setTypeface(AppTypefaces.gilroyMedium);
            // A paused channel gets warning styling, and its click goes to SessionClickListener
            // instead of the channel toggle.
            if (editState.channelStatus.get(channel) == ChannelStatus.paused) {
                chipView.setBackgroundResource(R.drawable.rounded_button_stock_write_off);
                chipView.setLeftDrawable(R.drawable.ic_notif_warning);
                chipView.setOnClickListener(new SessionClickListener(this, channel, 3));
            }
            if (channel == NotificationChannel.SMS) {
                smsChip = chipView;
            }
            if (channel == NotificationChannel.SMS_SERVER) {
                serverChip = chipView;
            }
            final NotificationInfo info =
                    (editState.source instanceof SmsSetting) ? channel
                            .getSmsSettingInfo((SmsSetting) editState.source)
                            : channel.getNotificationSettingInfo((NotificationSetting) editState.source);
            // The server channel's click goes to ActivateSmsClickListener, replacing any listener
            // set above, including the paused one. Other channels get a premium icon only when
            // their info exists and is enabled.
            if (channel == NotificationChannel.SMS_SERVER) {
                chipView.setRightDrawable(R.drawable.ic_payed_feature_ru);
                chipView.setOnClickListener(new ActivateSmsClickListener(this, chipView));
            } else if (info != null && info.enabled) {
                chipView.setRightDrawable(R.drawable.ic_premium);
                chipView.setRightClickListener(v -> NotificationInformationActivity.start(this, info));
            }
            channelChipGroup.addView(chipView);
        }
    }

    /**
     * send is stored as editState.sendable and passed to the save callback.
     */
    public final void saveSettings(final boolean send) {
        if (getCurrentFocus() != null) {
            AppUtils.hideKeyboard(this, getCurrentFocus());
        }
        // Offline: nothing is copied or saved and editState stays as it was.
        if (ConnectionManager.instance.isOnline()) {
            editState.smsText = messageEditView.getText().toString();
            editState.sendable = send;
            // The intent's type string, set by the start helpers, decides whether the source is an
            // SmsSetting or a NotificationSetting.
            if ("NOTIFICATION_TYPE_EVENT_SETTING".equals(getIntent().getStringExtra(EXTRA_NOTIFICATION_TYPE)) &&
                    editState != null) {
                SmsSetting setting = (SmsSetting) editState.source;
                setting.sms_text = editState.smsText;
                setting.notification_text = editState.smsText;
                setting.push_text = editState.smsText;
                setting.email_text = editState.smsText;
                // Active unless the notification is enabled and sendable: enabled true with send
                // true gives false; any other combination gives true.
                setting.setActive(!editState.enabled || !editState.sendable);
                for (final NotificationChannel channel : editState.channelStatus.keySet()) {
                    channel.applyToSmsSetting(setting, editState.channelStatus.get(channel));
                }
                AppLog.logger.d("SmsNotificationsManager", "Global notifications settings changed");
                // A setting with period 0 or less is changed locally but not sent, so no save
                // callback runs.
                if (setting.period > 0) {
                    SalonRepository.getInstance().saveSmsSetting(setting, new SmsSettingSaveCallback(this, send));
                }
            } else if (editState != null) {
                NotificationSetting setting = (NotificationSetting) editState.source;
                setting.message = editState.smsText;
                setting.setIsActive(!editState.enabled || !editState.sendable);
                for (final NotificationChannel channel : editState.channelStatus.keySet()) {
                    channel.applyToNotificationSetting(setting, editState.channelStatus.get(channel));
                }
                AppLog.logger.d("SmsNotificationsManager", "Global notifications settings changed");
                // The single setting goes in a one-element ArrayList because the repository saves
                // a list.
                SalonRepository.getInstance().saveNotificationSettings(
                        new ArrayList<>(Collections.singletonList(setting)),
                        new NotificationSettingsCallback(this, send));
            }
        } else {
            AppUtils.showMessage(this, R.string.available_online_only);
        }
    }

    @Override
    public final void onActivityResult(int code, int resultCode, Intent data) {
        super.onActivityResult(code, resultCode, data);
        // Returning OK under 9349: the server chip is clicked through channelClickListener,
        // toggling it, then the editor gets fresh params.
        if (resultCode == Activity.RESULT_OK && code == 9349) {
            ChipView messengersChannelChip = ModernNotificationEditActivity.this.serverChip;
            channelClickListener.onClick(messengersChannelChip);
            messageEditView.setParams(editState.params);
            // Setting the same text re-runs the text listeners so the preview and parameter chips
            // match the new params.
            messageEditView.setText(messageEditView.getText());
            AppUtils.setRefreshPending(false);
            // CleanupTask.resetInstance runs now; MaintenanceTask.resetInstance is posted on the
            // editor to run 5000 ms later.
            TaskManager.instance.runNow(CleanupTask.resetInstance);
            messageEditView.postDelayed(MaintenanceTask.resetInstance, 5000L);
        }
        // Returning OK under 4990: the channel named in the result is turned off in both maps and
        // the channel row is rebuilt.
        if (resultCode == Activity.RESULT_OK && code == 4990) {
            NotificationChannel channel = ChannelPausedActivity.channelFromIntent(data);
            editState.channelEnabled.put(channel, Boolean.FALSE);
            editState.channelStatus.put(channel, ChannelStatus.disabled);
            populateChannelChips();
        }
        // 4934 is the code SmsStatusActivity is launched with; the channel row is rebuilt whatever
        // the result, but only while online.
        if (code == 4934 && TaskManager.instance.isOnline()) {
            TaskManager.instance.runNow(this::populateChannelChips);
        }
        // Runs for every result, so the editor's enabled state follows any channel change made
        // above.
        messageEditView.setEnabled(editState.remindersViaMessengers());
    }

    @Override
    public final void attachBaseContext(Context context) {
        // Ignore the system font scale
        Configuration overrideConfiguration = new Configuration(context.getResources().getConfiguration());
        // The configuration is copied first so the context's own configuration is not changed;
        // fontScale 1.0 keeps text sizes fixed.
        overrideConfiguration.fontScale = 1.0f;
        super.attachBaseContext(context.createConfigurationContext(overrideConfiguration));
    }

    /**
     * Builds the preview by replacing each placeholder with its parameter value, then coloring
     * each occurrence of each value.
     */
    public static void updatePreview(ModernNotificationEditActivity activity, String str) {
        Map<Integer, NotificationParam> paramsMap = activity.messageEditView.getParamsMap();
        for (NotificationParam param : paramsMap.values()) {
            while (true) {
                // Repeats until a pass changes nothing, so the text ends with no occurrence of
                // this placeholder.
                String replaced = str.replace(param.placeholder(), param.value);
                if (replaced.equals(str)) {
                    break;
                }
                str = replaced;
            }
        }
        // Highlight every substituted parameter value
        SpannableString spannableString = new SpannableString(str);
        for (NotificationParam param : paramsMap.values()) {
            // An empty value (e.g. a master without a last name) has nothing to highlight; the
            // search below would not advance on it.
            if (param.value.isEmpty()) {
                continue;
            }
            int indexOf = str.indexOf(param.value);
            while (true) {
                indexOf = str.indexOf(param.value, indexOf);
                if (indexOf < 0) {
                    break;
                }
                // The search resumes after each match, so
                // highlighted ranges never overlap.
                spannableString.setSpan(new ForegroundColorSpan(0xffffbd08), indexOf, param.value.length() + indexOf, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                indexOf += param.value.length();
            }
        }
        // Shows the substituted text with its highlights; the editor text itself is not changed.
        activity.messagePreview.setText(spannableString);
    }

    /**
     * Hides the keyboard first, then slides the layout away and finishes the activity only when
     * the slide finishes.
     */
    public final void closeWithAnimation() {
        if (getCurrentFocus() != null) {
            AppUtils.hideKeyboard(this, getCurrentFocus());
        }
        slideLayout.hide(new SlideUpLayout.SlideUpCallback() {
            public final void onSlideFinished() {
                finish();
                // The slide already animated the exit, so the default window transition is turned
                // off.
                ModernNotificationEditActivity.this.overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public final void onBackPressed() {
        // Back goes through the slide-out animation instead of finishing at once.
        closeWithAnimation();
    }

    /**
     * Handles every channel chip not given its own listener; the chip's tag is its
     * NotificationChannel, and isSelected() before the toggle tells whether the user is turning it
     * on.
     */
    public ThrottledClickListener channelClickListener = new ThrottledClickListener(new View.OnClickListener() {
        public void onClick(View view) {
            NotificationChannel channel = (NotificationChannel) view.getTag();
            // Analytics are sent only when turning a channel on, and only for the six listed
            // channels.
            if (!view.isSelected()) {
                switch (channel) {
                    case SMS:
                        Analytics.AnalyticsEvent.ChannelNotificationForClients.sendWithValue("sms");
                        break;
                    case WHATSAPP:
                        Analytics.AnalyticsEvent.ChannelNotificationForClients.sendWithValue("whatsapp");
                        break;
                    case SMS_SERVER:
                        Analytics.AnalyticsEvent.ChannelNotificationForClients.sendWithValue("sms server");
                        break;
                    case EMAIL:
                        Analytics.AnalyticsEvent.ChannelNotificationForClients.sendWithValue("email");
                        break;
                    case REMINDER:
                        Analytics.AnalyticsEvent.ChannelNotificationForClients.sendWithValue("manual");
                        break;
                    case NOTIFICATION:
                        Analytics.AnalyticsEvent.ChannelNotificationForClients.sendWithValue("push");
                        break;
                }
            }
            // Turning SMS on without access does not toggle the chip; it starts login or the SMS
            // status screen instead.
            if (channel == NotificationChannel.SMS && !view.isSelected() && !TaskManager.instance.checkAccess()) {
                // In connection mode 2, login starts now if connected but not ready, or after
                // runNow when not connected; connected and ready does nothing.
                if (TaskManager.instance.getConnectionMode() == 2) {
                    if (TaskManager.instance.isConnected() && !TaskManager.instance.isReady()) {
                        TaskManager.instance.startLogin(ModernNotificationEditActivity.this);
                    } else if (!TaskManager.instance.isConnected()) {
                        TaskManager.instance.runNow(() -> {
                            if (!TaskManager.instance.isReady()) {
                                TaskManager.instance.startLogin(ModernNotificationEditActivity.this);
                            }
                        });
                    }
                } else {
                    // Result code 4934 is handled in onActivityResult by rebuilding the channel
                    // chips.
                    SmsStatusActivity.launchForResult(ModernNotificationEditActivity.this, 4934);
                }
            } else {
                // Info is looked up by the source's type, as in populateChannelChips.
                final NotificationInfo info =
                        (editState.source instanceof SmsSetting) ? channel
                                .getSmsSettingInfo((SmsSetting) editState.source)
                                : channel.getNotificationSettingInfo((NotificationSetting) editState.source);
                // Enabling a channel whose info is premiumFeatureDescription (compared by
                // reference) only opens that description; the chip stays off.
                if (!view.isSelected() && info == NotificationChannel.premiumFeatureDescription) {
                    NotificationInformationActivity.start(ModernNotificationEditActivity.this, info);
                } else {
                    // All later steps read the new selected state.
                    view.setSelected(!view.isSelected());
                    // The channel description is shown only on the first selection of the channel
                    if (view.isSelected() && info != null) {
                        Context context = ModernNotificationEditActivity.this;
                        TaskDispatcher showInfo = new TaskDispatcher(ModernNotificationEditActivity.this, info, 13);
                        SharedPreferences preferences = context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
                        // One flag per channel, keyed by this activity's class name plus the
                        // channel name.
                        String key = context.getClass().getName() + "." + channel.toString();
                        if (!preferences.contains(key)) {
                            preferences.edit().putBoolean(key, true).commit();
                            showInfo.run();
                        }
                    }
                    // Warns when another channel is turned on while onlySmsServer() still reflects
                    // the old state and the text differs from userText.
                    if (channel != NotificationChannel.SMS_SERVER
                            && view.isSelected()
                            && editState.onlySmsServer()
                            && !messageEditView.getText().toString().equals(editState.userText)) {
                        NotificationInfo info2 = new NotificationInfo(
                                ModernNotificationEditActivity.this.getString(R.string.warning_title),
                                R.string.warning_title,
                                R.string.new_notification_paid_feature_text_edit_text_restricted);
                        NotificationInformationActivity.start(ModernNotificationEditActivity.this, info2);
                    }
                    // Both maps change together; saveSettings later applies channelStatus to the
                    // setting.
                    editState.channelEnabled.put(channel, view.isSelected());
                    editState.channelStatus.put(channel, view.isSelected() ? ChannelStatus.enabled : ChannelStatus.disabled);

                    // SMS and the SMS server channel exclude each other
                    if (channel == NotificationChannel.SMS && view.isSelected() && serverChip.isSelected()) {
                        // Example: turning SMS on while the server chip is on calls onClick on the
                        // server chip, which deselects it and updates its map entries; its own
                        // exclusion checks see it off, so the recursion stops after one level.
                        onClick(serverChip);
                    }
                    if (channel == NotificationChannel.SMS_SERVER && view.isSelected() && smsChip.isSelected()) {
                        onClick(smsChip);
                    }
                }
            }
            // Runs after every click, including the access branch and the recursive call, so the
            // editor and parameter chips follow the final channel state.
            messageEditView.setEnabled(editState.remindersViaMessengers());
            // Re-setting the text through getCurrentText lets the text listeners refresh the
            // preview.
            messageEditView.setText(messageEditView.getCurrentText());
            // Rebuilds the parameter chips so their enabled state and premium click handlers match
            // remindersViaMessengers().
            populateParamChips();
        }
    });

    /**
     * View references found in onCreate; smsChip and serverChip are set by populateChannelChips.
     */
    public View closeButton;
    public MessageEditView messageEditView;
    public TextView messagePreview;
    public ChipGroup paramChipGroup;
    public ChipGroup channelChipGroup;
    public ChipView smsChip;
    public ChipView serverChip;
    public View expandButton;

    /**
     * Shared, mutable edit state from the start intent; listeners change its maps and saveSettings
     * writes its text and flags back into the source setting.
     */
    public NotificationSettings2 editState;
}
