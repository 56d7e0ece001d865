/*
 * Supplies a value through Supplier.call(), chosen by kind. Kind 0 returns the SMS dispatches in
 * progress, kind 1 whether the SMS app connector reports the app as outdated, and any other kind
 * the constant Boolean.TRUE. Each call delegates to a static manager method or a singleton, so the
 * shared instances carry no state beyond kind.
 */
package tasks;

import app.rx.Supplier;
import dispatches.SmsDispatchesManager;
import ru.dalvetix.sms.SmsServiceConnector;

public final class ValueTask implements Supplier {
  public static final ValueTask fetchInstance = new ValueTask(0);
  public static final ValueTask stateInstance = new ValueTask(1);
  public static final ValueTask trueInstance = new ValueTask(2);
  public final int kind;

  public ValueTask(int kind) {
    this.kind = kind;
  }

  @Override
  public final Object call() {
    switch (kind) {
      case 0:
        return getDispatchesInProgress();
      case 1:
        return isSmsAppOutdated();
      default:
        return alwaysTrue();
    }
  }

  private static Object getDispatchesInProgress() {
    return SmsDispatchesManager.getSmsDispatchesInProgress();
  }

  private static Object isSmsAppOutdated() {
    // Reads the connector singleton on each call, so it must be set before this runs.
    return SmsServiceConnector.instance.isSmsAppOutdated();
  }

  private static Object alwaysTrue() {
    // The result is the shared boxed constant, so no new Boolean is allocated.
    return Boolean.TRUE;
  }
}
