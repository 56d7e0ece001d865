/*
 * Checklist step with task id 9 that passes once the current master and the hosted masters
 * together have at least five done events. It counts locally first. On a zero count, and only
 * while the static countRequested flag is false, it loads a window of events from the server and
 * lets EventsCountCallback decide. Otherwise it answers false at once.
 */
package app.checklist;

import android.app.Activity;
import android.content.Intent;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import app.handlers.CourseManager;
import app.handlers.TaskCompletion;
import app.rx.Consumer;
import app.ui.ContactsMapperArgsAlt;
import app.util2.AppUtils;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.onboarding_course.OnboardingStageActivity;
import de.greenrobot.event.EventBus;

public final class EventsCountStep extends TaskCompletion {
    @Override
    public final int getTaskId() {
        return 9;
    }

    @Override
    public final void start(Activity activity) {
        // Compares the source with this exact literal text. On a match it returns to MainActivity;
        // otherwise it posts a sticky action that MainActivity can pick up after it registers.
        if ("CourseManager.SOURCE_HELP".equals(CourseManager.INSTANCE.source)) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("skip_contact_request", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else {
            EventBus.getDefault().postSticky(new MainActivity.PostResumeAction(ContactsMapperArgsAlt.instance11));
        }
        activity.finish();
    }

    /**
     * Static, so it is shared by every instance. Once set, a later zero count answers false
     * instead of starting another load.
     */
    public static boolean countRequested = false;

    @Override
    public final void checkPrerequisites(final Activity activity, final Consumer<Boolean> callback) {
        List<Integer> masterIds = new ArrayList<>();
        // Starts with the current master's id, then adds each hosted master when that query
        // returns non-null.
        masterIds.add(GlobalData.getInstance().getCurrentMaster().id);
        Iterable<Master> hostedMasters = SalonQueries.getCurrentHostedMasters();
        if (hostedMasters != null) {
            for (Master master : hostedMasters) {
                masterIds.add(master.id);
            }
        }

        // Counts only events in the done state, capped by limit(5), since only whether the count
        // reaches 5 matters.
        int count = new Select().from(Event.class)
                .where("MasterId IN (" + AppUtils.join(masterIds) + ")")
                .and("(State = ? )", Event.EventState.done)
                .orderBy("Date ASC")
                .limit(5)
                .count();
        // Three outcomes: five or more gives true; zero with no load yet starts the remote load; 1
        // to 4, or zero after a load was already requested, gives false.
        if (count > 4) {
            callback.call(true);
        } else if (count == 0 && !countRequested) {
            // Set before the request goes out, so a check arriving while it is pending does not
            // start a second load.
            countRequested = true;
            // load events from three months ago up to one month ahead
            if (activity instanceof OnboardingStageActivity) {
                AppUtils.setOnboardingFlag(false);
            }
            Calendar calendarFirst = Calendar.getInstance();
            Calendar calendarLast = Calendar.getInstance();
            // The window runs from three months before now to one month after, at the same day and
            // time. Example: if now is in month M, it spans M-3 to M+1.
            calendarFirst.add(Calendar.MONTH, -3);
            calendarLast.add(Calendar.MONTH, 1);
            // The remote result is judged by the callback's own filter, not by the done-state and
            // master conditions used in the local count.
            SalonRepository.getInstance().loadEventsPaged(calendarFirst.getTime(), calendarLast.getTime(), true, new EventsCountCallback(callback));
        } else {
            callback.call(false);
        }
    }


}
