/*
 * Lists the master's SMS reminder settings that were passed in and lets the user open one. Tapping
 * an entry leads to the new-client settings screen, to a paywall-gated feature for the 24-hour,
 * 2-hour and creation events, or to EditReminderActivity. Editor results (request 1) are passed
 * back to this screen's own caller unchanged, including the delete flag. A return from the
 * new-client screen (request 2) also closes this screen with RESULT_OK. The create button opens a
 * chooser of periods that have no active master reminder yet.
 */
package ru.dalvetix.screens.master_sms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.dispatch.TaskDispatcher;

import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.SmsSettings;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.NewClientsSettingsActivity;

import salon.paywall.PaywallNavigator;

public class AddReminderSettingActivity extends BaseScreenActivity {

    public ListView settingsList;
    public View createButton;
    /**
     * Key of the SmsSettings list read at launch; when it is missing, an empty list is used.
     */
    public static final String settingsExtraKey = AddReminderSettingActivity.class.getName() + ".EXTRA_SMS_SETTINGS";
    public static final String resultSelectionKey = AddReminderSettingActivity.class.getName() + ".RESULT_SELECTION";
    public static final String targetExtraKey = AddReminderSettingActivity.class.getName() + ".EXTRA_SMS_TARGET";
    public static final String modeExtraKey = AddReminderSettingActivity.class.getName() + ".EXTRA_MODE";
    /**
     * Shared between the list adapter, the click handler and CreateReminderClickListener, so row
     * positions and inactive periods all refer to one object.
     */
    public SmsSettings settings;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    // The edited setting is passed through under this screen's own result key.
                    SmsSetting smsSetting = data.getParcelableExtra(EditReminderActivity.resultSelectionKey);
                    // The editor marks deletion only by the presence of this extra, so its
                    // presence is copied over, not its value.
                    boolean shouldDelete = data.hasExtra(EditReminderActivity.canDeleteExtraKey);

                    Intent res = new Intent();
                    res.putExtra(resultSelectionKey, smsSetting);
                    if (shouldDelete) {
                        res.putExtra(EditReminderActivity.canDeleteExtraKey, true);
                    }
                    setResult(RESULT_OK, res);
                    finish();
                }
            }
        }
        // The new-client screen closes this one whatever its result code, because this check sits
        // outside the RESULT_OK test.
        if (requestCode == 2) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarTitle(getString(R.string.profile_choose_notification));

        initAnalytics();
        setContentView(R.layout.activity_add_notification);

        settingsList = (ListView) findViewById(R.id.list_view);

        settings = getIntent().getParcelableExtra(settingsExtraKey);
        if (settings == null) {
            settings = new SmsSettings();
        }

        createButton = findView(R.id.create_notification);
        createButton.setOnClickListener(new CreateReminderClickListener(this));
        // The button is hidden when every master period already has a reminder, because the
        // chooser would then be empty.
        createButton.setVisibility(settings.getInactivePeriods(SmsSetting.Target.master).isEmpty() ? View.GONE : View.VISIBLE);

        // A synthetic entry with period -1 stands for the new-client notification settings and is
        // listed only while that feature is off; the click handler recognises it by that period.
        if (!NewClientsSettingsActivity.isEnabled(this)) {
            SmsSetting setting = new SmsSetting();
            setting.period = -1;
            setting.title = getString(R.string.settings_new_client_notifications_text);
            settings.add(setting);
        }

        // The adapter and the click handler read the same settings object, so the tapped position
        // matches the entry that was drawn.
        settingsList.setAdapter(new SmsSettingsAdapter(settings));
        settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SmsSetting setting = settings.get(position);
                if (setting.period == -1) {
                    startActivityForResult(new Intent(AddReminderSettingActivity.this, NewClientsSettingsActivity.class), 2);
                } else {
                    String eventType = "";
                    // Only periods 24, 2 and 0 map to an event name; for any other period
                    // eventType stays empty.
                    switch (setting.period) {
                        case 24: {
                            eventType = "sms_from_device_event_remind_24_hours";
                            break;
                        }
                        case 2: {
                            eventType = "sms_from_device_event_remind_2_hours";
                            break;
                        }
                        case 0: {
                            eventType = "sms_from_device_event_creation";
                        }
                    }
                    if(!TextUtils.isEmpty(eventType)) {
                        // Event periods go through the paywall gate with a TaskDispatcher built
                        // around this setting, instead of opening the editor directly.
                        TaskDispatcher callback = new TaskDispatcher(AddReminderSettingActivity.this, setting,10);
                        PaywallNavigator.gate.gateActivityFeature(AddReminderSettingActivity.this, eventType, callback, null);
                    }else if (SmsSettings.isNotificationPeriod(setting.period)) {
                        EditReminderActivity.startForResult(AddReminderSettingActivity.this, setting, getMode(AddReminderSettingActivity.this), 1);
                    } else {
                        int mode = getMode(AddReminderSettingActivity.this);
                        Intent intent = new Intent(AddReminderSettingActivity.this, EditReminderActivity.class);
                        intent.putExtra(EditReminderActivity.settingsExtraKey, setting);
                        intent.putExtra(EditReminderActivity.modeExtraKey, mode);
                        intent.putExtra(EditReminderActivity.canDeleteExtraKey, true);
                        startActivityForResult(intent, 1);
                    }
                }
            }
        });

        initAnalytics();
    }

    public static int getMode(AddReminderSettingActivity activity) {
        // Returns 0 when the launch intent has no mode.
        return activity.getIntent().getIntExtra(modeExtraKey, 0);
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a list of SMS counts; each row is tagged with its count and labelled with the quantity
     * string for that count.
     */
    public static final class SmsCountAdapter extends BaseAdapter {

        public List<Integer> items;
        public Context context;

        public SmsCountAdapter(Context context, List<Integer> smsCounts) {
            items = smsCounts;
            this.context = context;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.list_item_simple_text_styled, parent, false);
            }
            // The tag is reset on every bind, so a recycled view never keeps a stale count.
            convertView.setTag(items.get(position));
            int count = items.get(position);
            ((TextView) convertView).setText(context.getResources().getQuantityString(R.plurals.sms_notification_title, count, count));
            return convertView;
        }
    }

    /**
     * An inner class, because it inflates rows with the activity's layout inflater; each row shows
     * only the setting's title.
     */
    public final class SmsSettingsAdapter extends BaseAdapter {
        public SmsSettings settings;

        public SmsSettingsAdapter(SmsSettings template) {
            settings = template;
        }

        @Override
        public final int getCount() {
            return settings.size();
        }

        @Override
        public final Object getItem(int position) {
            return settings.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.list_item_simple_text, parent, false);
            }
            SmsSetting smsSetting = settings.get(position);
            ((TextView) convertView).setText(smsSetting.title);
            return convertView;
        }
    }
}
