/*
 * Runs small session and data-state actions, chosen by the int kind fixed at construction, with
 * shared static instances per kind. Kind 0 posts a dispatch on the dispatch scheduler, kind 1
 * clears the repository's session key, kind 2 exports the database and shows a toast, kind 4
 * clears the data-changed flag, and kind 5 or any higher or negative kind sets it. Kind 3 does
 * nothing.
 */
package tasks;

import android.widget.Toast;

import app.api.callbacks.SalonRepository;
import app.dispatch2.BravaZaScheduler;
import app.util2.AppUtils;

import ru.dalvetix.SalonApp;

public final class MaintenanceTask implements Runnable {
  public static final MaintenanceTask cacheInstance = new MaintenanceTask(0);
  public static final MaintenanceTask notifyInstance = new MaintenanceTask(1);
  public static final MaintenanceTask dayInstance = new MaintenanceTask(2);
  public static final MaintenanceTask dbInstance = new MaintenanceTask(3);
  public static final MaintenanceTask resetInstance = new MaintenanceTask(4);
  public static final MaintenanceTask loginInstance = new MaintenanceTask(5);
  public final int kind;

  public MaintenanceTask(int kind) {
    this.kind = kind;
  }

  @Override
  public final void run() {
    // The default branch covers kind 5 and every value outside 0 to 4, so an unknown kind marks
    // the data as changed.
    switch (kind) {
      case 0:
        postDispatch();
        return;
      case 1:
        clearSessionKey();
        return;
      case 2:
        exportDatabase();
        return;
      case 3:
        return;
      case 4:
        markDataUnchanged();
        return;
      default:
        markDataChanged();
    }
  }

  private static void postDispatch() {
    BravaZaScheduler.instance.postDispatch();
  }

  private static void clearSessionKey() {
    SalonRepository.getInstance().clearSessionKey();
  }

  /**
   * Same steps as CleanupTask's export, so it also needs a Looper thread for the toast.
   */
  private static void exportDatabase() {
    AppUtils.exportDatabase(SalonApp.instance);

    AppUtils.setDataChanged(false);

    Toast
      .makeText(SalonApp.instance, "База данных выгружена", Toast.LENGTH_SHORT)
      .show();
  }

  /**
   * The flag is set to true here and cleared by kind 4 or after an export.
   */
  private static void markDataChanged() {
    AppUtils.setDataChanged(true);
  }

  private static void markDataUnchanged() {
    AppUtils.setDataChanged(false);
  }
}
