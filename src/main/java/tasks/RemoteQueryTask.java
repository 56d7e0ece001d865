/*
 * Reads state from the bound module service behind app.template.SmsServiceConnector through
 * Supplier.call(), with the int kind picking the query. Kind 0 returns the service's notification
 * list, kind 1 its enabled flag, kind 2 whether the connector is connected with the call panel on,
 * and any other kind the version code of another installed package. Remote failures and a missing
 * connection fall back to an empty list or false, so callers never get a RemoteException.
 * TaskManager passes kinds 1 and 2 to callWithFallback as the module side.
 */
package tasks;

import android.content.pm.PackageManager;
import android.os.RemoteException;

import app.rx.Supplier;
import app.template.SmsServiceConnector;

import java.util.ArrayList;

public final class RemoteQueryTask implements Supplier {
  public static final RemoteQueryTask listInstance = new RemoteQueryTask(0);
  public static final RemoteQueryTask flagInstance = new RemoteQueryTask(1);
  public static final RemoteQueryTask enabledInstance = new RemoteQueryTask(2);
  public static final RemoteQueryTask versionInstance = new RemoteQueryTask(3);
  public final int kind;

  public RemoteQueryTask(int kind) {
    this.kind = kind;
  }

  @Override
  public final Object call() {
    switch (kind) {
      case 0:
        return getPendingList();
      case 1:
        return isServiceEnabled();
      case 2:
        return isReady();
      default:
        return getSmsAppVersion();
    }
  }

  private static Object getPendingList() {
    SmsServiceConnector connector = SmsServiceConnector.instance;
    if (connector.isConnected()) {
      try {
        // Returned only when isConnected() holds; the service's list is passed through as it is.
        return connector.service.getNotifications();
      } catch (RemoteException e) {
        // falls back to an empty list
      }
    }
    // A new empty list is made for each fallback, whether the service was disconnected or threw.
    return new ArrayList<>();
  }

  private static boolean isServiceEnabled() {
    boolean enabled = false;
    SmsServiceConnector connector = SmsServiceConnector.instance;
    if (connector.isConnected()) {
      try {
        // enabled stays false when the connector is not connected or the remote call throws.
        enabled = connector.service.isEnabled();
      } catch (RemoteException e) {
        // treated as disabled
      }
    }
    return enabled;
  }

  private static boolean isReady() {
    SmsServiceConnector connector = SmsServiceConnector.instance;
    // This reads the connector's connected field rather than asking the bound service.
    return connector.connected && connector.isCallPanelEnabled();
  }

  // -1 when the app is not installed
  private static int getSmsAppVersion() {
    SmsServiceConnector connector = SmsServiceConnector.instance;
    // The not-installed sentinel is -1 here but 0 in QueryTask, so callers must compare against
    // the one their task returns.
    int version = -1;
    try {
      version = connector.context.getPackageManager().getPackageInfo("ru.dalvetix.smsdis", 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      // the app is not installed
    }
    return version;
  }
}
