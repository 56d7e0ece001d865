/*
 * Runs one of two refresh actions, chosen by kind. Kind 0 asks the module connector to schedule
 * reminders, and other kinds call TaskManager.refreshState, which may in turn queue the kind 0
 * instance on the module connector.
 */
package tasks;

import app.template.SmsServiceConnector;

public final class RefreshTask implements Runnable {
  public static final RefreshTask refreshInstance = new RefreshTask(0);
  public static final RefreshTask listRefreshInstance = new RefreshTask(1);
  public final int kind;

  public RefreshTask(int kind) {
    this.kind = kind;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        scheduleReminders();
        return;
      default:
        refreshManager();
    }
  }

  private static void scheduleReminders() {
    SmsServiceConnector.instance.scheduleReminders();
  }

  private static void refreshManager() {
    // Requires TaskManager.instance to be set before this runs.
    TaskManager.instance.refreshState();
  }
}
