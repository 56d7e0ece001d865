/*
 * Shows and edits a master's reminder settings and a three-way mode: 0 is off, 1 sets each
 * setting's sendPushByAndroid and 2 sets its enablePush. The mode comes from a per-master boolean
 * in the salon_preferences file, combined with ReminderScheduler.isSetupIncomplete over
 * smsSettings. A mode change rewrites the push flags on each setting from filterByPush(true) and
 * saves each one through SalonRepository. It acts only once a CountDownLatch shows that all
 * replies are in. refresh reloads smsSettings from GlobalData's current master and rebuilds the
 * list, and the add and edit screens report back through onActivityResult under request codes 1
 * and 2.
 */
package ru.dalvetix.screens.master_sms;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.AbstractCollection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

import app.callbacks.ClickDispatcher;

import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.SmsSettings;
import ru.dalvetix.screens.BaseActivity;
import ru.dalvetix.screens.ImportContactsActivity;
import ru.dalvetix.screens.NewClientsSettingsActivity;
import ru.dalvetix.view.ToggleSelectionView;

import app.analytics.Analytics;
import app.api.callbacks.SalonRepository;
import app.api.callbacks.SmsSettingRemoveCallback;
import app.reminder2.DeletedSettingHandler;
import app.reminder2.ReminderScheduler;
import app.reminder2.SettingsLoadCallback;
import app.reminder2.SmsSettingToggle;

import logging.AppLog;

public class MasterRemindSettingsActivity extends BaseActivity {
  /**
   * The mode value getMode returns when the stored flag is off or the scheduler reports 0.
   */
  public static final int NONE = 0;

  public ToggleSelectionView smsSwitch;
  public LinearLayout templateList;
  public View addNotificationView;
  public View notificationLayout;
  /**
   * The current master's full settings; refresh and onCreate reload it from GlobalData, and
   * saveSetting patches it in place.
   */
  public SmsSettings smsSettings;
  /**
   * The subset from filterByPush(true) that refresh lists; when its size equals
   * getMasterSettings() and new-client reminders are on, the add button hides.
   */
  public SmsSettings shownSettings;

  /**
   * Each row carries its SmsSetting as a view tag set in refresh. The edit screen opens with
   * request code 2 and the switch's current selection, and a RESULT_OK reply goes to saveSetting.
   */
  public View.OnClickListener settingClickListener =
      new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SmsSetting setting = (SmsSetting) view.getTag();
          EditReminderActivity.startForResult(
              MasterRemindSettingsActivity.this,
              setting,
              MasterRemindSettingsActivity.this.smsSwitch.getSelected(),
              2);
        }
      };

  /**
   * With a current master, the master's id is appended to the base key, so each master keeps its
   * own flag; with no master, the bare base key is shared.
   */
  public static String getNotificationsPrefKey() {
    return GlobalData.getInstance().getCurrentMaster() == null
        ? "SHARED_PREF_SMS_NOTIFICATIONS"
        : helpers.QueryBuilder.newBuilder("SHARED_PREF_SMS_NOTIFICATIONS")
            .append(GlobalData.getInstance().getCurrentMaster().id)
            .toString();
  }

  /**
   * Defaults to true, so a master with no stored value counts as enabled until something writes
   * false.
   */
  public static boolean areNotificationsEnabled() {
    return SalonApp.instance
        .getSharedPreferences("salon_preferences", MODE_PRIVATE)
        .getBoolean(getNotificationsPrefKey(), true);
  }

  /**
   * On success the server's copy replaces the local one and the screen is redrawn; on failure
   * nothing changes and nothing is shown.
   */
  public final void saveSetting(SmsSetting setting) {
    AppLog.logger.d("MasterRemindSettings", "Global MasterRemindSettings changed");
    SalonRepository.getInstance()
        .saveSmsSetting(
            setting,
            new Callback() {
              public final void failure(RetrofitError error) {}

              public final void success(Object result, Response response) {
                SmsSetting updated = (SmsSetting) result;
                MasterRemindSettingsActivity.this.smsSettings.putSetting(updated);
                MasterRemindSettingsActivity.this.refresh();
              }
            });
  }

  /**
   * Does nothing when already in this mode. With enabled settings, it sends one update per setting
   * and acts only after all have answered. The flag is switched on only if every update succeeded;
   * any failure turns everything off. With no enabled settings it runs SmsSettingToggle, syncing
   * first when the profile requires it.
   */
  public final void applyMode(int mode) {
    if (this.getMode() != mode) {
      AbstractCollection settings = this.smsSettings.filterByPush(true);
      if (settings.isEmpty()) {
        if (this.smsSettings == null) {
          this.updateSwitch();
        } else {
          SmsSettingToggle applyTask = new SmsSettingToggle(this, mode);
          if (GlobalData.getInstance().getCurrentMaster().hasNoSettingsData()) {
            AppUtils.showProgress(false);
            SalonRepository.getInstance().loadSmsSettings(new SettingsLoadCallback(applyTask));
          } else {
            applyTask.run();
          }
        }
      } else {
        // Sized to the number of requests, so it reaches zero only on the last reply; with three
        // settings, the runnable acts on the third answer.
        CountDownLatch latch = new CountDownLatch(settings.size());
        ImportContactsActivity.SelectionState result = new ImportContactsActivity.SelectionState();
        // Starts true; any LatchedUpdateCallback failure clears it before the runnable runs, so
        // one failure among three replies still leads to disableNotifications.
        result.enabled = true;
        // Runs after each reply; acts only once all updates have answered.
        Runnable onReply =
            new Runnable() {
              public final void run() {
                if (latch.getCount() == 0L) {
                  if (result.enabled) {
                    MasterRemindSettingsActivity.this.setNotificationsEnabled(true);
                    MasterRemindSettingsActivity.this.refresh();
                  } else {
                    MasterRemindSettingsActivity.this.disableNotifications();
                  }
                }
              }
            };
        Iterator iterator = settings.iterator();

        while (iterator.hasNext()) {
          SmsSetting setting = (SmsSetting) iterator.next();
          // Mode 1 sets only sendPushByAndroid, mode 2 only enablePush, and mode 0 clears both.
          setting.setSendPushByAndroid(mode == 1);
          setting.setEnablePush(mode == 2);
          SalonRepository.getInstance()
              .saveSmsSetting(
                  setting,
                  new LatchedUpdateCallback(latch, onReply, result));
        }
      }
    }
  }

  /**
   * Request codes: 1 is the add screen, 2 the edit screen, 3 only refreshes. Only RESULT_OK
   * is handled.
   */
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    SmsSetting setting;
    if (resultCode == RESULT_OK) {
      if (requestCode != 1) {
        if (requestCode == 2) {
          setting = (SmsSetting) data.getParcelableExtra(EditReminderActivity.resultSelectionKey);
          this.saveSetting(setting);
          return;
        }

        if (requestCode != 3) {
          return;
        }
      } else if (data != null) {
        setting = (SmsSetting) data.getParcelableExtra(AddReminderSettingActivity.resultSelectionKey);
        // A deletion is keyed on the setting's target and period, not on an id.
        // DeletedSettingHandler runs from SmsSettingRemoveCallback.
        if (data.hasExtra(EditReminderActivity.canDeleteExtraKey)) {
          AppLog.logger.d("MasterRemindSettings", "Global MasterRemindSettings changed");
          SalonRepository api = SalonRepository.getInstance();
          int period = setting.period;
          DeletedSettingHandler onDeleted = new DeletedSettingHandler(this, setting);
          AppUtils.showProgress(false);
          SalonsAPI salonsApi = trust.ApiProvider.getApi();
          HashMap params = new HashMap();
          params.put("remind_start_setting[target]", setting.target.name());
          params.put("remind_start_setting[period]", Integer.toString(period));
          // The period goes to SmsSettingRemoveCallback together with DeletedSettingHandler, which
          // holds this activity and the setting.
          salonsApi.deleteSmsNotificationSettings(
              api.getSessionKey(), params, new SmsSettingRemoveCallback(period, onDeleted));
        } else {
          // A result without the delete flag is saved the same way as an edit.
          this.saveSetting(setting);
        }

        return;
      }

      // Reached for request code 3, and for code 1 when data is null.
      this.refresh();
    }
  }

  /**
   * Not a pure read: when the flag is on and isSetupIncomplete returns 0, it calls
   * disableNotifications, which may start saves. Every caller here, refresh and updateSwitch
   * included, can therefore trigger network work.
   */
  public final int getMode() {
    if (areNotificationsEnabled()) {
      int mode = ReminderScheduler.isSetupIncomplete(this.smsSettings);
      if (mode == 0) {
        this.disableNotifications();
      }

      return mode;
    } else {
      return 0;
    }
  }

  public final void refresh() {
    if (!this.isFinishing() && GlobalData.getInstance().getCurrentMaster() != null) {
      // The field is assigned before the null check, so a null result also leaves smsSettings
      // null.
      SmsSettings settings = GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings();
      this.smsSettings = settings;
      if (settings == null) {
        return;
      }

      this.shownSettings = settings.filterByPush(true);
      this.updateSwitch();
      this.notificationLayout.setVisibility(this.getMode() == 0 ? View.GONE : View.VISIBLE);
      View addView = this.addNotificationView;
      int visibility;
      // When every master setting is already listed and new-client reminders are on, nothing is
      // left to add, so the add button hides.
      if (this.shownSettings.size() == this.smsSettings.getMasterSettings().size()
          && NewClientsSettingsActivity.isNotificationEnabled(this)) {
        visibility = View.GONE;
      } else {
        visibility = View.VISIBLE;
      }

      addView.setVisibility(visibility);
      // Cleared first so that repeated refreshes do not stack rows.
      this.templateList.removeAllViews();
      Iterator iterator = this.shownSettings.iterator();

      while (iterator.hasNext()) {
        SmsSetting setting = (SmsSetting) iterator.next();
        View itemView =
            LayoutInflater.from(this)
                .inflate(R.layout.list_item_sms_notification, this.templateList, false);
        ((TextView) itemView.findViewById(R.id.notification_name)).setText(setting.title);
        itemView.setTag(setting);
        itemView.setOnClickListener(this.settingClickListener);
        // Inserting at index 0 reverses the iteration order: settings A, B, C appear as C, B, A.
        this.templateList.addView(itemView, 0);
      }

      // The new-client row is appended after the reversed list, so it always sits last; it has no
      // tag, and its click goes through ClickDispatcher.
      if (NewClientsSettingsActivity.isNotificationEnabled(this)) {
        View newClientsView =
            LayoutInflater.from(this)
                .inflate(R.layout.list_item_sms_notification, this.templateList, false);
        ((TextView) newClientsView.findViewById(R.id.notification_name))
            .setText(this.getString(R.string.settings_new_client_notifications_text));
        newClientsView.setOnClickListener(new ClickDispatcher(this, 6));
        this.templateList.addView(newClientsView);
      }
    }
  }

  public final void setNotificationsEnabled(boolean enabled) {
    // commit() writes synchronously before returning, so a getMode call right after sees the new
    // value.
    this.getSharedPreferences("salon_preferences", MODE_PRIVATE)
        .edit()
        .putBoolean(getNotificationsPrefKey(), enabled)
        .commit();
  }

  public final void disableNotifications() {
    // New-client reminders turn off at once, before any server reply.
    NewClientsSettingsActivity.setNotificationEnabled(this, false);
    ImportContactsActivity.SelectionState result = new ImportContactsActivity.SelectionState();
    result.enabled = true;
    AbstractCollection settings = this.smsSettings.filterByPush(true);
    // Both push flags are cleared on each setting; with no settings, only the preference flag is
    // written.
    if (!settings.isEmpty()) {
      CountDownLatch latch = new CountDownLatch(settings.size());
      Runnable onReply =
          new Runnable() {
            public final void run() {
              // BulkUpdateCallback does not count, so the countdown happens here, ahead of the
              // zero check.
              latch.countDown();
              if (latch.getCount() == 0L) {
                // On any failure the stored flag is left as it is and only the switch is redrawn;
                // refresh runs in both cases.
                if (!result.enabled) {
                  MasterRemindSettingsActivity.this.updateSwitch();
                } else {
                  MasterRemindSettingsActivity.this.setNotificationsEnabled(false);
                }

                MasterRemindSettingsActivity.this.refresh();
              }
            }
          };
      Iterator iterator = settings.iterator();

      while (iterator.hasNext()) {
        SmsSetting setting = (SmsSetting) iterator.next();
        setting.setSendPushByAndroid(false);
        setting.setEnablePush(false);
        SalonRepository.getInstance().saveSmsSetting(setting, new BulkUpdateCallback(onReply, result));
      }
    } else {
      this.setNotificationsEnabled(false);
    }
  }

  public final void updateSwitch() {
    // Only mode 1 shows as selection 1; modes 0 and 2 both show as 0, and getMode's side effects
    // apply.
    this.smsSwitch.setSelected(this.getMode() == 1 ? 1 : 0);
  }

  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setupToolbar();
    this.setContentView(R.layout.activity_sms_settings_master);
    this.smsSwitch = (ToggleSelectionView) this.findViewById(R.id.sms_switch);
    this.templateList = (LinearLayout) this.findViewById(R.id.sms_template_list);
    this.addNotificationView = this.findViewById(R.id.add_notification);
    this.notificationLayout = this.findViewById(R.id.sms_notification_layout);
    this.setToolbarTitle(this.getString(R.string.profile_master_reminds));
    this.smsSettings = GlobalData.getInstance().getCurrentMaster().getOrCreateSmsSettings();
    // When this is null, no listeners are set and refresh is not called.
    if (this.smsSettings != null) {
      this.smsSwitch
          .setListener(
              new ToggleSelectionView.OnSelectionChangedListener() {
                @Override
                public final void onSelectionChanged(int selected) {
                  // Selecting the mode already in effect does nothing. Choosing 1 is tracked in
                  // analytics before applyMode, and choosing 0 goes through disableNotifications.
                  if (selected != MasterRemindSettingsActivity.this.getMode()) {
                    if (selected != 0) {
                      if (selected == 1) {
                        Analytics.AnalyticsEvent.ActivationNotificationForMaster.track();
                        MasterRemindSettingsActivity.this.applyMode(1);
                      }
                    } else {
                      MasterRemindSettingsActivity.this.disableNotifications();
                    }
                  }
                }
              });
      // A stored mode 2 is reset through applyMode(0), which clears both push flags on each
      // push-enabled setting.
      if (this.getMode() == 2) {
        this.applyMode(0);
      }

      // Runs right away, before those saves reply; when all of them succeed, the latch runnable
      // refreshes again.
      this.refresh();
      this.addNotificationView
          .setOnClickListener(
              new View.OnClickListener() {
                public void onClick(View view) {
                  MasterRemindSettingsActivity activity = MasterRemindSettingsActivity.this;
                  // Offers the settings from filterByPush(false), while the shown list uses
                  // filterByPush(true).
                  SmsSettings settings = activity.smsSettings.filterByPush(false);
                  SmsSetting.Target target = SmsSetting.Target.master;
                  int selected = activity.smsSwitch.getSelected();
                  Intent intent = new Intent(activity, AddReminderSettingActivity.class);
                  intent.putExtra(AddReminderSettingActivity.settingsExtraKey, (Parcelable) settings);
                  // The target travels as its ordinal, so the add screen must map it back using
                  // the same enum order.
                  intent.putExtra(AddReminderSettingActivity.targetExtraKey, target.ordinal());
                  intent.putExtra(AddReminderSettingActivity.modeExtraKey, selected);
                  // Request code 1 routes the reply to the add branch of onActivityResult, which
                  // also handles deletion.
                  activity.startActivityForResult(intent, 1);
                }
              });
    }
  }

  public final boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // The toolbar's home button just finishes; no result is set.
      this.finish();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }
}
