package app.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.api.callbacks.SalonRepository;
import app.checklist.CompletedStep;
import app.checklist.ConfigStep;
import app.checklist.ContactStep;
import app.checklist.EventsCountStep;
import app.checklist.EventsStep;
import app.checklist.ReviewsStep;
import app.checklist.SettingsStep;
import app.checklist.SpecializationStep;
import app.screens.CalendarFragment2;
import helpers.QueryBuilder;
import trust.ApiProvider;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.managers.onboarding_course.TaskCompletedActivity;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.OnboardingStage;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.onboarding_course.OnboardingStageActivity;

/**
 * Runs the onboarding course (Course): keeps the current stage, opens the course screen, and hears
 * from the screens what the master has done. The stage is stored in the app preferences under
 * prefKey("CourseManager.KEY_CURRENT_STAGE") and in the master's custom settings on the server.
 * When the master, sent from the course to do a task (stage started), does it, the task is marked
 * completed, TaskCompletedActivity is shown, and MainActivity brings the course back on the
 * screen it was opened from.
 */
public final class CourseManager {
    public static CourseManager INSTANCE;

    private static final String KEY_CURRENT_STAGE = "CourseManager.KEY_CURRENT_STAGE";
    private static final String SOURCE_CALENDAR = "CourseManager.SOURCE_CALENDAR";
    private static final String SOURCE_HELP = "CourseManager.SOURCE_HELP";

    public final Context context;
    public final Course course = new Course();
    /** Where the course was last opened from: the calendar or the help screen. */
    public String source = SOURCE_CALENDAR;

    /** The check of each task, at the index of its task id. */
    private final List<TaskCompletion> completions = Arrays.asList(
            new CompletedStep(), new ContactStep(), new ConfigStep(1), new SettingsStep(1),
            new SpecializationStep(), new EventsStep(), new ConfigStep(2), new SettingsStep(2),
            new ReviewsStep(), new EventsCountStep(), new ConfigStep(0), new SettingsStep(0));

    public CourseManager(Context context) {
        this.context = context;
    }

    /** The preference key of the current master (the bare key with no master), as the task completion list. */
    public static String prefKey(String key) {
        if (GlobalData.getInstance().getCurrentMaster() != null) {
            StringBuilder builder = QueryBuilder.newBuilder(key);
            builder.append(GlobalData.getInstance().getCurrentMaster().id);
            return builder.toString();
        }
        return key;
    }

    /** The stored stage; before any, the first step of the first task. */
    public OnboardingStage getCurrentStage() {
        String json = preferences().getString(prefKey(KEY_CURRENT_STAGE), null);
        OnboardingStage stage = json == null ? null : GsonCustomFactory.getGson().fromJson(json, OnboardingStage.class);
        return stage != null ? stage : new OnboardingStage(0, 0, false);
    }

    public Course.Task getCurrentTask() {
        return course.tasks.get(getCurrentStage().task);
    }

    public TaskCompletion getCompletion() {
        return completions.get(getCurrentStage().task);
    }

    /**
     * Stores the stage here and on the server. A stage past the last task ends the course on the
     * last step of the last task.
     */
    public void setStage(OnboardingStage stage) {
        if (stage.task >= course.tasks.size()) {
            int last = course.tasks.size() - 1;
            stage = new OnboardingStage(last, course.tasks.get(last).steps.size() - 1, true);
        }
        String json = GsonCustomFactory.getGson().toJson(stage);
        preferences().edit().putString(prefKey(KEY_CURRENT_STAGE), json).apply();
        String sessionKey = SalonRepository.getInstance().getSessionKey();
        if (!TextUtils.isEmpty(sessionKey)) {
            ApiProvider.getApi().putMasterCustomSettings(sessionKey, json, new SalonRepository.QuietApiCallback<String>());
        }
    }

    /** Opens the course screen over the calendar or the help screen. */
    public void openCourse(Fragment fragment) {
        source = fragment instanceof CalendarFragment2 ? SOURCE_CALENDAR : SOURCE_HELP;
        fragment.startActivity(new Intent(fragment.getActivity(), OnboardingStageActivity.class));
    }

    /**
     * Something the current task asks for may have been done: when the master was sent to do it,
     * its check runs and, if it passes, the task is completed.
     */
    public void check(Activity activity) {
        OnboardingStage stage = getCurrentStage();
        if (activity == null || !stage.started || stage.completed || stage.endCourse) {
            return;
        }
        getCompletion().checkPrerequisites(activity, passed -> {
            if (Boolean.TRUE.equals(passed)) {
                completeTask(activity);
            }
        });
    }

    /** The master did what task taskId asks for: it is recorded as done, then checked if current. */
    public void trackAction(int taskId, Activity activity) {
        TaskCompletion completion = completions.get(taskId);
        SharedPreferences preferences = preferences();
        ArrayList<Integer> done = GsonCustomFactory.getGson().fromJson(
                preferences.getString(completion.getCompletionKey(), ""), new IntegerListToken().getType());
        if (done == null) {
            done = new ArrayList<>();
        }
        if (!done.contains(taskId)) {
            done.add(taskId);
            preferences.edit().putString(completion.getCompletionKey(), GsonCustomFactory.getGson().toJson(done)).apply();
        }
        if (getCurrentStage().task == taskId) {
            check(activity);
        }
    }

    private void completeTask(Activity activity) {
        OnboardingStage stage = getCurrentStage();
        stage.completed = true;
        setStage(stage);
        Intent course = new Intent(activity, MainActivity.class);
        course.putExtra(SOURCE_HELP.equals(source) ? "EXTRA_START_WITH_ONBOARDING_HELP" : "EXTRA_START_WITH_ONBOARDING", true);
        course.putExtra("skip_contact_request", true);
        course.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivities(new Intent[]{course, new Intent(activity, TaskCompletedActivity.class)});
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
    }
}
