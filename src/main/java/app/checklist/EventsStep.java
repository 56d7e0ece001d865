/*
 * Checklist step with task id 5 that leads the user back to the main screen. It passes once the
 * current master has at least five events stored locally, in any state.
 */
package app.checklist;

import android.app.Activity;
import android.content.Intent;

import com.activeandroid.query.Select;

import app.handlers.CourseManager;
import app.handlers.TaskCompletion;
import app.rx.Consumer;
import app.transition.ModeDispatcher;


import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.MainActivity;
import de.greenrobot.event.EventBus;

public final class EventsStep extends TaskCompletion {

    @Override
    public final int getTaskId() {
        return 5;
    }

    @Override
    public final void start(Activity activity) {
        // Same routing as the events-count step: on this exact source literal it returns to
        // MainActivity, otherwise it posts a sticky ratingSummer action for MainActivity to run
        // after it resumes. Either way the caller finishes.
        if ("CourseManager.SOURCE_HELP".equals(CourseManager.INSTANCE.source)) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("skip_contact_request", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else {
            EventBus.getDefault().postSticky(new MainActivity.PostResumeAction(ModeDispatcher.ratingSummer));
        }
        activity.finish();
    }

    @Override
    public final void checkPrerequisites(Activity activity, Consumer<Boolean> callback) {
        // Unlike the events-count step, this ignores event state and hosted masters. limit(5) is
        // enough because only reaching 5 matters: 4 events gives false.
        int count = new Select().from(Event.class)
                .where("MasterId = ?", GlobalData.getInstance().getCurrentMaster().id)
                .orderBy("Date ASC")
                .limit(5)
                .count();
        callback.call(count > 4);
    }

}
