package handlers;

import android.app.Activity;

import app.handlers.CourseManager;
import app.handlers.TaskCompletion;
import app.rx.Consumer;
import ru.dalvetix.model.OnboardingStage;

/**
 * Answer of a task's check when next is pressed on the task's last step in the course screen. A
 * task already done moves the course to the first step of the next task. Otherwise the task is
 * started: the stage remembers it, and the task opens the screen where it is done (the course
 * hears back through CourseManager when it is).
 */
public final class StageCompletionCallback implements Consumer<Boolean> {
    public final CourseManager courseManager;
    public final OnboardingStage stage;
    public final Runnable onStageChanged;
    public final TaskCompletion completion;
    public final Activity activity;

    public StageCompletionCallback(CourseManager courseManager, OnboardingStage stage, Runnable onStageChanged,
                                   TaskCompletion completion, Activity activity) {
        this.courseManager = courseManager;
        this.stage = stage;
        this.onStageChanged = onStageChanged;
        this.completion = completion;
        this.activity = activity;
    }

    @Override
    public void call(Boolean passed) {
        if (Boolean.TRUE.equals(passed)) {
            courseManager.setStage(new OnboardingStage(stage.task + 1, 0, stage.endCourse));
            onStageChanged.run();
            return;
        }
        OnboardingStage started = new OnboardingStage(stage.task, stage.step, stage.endCourse);
        started.started = true;
        courseManager.setStage(started);
        onStageChanged.run();
        completion.start(activity);
    }
}
