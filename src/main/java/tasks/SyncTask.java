/*
 * Supplies dispatch data from the module service and a version check on the dispatch app through
 * Supplier.call(), chosen by kind. Kind 0 returns the service's pending dispatches, or a new empty
 * list when disconnected or on a RemoteException. Any other kind checks the installed package's
 * version code against a fixed value.
 */
package tasks;

import android.content.pm.PackageManager;
import android.os.RemoteException;

import app.rx.Supplier;
import app.template.SmsServiceConnector;

import java.util.ArrayList;

public final class SyncTask implements Supplier {
  public static final SyncTask syncInstance = new SyncTask(0);
  public static final SyncTask versionInstance = new SyncTask(1);
  public final int kind;

  public SyncTask(int kind) {
    this.kind = kind;
  }

  @Override
  public final Object call() {
    switch (kind) {
      case 0:
        return getDispatchList();
      default:
        return isSmsAppVersionMismatch();
    }
  }

  private static Object getDispatchList() {
    SmsServiceConnector connector = SmsServiceConnector.instance;
    if (connector.isConnected()) {
      try {
        return connector.service.getPendingDispatches();
      } catch (RemoteException e) {
        // falls back to an empty list
      }
    }
    // A new empty list is made for each fallback, whether the service was disconnected or threw.
    return new ArrayList<>();
  }

  // true when the SMS dispatch app is installed in a version other than 31
  private static boolean isSmsAppVersionMismatch() {
    SmsServiceConnector connector = SmsServiceConnector.instance;
    boolean mismatch = false;
    try {
      // For example, version code 30 gives true and 31 gives false. If the package is missing, the
      // lookup throws before the comparison, so the result is false.
      if (connector.context.getPackageManager().getPackageInfo("ru.dalvetix.smsdis", 0).versionCode != 31) {
        mismatch = true;
      }
    } catch (PackageManager.NameNotFoundException e) {
      // the app is not installed
    }
    return mismatch;
  }
}
