/*
 * Gates a background Runnable on the session: doInBackground runs it only while GlobalData has a
 * current user, and returns null either way.
 */
package app.api.callbacks;

import android.os.AsyncTask;

import ru.dalvetix.model.GlobalData;

/*
Task that is running given Runnable in the background
 */
public final class BackgroundRunnerTask
    extends AsyncTask<Void, Void, Void> {

  private final Runnable task;

  public BackgroundRunnerTask(Runnable task) {
    this.task = task;
  }

  @Override protected Void doInBackground(Void... voids) {
    // With no current user the task is skipped and nothing is reported to the caller.
    if (GlobalData.getInstance().getCurrentUser() != null) {
      task.run();
    }
    return null;
  }
}
