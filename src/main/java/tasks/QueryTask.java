/*
 * Supplies SMS automation and SMS app facts through Supplier.call(), with the int kind picking
 * which. Kind 0 returns the pending notification list, kind 1 reports whether that list has any
 * entries, and any other kind returns the installed SMS app's version code.
 * TaskManager.isSmsAllowed passes the kind 1 instance to callWithFallback as the SMS app side.
 */
package tasks;

import android.content.pm.PackageManager;

import app.rx.Supplier;
import ru.dalvetix.sms.SmsServiceConnector;
import app.sms.notifications.SmsAutomationManager;

import java.util.ArrayList;

public final class QueryTask implements Supplier {
  public static final QueryTask listInstance = new QueryTask(0);
  public static final QueryTask nonEmptyInstance = new QueryTask(1);
  public static final QueryTask versionInstance = new QueryTask(2);
  public final int kind;

  public QueryTask(int kind) {
    this.kind = kind;
  }

  @Override
  public final Object call() {
    switch (kind) {
      case 0:
        return getPendingNotifications();
      case 1:
        return hasPendingNotifications();
      default:
        return getSmsAppVersion();
    }
  }

  private static Object getPendingNotifications() {
    return SmsAutomationManager.instance
        .getPendingNotifications();
  }

  private static boolean hasPendingNotifications() {
    // The result is cast to ArrayList, so getPendingNotifications must return one or this throws
    // ClassCastException. The list is fetched again on each call.
    return !((ArrayList) SmsAutomationManager.instance
        .getPendingNotifications()).isEmpty();
  }

  // 0 when the app is not installed
  private static int getSmsAppVersion() {
    SmsServiceConnector connector = SmsServiceConnector.instance;
    int version = 0;
    try {
      // The version stays 0 if the package lookup throws, and 0 is then returned.
      version = connector.context.getPackageManager().getPackageInfo("ru.dalvetix.moiprofisms", 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      // the app is not installed
    }
    return version;
  }
}
