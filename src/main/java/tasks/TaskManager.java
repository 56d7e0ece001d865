/*
 * Chooses between two backends, the SMS app connector in ru.dalvetix.sms and the module connector
 * in app.template, and routes queries and work to whichever applies. The constructor sets up the
 * shared singletons that the task classes read. callWithFallback and runWhenReady are the two
 * routing points: the first returns a value from the SMS app Supplier, the module Supplier or a
 * fallback, and the second queues one of two Runnables on the matching connector. The public
 * queries and actions pass the QueryTask, RemoteQueryTask, ReadyCheckTask, EventTask and
 * MaintenanceTask instances through these.
 */
package tasks;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;

import app.rx.Supplier;
import dateevents.DateEventRepository;
import app.dispatch2.BravaZaScheduler;
import ru.dalvetix.managers.new_sms.ui.SmsStatusActivity;
import ru.dalvetix.model.Event;
import app.sms.notifications.SmsAutomationManager;
import sms.dispatch.SmsNotificationsManager;
import app.template.SmsServiceConnector;

import java.util.List;

public final class TaskManager {
  /**
   * EventTask and RefreshTask read this field, so it must be assigned before those tasks run.
   */
  public static TaskManager instance;
  public Context context;

  public TaskManager(Context context) {
    this.context = context;
    // The repository and both managers are created only when absent, so building a second
    // TaskManager keeps the existing ones.
    if (DateEventRepository.instance == null) {
      DateEventRepository.instance = new DateEventRepository(context);
    }
    // Unlike the others, the SMS app connector is replaced on every construction.
    ru.dalvetix.sms.SmsServiceConnector.instance = new ru.dalvetix.sms.SmsServiceConnector(context);
    if (SmsAutomationManager.instance == null) {
      SmsAutomationManager.instance = new SmsAutomationManager(context);
    }
    if (BravaZaScheduler.instance == null) {
      BravaZaScheduler.instance = new BravaZaScheduler(context);
    }
    SmsNotificationsManager.init(context);
  }

  // asks the SMS app first, then the SMS service, else returns the fallback
  public final <T> T callWithFallback(Supplier<T> smsTask, Supplier<T> callTask, T fallback) {
    ru.dalvetix.sms.SmsServiceConnector sms = ru.dalvetix.sms.SmsServiceConnector.instance;
    // The SMS app Supplier runs only when the app is supported, the permission is granted, sending
    // is possible and the connector is connected. If any check fails, even with the app supported,
    // control falls through to the module path.
    if (sms.isSmsAppSupported() && sms.hasSchedulePermission(context) && sms.canSendSms() && sms.connected) {
      return smsTask.call();
    }
    SmsServiceConnector host = SmsServiceConnector.instance;
    // The fallback is returned when the module is missing, the call panel is off or the module
    // connector is not connected.
    if (!host.isModuleInstalled()) return fallback;
    if (!host.isCallPanelEnabled()) return fallback;
    if (host.isConnected()) {
      return callTask.call();
    } else {
      return fallback;
    }
  }

  /**
   * The two branches are exclusive and have no fallback. With the SMS app supported but no
   * permission, or with the module missing or its call panel off, neither Runnable is queued.
   */
  public final void runWhenReady(Runnable smsTask, Runnable callTask) {
    if (ru.dalvetix.sms.SmsServiceConnector.instance.isSmsAppSupported()) {
      if (ru.dalvetix.sms.SmsServiceConnector.instance.hasSchedulePermission(context)) {
        ru.dalvetix.sms.SmsServiceConnector.instance
            .runWhenConnected(smsTask);
      }
    } else {
      SmsServiceConnector host = SmsServiceConnector.instance;
      if (host.isModuleInstalled()) {
        if (SmsServiceConnector.instance.isCallPanelEnabled()) {
          SmsServiceConnector.instance
              .runWhenConnected(callTask);
        }
      }
    }
  }

  public final void runNow(Runnable task) {
    SmsServiceConnector host = SmsServiceConnector.instance;
    // With the module installed, the task is queued on the service here unless runWhenReady
    // queues it there.
    if (host.isModuleInstalled()
        && (ru.dalvetix.sms.SmsServiceConnector.instance.isSmsAppSupported()
            || !host.isCallPanelEnabled())) {
      SmsServiceConnector.instance.runWhenConnected(task);
    }
    runWhenReady(task, task);
  }

  // 1: SMS app, 2: SMS service, 3: none
  public final int getConnectionMode() {
    if (ru.dalvetix.sms.SmsServiceConnector.instance.isSmsAppSupported()) {
      return 1;
    }
    SmsServiceConnector host = SmsServiceConnector.instance;
    if (host.isModuleInstalled()) {
      return 2;
    }
    return 3;
  }

  public final boolean isSmsAllowed() {
    // On the SMS app path this is true when pending notifications exist, and on the module path
    // when the service reports it is enabled.
    return (boolean) callWithFallback(
        QueryTask.nonEmptyInstance,
        RemoteQueryTask.flagInstance,
        false);
  }

  public final boolean isOnline() {
    // Online here means a backend is available, even if neither connector is connected yet.
    return getConnectionMode() != 3;
  }

  public final void refreshState() {
    runWhenReady(MaintenanceTask.cacheInstance, RefreshTask.refreshInstance);
  }

  public final void sendEvents(List<Event> events) {
    // An empty list returns without queueing. On the SMS app path, one queued Runnable updates
    // each event in turn, while the module path sends the whole list in one remote call.
    if (events.isEmpty()) return;
    runWhenReady(
        () -> {
          for (Event event : events) {
            new EventTask(event, 0).run();
          }
        },
        () -> {
          try {
            SmsServiceConnector.instance.service.scheduleEvents(events);
          } catch (RemoteException e) {
            // the module went away; nothing is scheduled there
          }
        });
  }

  public final void sendEvent(Event event) {
    // A null event is ignored on the SMS app path, because EventTask kind 0 returns early.
    runWhenReady(new EventTask(event, 0), () -> {
      try {
        SmsServiceConnector.instance.service.scheduleEvent(event);
      } catch (RemoteException e) {
        // the module went away; nothing is scheduled there
      }
    });
  }

  public final boolean checkAccess() {
    return (boolean) callWithFallback(
        new ReadyCheckTask(this, 0),
        RemoteQueryTask.enabledInstance,
        false);
  }

  public final boolean isReady() {
    // Unlike checkAccess, this does not require either connector to be connected.
    if (ru.dalvetix.sms.SmsServiceConnector.instance.isSmsAppSupported()) {
      return ru.dalvetix.sms.SmsServiceConnector.instance.hasSchedulePermission(context) && ru.dalvetix.sms.SmsServiceConnector.instance.canSendSms();
    }
    if (SmsServiceConnector.instance.isModuleInstalled()) {
      return SmsServiceConnector.instance.isCallPanelEnabled();
    }
    return false;
  }

  public final boolean isConnected() {
    int mode = getConnectionMode();
    if (mode == 2) {
      return SmsServiceConnector.instance.isConnected();
    }
    if (mode == 1) {
      return ru.dalvetix.sms.SmsServiceConnector.instance.connected;
    }
    return false;
  }

  public final boolean isServerAvailable() {
    return SmsServiceConnector.instance.isNotificationsEnabledForMaster();
  }

  public final void startLogin(Activity activity) {
    // A supported SMS app without the permission opens the status screen. Otherwise mode 2 opens
    // the module's main screen and mode 1 asks the SMS app for permission. Mode 3 does nothing.
    // Both requests use code 123, so their results reach the activity's onActivityResult under
    // that code.
    if (ru.dalvetix.sms.SmsServiceConnector.instance.isSmsAppSupported()
        && !ru.dalvetix.sms.SmsServiceConnector.instance.hasSchedulePermission(activity)) {
      SmsStatusActivity.launchForResult(activity, 123);
      return;
    }
    int mode = getConnectionMode();
    if (mode == 2) {
      SmsServiceConnector.instance.openSmsMain(activity);
      return;
    }
    if (mode == 1) {
      ru.dalvetix.sms.SmsServiceConnector.instance.requestPermissionFromSmsApp(activity, 123);
      return;
    }
  }

  public final void setNotificationsEnabled(boolean enabled) {
    SmsServiceConnector.instance.saveNotificationsEnabled(enabled);
  }
}
