/*
 * Base for tasks that subclasses define by an id, a prerequisite check that reports a Boolean to a
 * consumer, and a start action. Completion is a JSON list of task ids kept in private shared
 * preferences under a separate key for each master.
 */
package app.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.rx.Consumer;

import java.util.ArrayList;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.GlobalData;

import helpers.QueryBuilder;

public abstract class TaskCompletion {
    public abstract void checkPrerequisites(Activity activity, Consumer<Boolean> consumer);

    public abstract int getTaskId();

    public boolean isRepeatable() {
        return false;
    }

    public abstract void start(Activity activity);

    /** Checks whether this task's id is stored in the completed-task list for the current master. */
    public final boolean isCompleted(Context context) {
        // The file name must match wherever the list is written.
        SharedPreferences sharedPreferences = context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
        // A missing key yields "", which Gson parses to null, so no stored list means the task is
        // not completed.
        ArrayList arrayList = (ArrayList) GsonCustomFactory.getGson().fromJson(sharedPreferences.getString(getCompletionKey(), ""), new TaskIdListToken().getType());
        if (arrayList != null) {
            return arrayList.contains(Integer.valueOf(getTaskId()));
        }
        return false;
    }

    /**
     * With a current master, its id is appended to the base key, so each master gets its own list;
     * with no master, the bare base key is used.
     */
    public final String getCompletionKey() {
        if (GlobalData.getInstance().getCurrentMaster() != null) {
            StringBuilder key = QueryBuilder.newBuilder("TaskExecution.KEY_TASK_COMPLETENCE");
            key.append(GlobalData.getInstance().getCurrentMaster().id);
            return key.toString();
        }
        return "TaskExecution.KEY_TASK_COMPLETENCE";
    }
}
