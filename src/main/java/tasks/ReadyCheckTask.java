/*
 * Answers yes/no checks on an arbitrary target, with the int kind choosing the check and the
 * target type. Kind 0 expects a TaskManager and reports whether the SMS app connector is ready to
 * send. Any other kind expects a RegistrationFormView and reports whether its city field holds
 * text.
 */
package tasks;

import app.rx.Supplier;
import app.registration3.RegistrationFormView;
import ru.dalvetix.sms.SmsServiceConnector;

public final class ReadyCheckTask implements Supplier {
  public final int kind;
  public final Object target;

  public ReadyCheckTask(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final Object call() {
    switch (kind) {
      case 0:
        return isConnectorReady(target);
      default:
        return hasInput(target);
    }
  }

  private static boolean isConnectorReady(Object target) {
    TaskManager manager = (TaskManager) target;
    SmsServiceConnector connector = SmsServiceConnector.instance;
    // && short-circuits, so the permission and sending checks run only once the connector is
    // connected.
    return connector.connected
        && connector.hasSchedulePermission(manager.context)
        && SmsServiceConnector.instance.canSendSms();
  }

  private static boolean hasInput(Object target) {
    // The trim makes a field holding only spaces count as empty, for example "  " gives length 0
    // and false.
    return ((RegistrationFormView) target).cityView.getText().toString().trim().length() > 0;
  }
}
