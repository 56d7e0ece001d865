/*
 * Lets the user choose which notification channels a setting uses. The setting is either an
 * SmsSetting or a NotificationSetting passed in the launching intent. onCreate reads the enabled
 * state of every NotificationChannel value into selectedChannels and builds one row per channel,
 * all sharing one click listener. Saving writes the selection back into whichever setting was
 * given and returns it as RESULT_OK, but only when at least one channel is selected. selectChannel
 * adds a channel only when WhatsApp is installed and may ask for the overlay permission.
 * onActivityResult may start the login afterwards.
 */
package ru.dalvetix.screens.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import app.util2.AppUtils;

import app.listeners3.OverlayPermissionClickListener;
import app.listeners3.SettingsLinkSpan;

import chat.SalonClickListener;

import tasks.TaskManager;

import ru.dalvetix.R;
import ru.dalvetix.model.NotificationChannel;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.view.FontedTextView;

public class SmsChannelSelectionActivity extends BaseScreenActivity {
    /**
     * These two keys are used both to read the incoming setting and to return the edited one, so
     * the caller gets the result back under the key it sent.
     */
    private static final String EXTRA_SMS_SETTING = "SmsChannelSelectionActivity.EXTRA_SMS_SETTING";
    private static final String EXTRA_NOTIFICATION_SETTING = "SmsChannelSelectionActivity.EXTRA_NOTIFICATION_SETTING";
    public static final int NO_FLAGS = 0;

    /**
     * When this is non-null it takes priority over notificationSetting in onCreate, in saving and
     * in choosing the result key.
     */
    public SmsSetting smsSetting;
    public NotificationSetting notificationSetting;
    /**
     * Holds every NotificationChannel value in declaration order, which is the order of the rows
     * and of the writes on save.
     */
    public ArrayList<NotificationChannel> channels;
    /**
     * Channels currently chosen: filled from the setting in onCreate, added to by selectChannel,
     * and it must be non-empty for a save to happen.
     */
    public ArrayList<NotificationChannel> selectedChannels;
    public LinearLayout channelContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        smsSetting = intent.getParcelableExtra(EXTRA_SMS_SETTING);
        notificationSetting = intent.getParcelableExtra(EXTRA_NOTIFICATION_SETTING);

        setActionBarTitle(getString(R.string.marketing_channel_selection));
        setContentView(R.layout.activity_select_channel);
        channelContainer = (LinearLayout) findView(R.id.container);

        channels = new ArrayList<NotificationChannel>();
        channels.addAll(Arrays.asList(NotificationChannel.values()));
        selectedChannels = new ArrayList<NotificationChannel>();
        // Only one of the two settings is read; the sms setting wins if both were passed.
        if (smsSetting != null) {
            for (NotificationChannel channel : channels) {
                if (channel.isEnabled(smsSetting)) {
                    selectedChannels.add(channel);
                }
            }
        } else {
            for (NotificationChannel channel : channels) {
                if (channel.isEnabled(notificationSetting)) {
                    selectedChannels.add(channel);
                }
            }
        }

        // One listener instance serves every row; the channel tag set on each row below is the
        // per-row data carried by the view.
        View.OnClickListener channelClickListener = new SalonClickListener(this, 26);

        // Clears the container so it holds only the rows and the link line built here.
        channelContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (NotificationChannel channel : channels) {
            // The container is passed only for layout params; attachToRoot is false because the
            // row is added by hand at the end of the loop, after any link line.
            ViewGroup successView = (ViewGroup) inflater.inflate(R.layout.list_item_channel, channelContainer, false);
            TextView textView = (TextView) successView.findViewById(R.id.text);
            ImageView imageView = (ImageView) successView.findViewById(R.id.selected);

            textView.setText(channel.getTitle(this));
            // The icon shows the selection as it stood when the screen was built.
            imageView.setImageResource(selectedChannels.contains(channel) ? R.drawable.ic_slot_enabled : R.drawable.ic_slot_disabled);
            successView.setTag(channel);
            successView.setOnClickListener(channelClickListener);
            // For WhatsApp, addSubtext adds its link line to the container before this row, so the
            // link sits directly above the WhatsApp row, and it also re-pads the row's text.
            if (channel == NotificationChannel.WHATSAPP) {
                addSubtext(channelContainer, textView);
            }

            channelContainer.addView(successView);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // This menu supplies the action_save item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.edit_session, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_save:
                // With nothing selected, a tap on save does nothing: the setting is not changed
                // and the screen stays open.
                if (!selectedChannels.isEmpty()) {
                    // Every channel is written, so deselected channels are switched off as well as
                    // selected ones switched on.
                    for (NotificationChannel channel : channels) {
                        if (smsSetting != null) {
                            channel.setEnabled(smsSetting, selectedChannels.contains(channel));
                        } else {
                            channel.setEnabled(notificationSetting, selectedChannels.contains(channel));
                        }
                    }
                    String settingName;
                    Parcelable setting;
                    // The same branch as in onCreate picks the setting and its key, so the result
                    // key always matches the kind of setting that was edited.
                    if (smsSetting != null) {
                        setting = smsSetting;
                        settingName = EXTRA_SMS_SETTING;
                    } else {
                        setting = notificationSetting;
                        settingName = EXTRA_NOTIFICATION_SETTING;
                    }
                    Intent intent = new Intent();
                    intent.putExtra(settingName, setting);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a green link line from one string resource, adds it to the container, and changes the
     * padding of the given row text.
     */
    private void addSubtext(ViewGroup channelContainer, TextView tv) {
        FontedTextView procheck = new FontedTextView(this);

        SpannableString text = new SpannableString(getString(R.string.profile_pro_version));
        // The span covers the whole string, so a tap anywhere on the text fires the link.
        text.setSpan(new SettingsLinkSpan(this), 0, text.length(), 0);
        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), 0, text.length(), 0);

        procheck.setText(text);
        // Without LinkMovementMethod the clickable span would not receive taps.
        procheck.setMovementMethod(LinkMovementMethod.getInstance());
        procheck.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 16dp becomes pixels for the screen density, e.g. 32px at density 2.0; it pads only the
        // left and top.
        int marginPaddingLarge = AppUtils.dpToPx(16.0F, getBaseContext());
        procheck.setPadding(marginPaddingLarge, marginPaddingLarge, 0, 0);
        procheck.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        procheck.setTextColor(getResources().getColor(R.color.main_green));
        procheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        channelContainer.addView(procheck);

        int marginPadding = AppUtils.dpToPx(16.0F, getBaseContext());
        // With 16dp = 32px the row text gets 32px left, right and bottom padding and 16px at the
        // top.
        tv.setPadding(marginPadding, marginPadding / 2, marginPadding, marginPadding);
    }

    /**
     * Static and given the activity explicitly. The channel is added before the permission check,
     * so it stays selected even if the user answers No in the dialog; if WhatsApp is missing
     * nothing is added and a toast is shown instead.
     */
    public static void selectChannel(final SmsChannelSelectionActivity activity, final NotificationChannel channel) {
        if (AppUtils.isWhatsappInstalled(activity)) {
            activity.selectedChannels.add(channel);
            // начиная с Marshmallow нужно проверить разрешение на отображение поверх других приложений
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
                // Shown only on Marshmallow and later when the overlay permission is missing; Yes
                // hands off to OverlayPermissionClickListener, and No just closes the dialog.
                new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle(activity.getString(R.string.sms_channel_whatsapp))
                        .setMessage(activity.getString(R.string.whatsapp_notification_overlay))
                        .setPositiveButton(R.string.alert_dialog_yes, new OverlayPermissionClickListener(activity))
                        .setNegativeButton(R.string.alert_dialog_no, null)
                        .show();
            }
        } else {
            AppUtils.showToast(activity, R.string.sms_channel_whatsapp_not_installed);
        }
    }

    /**
     * Runs on any result, with no check of request or result code, such as a return from the
     * permission screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final TaskManager taskManager = TaskManager.instance;
        if (taskManager.isOnline()) {
            // The connected and not-ready checks run inside the task, so they use the state at the
            // time the task runs, not when the result arrived.
            taskManager.runNow(new Runnable() {
                @Override
                public void run() {
                    if (taskManager.isConnected() && !taskManager.isReady()) {
                        taskManager.startLogin(SmsChannelSelectionActivity.this);
                    }
                }
            });
        }
    }
}
