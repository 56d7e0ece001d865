/*
 * Edits the push text of one SmsSetting received in the launch intent and returns the edited
 * setting under resultSelectionKey. There are three ways out. Remove clears both push flags.
 * Delete copies the text into sms_text and adds the canDelete flag, which the caller treats as
 * deletion. Save checks that the text is not empty and that it renders as a template, then sets
 * the flags from the launch mode. Which of Remove and Delete is visible depends on whether the
 * launch intent carried canDeleteExtraKey.
 */
package ru.dalvetix.screens.master_sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import helpers.MasterState;

import app.template.SmsTemplateRenderer;

import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.ChannelStatus;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.screens.BaseScreenActivity;

import app.analytics.Analytics;

public class EditReminderActivity extends BaseScreenActivity {
    public static final String settingsExtraKey = EditReminderActivity.class.getName() + ".EXTRA_SMS_SETTINGS";
    public static final String canDeleteExtraKey = EditReminderActivity.class.getName() + ".EXTRA_CAN_DELETE";
    public static final String modeExtraKey = EditReminderActivity.class.getName() + ".EXTRA_MODE";
    public static final String resultSelectionKey = EditReminderActivity.class.getName() + ".RESULT_SELECTION";

    public EditText notificationText;
    /**
     * Shown by default; it returns the setting with push turned off but without the delete flag.
     */
    public View removeButton;
    public SmsSetting setting;
    /**
     * Shown only when the launch intent has canDeleteExtraKey; its result carries that flag, so
     * the caller deletes the entry.
     */
    public View deleteButton;

    public static void startForResult(Activity activity, SmsSetting setting, int mode, int requestCode) {
        Intent intent = new Intent(activity, EditReminderActivity.class);
        intent.putExtra(settingsExtraKey, setting);
        intent.putExtra(modeExtraKey, mode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAnalytics();
        setting = getIntent().getParcelableExtra(settingsExtraKey);
        // Without a setting there is nothing to edit, so the screen closes, and return keeps the
        // views from being set up.
        if (setting == null) {
            finish();
            return;
        }
        setActionBarTitle(setting.title);
        setContentView(R.layout.activity_edit_notification);

        notificationText = (EditText) findViewById(R.id.notification_text);
        removeButton = findViewById(R.id.sms_remove);
        deleteButton = findView(R.id.sms_delete);

        notificationText.setText(setting.push_text);

        findView(R.id.dispatch_channels).setVisibility(View.GONE);

        TextView hintView = (TextView) findViewById(R.id.template_hint);
        // Masters and salons get different hints about the template format.
        hintView.setText(MasterState.isMaster() ? R.string.profile_sms_text_format_hint : R.string.profile_sms_text_format_hint_salon);

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is kept in push_text even though both push flags are cleared.
                setting.push_text = notificationText.getText().toString();
                setting.setSendPushByAndroid(false);
                setting.setEnablePush(false);
                Intent data = new Intent();
                data.putExtra(resultSelectionKey, setting);

                setResult(RESULT_OK, data);
                finish();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setting.sms_text = notificationText.getText().toString();
                Intent data = new Intent();
                data.putExtra(resultSelectionKey, setting);
                data.putExtra(canDeleteExtraKey, true);

                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Only the presence of the extra counts; when it is present, the delete button replaces
        // the remove button.
        if (getIntent().hasExtra(canDeleteExtraKey)) {
            deleteButton.setVisibility(View.VISIBLE);
            removeButton.setVisibility(View.GONE);
        }

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.edit_session, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
            case R.id.action_save: {
                // Empty text shows a toast and keeps the editor open with no result.
                if (notificationText.getText().toString().length() == 0) {
                    AppUtils.showToast(this, R.string.registration_toast_text_empty);
                } else {
                    try {
                        // Rendering serves only as a check and its output is discarded; positive
                        // periods are checked with reminder placeholder values, all others with
                        // plain empty ones.
                        new SmsTemplateRenderer()
                                .renderTemplate(
                                        this,
                                        notificationText.getText().toString(),
                                        setting.period > 0
                                                ? SmsTemplateRenderer.TemplateValues.emptyReminder()
                                                : SmsTemplateRenderer.TemplateValues.empty()
                        );
                    } catch (SmsTemplateRenderer.TemplateException e) {
                        AppUtils.showAlert(this, getString(R.string.profile_sms_notifications), e.message);
                        // A template error shows its message in an alert and leaves the editor
                        // open.
                        return super.onOptionsItemSelected(item);
                    }

                    // The untouched setting is read again from the intent, so the check compares
                    // against the value before any edit. It cannot be null here, because onCreate
                    // already finished when this extra was missing.
                    SmsSetting origin = getIntent().getParcelableExtra(settingsExtraKey);
                    if (origin.is_send_push_by_android == ChannelStatus.disabled && getMode() == 1) {
                        initAnalytics();
                    }
                    setting.push_text = notificationText.getText().toString();
                    // Mode 1 turns on push sent by Android, mode 2 turns on the other push flag,
                    // and any other mode, including the default 0, turns both off.
                    setting.setSendPushByAndroid(getMode() == 1);
                    setting.setEnablePush(getMode() == 2);
                    // Only 24-hour and 2-hour reminders are reported, with the period as a string
                    // value such as "24".
                    switch (setting.period) {
                        case 24:
                        case 2:
                            Analytics.AnalyticsEvent.AddNotificationForMaster.sendWithValue(Integer.toString(setting.period));
                    }
                    Intent data = new Intent();
                    data.putExtra(resultSelectionKey, setting);

                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public final int getMode() {
        // Returns 0 when the launch intent has no mode, which turns both push flags off on save.
        return getIntent().getIntExtra(modeExtraKey, 0);
    }
}
