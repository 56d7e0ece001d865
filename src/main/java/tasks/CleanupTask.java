/*
 * Runs one of several app-wide maintenance actions, chosen by the int kind fixed at construction;
 * run() switches on it and calls one private static helper. Each helper delegates to an existing
 * singleton, to ActiveAndroid or to AppUtils, and the static instances let callers share one
 * Runnable per kind. Kind 0 asks for a throttled update of SMS notifications, kind 2 posts a
 * reschedule, kind 3 clears stored SMS and dispatch rows, kind 5 registers the device token, and
 * kinds 1 and 4 do nothing.
 */
package tasks;

import android.widget.Toast;

import com.activeandroid.query.Delete;

import app.api.callbacks.SalonRepository;
import app.sms.notifications.SmsAutomationManager;
import sms.dispatch.SmsNotificationsManager;
import app.util2.AppUtils;

import ru.dalvetix.SalonApp;
import ru.dalvetix.model.MarketingNotification;
import ru.dalvetix.model.SmsNotification;
import ru.dalvetix.model.bravaza.BravaZa;
import ru.dalvetix.model.bravaza.BravaZaInProgress;

public final class CleanupTask implements Runnable {
  public static final CleanupTask resetInstance = new CleanupTask(0);
  public static final CleanupTask syncInstance = new CleanupTask(1);
  public static final CleanupTask deleteInstance = new CleanupTask(2);
  public static final CleanupTask areaInstance = new CleanupTask(3);
  public static final CleanupTask deletedInstance = new CleanupTask(4);
  public static final CleanupTask loginInstance = new CleanupTask(5);
  public static final CleanupTask logoutInstance = new CleanupTask(6);
  public final int kind;

  public CleanupTask(int kind) {
    this.kind = kind;
  }

  @Override
  public final void run() {
    // Any kind outside 0 to 5, including 6 or a negative number, reaches the default branch and
    // exports the database.
    switch (kind) {
      case 0:
        updateNotifications();
        return;
      case 1:
        return;
      case 2:
        postRescheduleTask();
        return;
      case 3:
        deleteSmsData();
        return;
      case 4:
        return;
      case 5:
        registerDeviceToken();
        return;
      default:
        exportDatabase();
    }
  }

  private static void updateNotifications() {
    SmsNotificationsManager.instance.updateThrottled();
  }

  private static void postRescheduleTask() {
    SmsAutomationManager.instance
        .postRescheduleTask();
  }

  /**
   * Each Delete has no where clause, so every row of each table goes. The four run one after
   * another, so if a later one throws, the earlier tables are already empty.
   */
  private static void deleteSmsData() {
    new Delete()
        .from(SmsNotification.class)
        .execute();
    new Delete()
        .from(MarketingNotification.class)
        .execute();
    new Delete()
        .from(BravaZaInProgress.class)
        .execute();
    new Delete()
        .from(BravaZa.class)
        .execute();
  }

  private static void registerDeviceToken() {
    SalonRepository.getInstance().registerDeviceToken();
  }

  /**
   * The data-changed flag is cleared only after the export call returns. Toast needs a thread with
   * a Looper, so this kind must be run on one, usually the main thread.
   */
  private static void exportDatabase() {
    AppUtils.exportDatabase(SalonApp.instance);

    AppUtils.setDataChanged(false);

    Toast
      .makeText(SalonApp.instance, "База данных выгружена", Toast.LENGTH_SHORT)
      .show();
  }
}
