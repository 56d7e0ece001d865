/*
 * Reacts to a single Event, with the int kind choosing the action. Kind 0 refreshes that event's
 * SMS automation notifications and then posts a reschedule, waiting for the SMS app connector to
 * connect if needed. Any other kind treats the event as canceled: it dispatches master
 * notifications, sends the event through TaskManager, invalidates that day in the event cache,
 * posts a DateHolder on the EventBus and tells the reminder scheduler.
 */
package tasks;

import app.reminder2.ReminderScheduler;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import schedule2.DateHolder;
import ru.dalvetix.sms.SmsServiceConnector;
import app.sms.notifications.SmsAutomationManager;
import app.util2.EventCache;
import de.greenrobot.event.EventBus;

public final class EventTask implements Runnable {
  public final int kind;
  public final Event event;

  public EventTask(Event event, int kind) {
    this.kind = kind;
    this.event = event;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        updateNotifications(event);
        return;
      default:
        handleCanceledEvent(event);
    }
  }

  private static void updateNotifications(Event event) {
    SmsAutomationManager sam = SmsAutomationManager.instance;
    // SMS automation being disabled is checked first, and a null event also ends the call, so
    // nothing is queued in either case.
    if (!sam.isSmsEnabled() || event == null) return;
    SmsServiceConnector connector = SmsServiceConnector.instance;
    // Both the connected path and the deferred path update the notifications before posting the
    // reschedule.
    if (connector.connected) {
      sam.updateEventNotifications(event);
      sam.postRescheduleTask();
      return;
    }
    connector.runWhenConnected(() -> {
      sam.updateEventNotifications(event);
      sam.postRescheduleTask();
    });
  }

  private static void handleCanceledEvent(Event event) {
    if (event == null) return;
    NotificationSetting.dispatchEventNotifications(event,
        NotificationSetting.Type.canceled_event);
    // TaskManager.sendEvent wraps the event in a kind 0 EventTask for the SMS app path, so a
    // cancellation also goes through updateNotifications. TaskManager.instance must be set before
    // this runs.
    TaskManager.instance.sendEvent(event);
    EventCache.getInstance().invalidateDay(event.date);
    EventBus.getDefault().post(new DateHolder(event.date));
    ReminderScheduler.instance.onEventChanged(event);
  }
}
