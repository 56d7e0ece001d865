/*
 * Shows one step of an onboarding course whose position lives in the CourseManager singleton and
 * moves that position on next, back, skip and close clicks. The position is an OnboardingStage:
 * task index, step index, endCourse, and the started and completed flags. Each click handler
 * builds a new stage and stores it with setStage; showStage then reads it back and redraws the
 * screen. On the last step of a task, next does not advance by itself: it hands a
 * StageCompletionCallback to the TaskCompletion prerequisite check.
 */
package ru.dalvetix.screens.onboarding_course;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.Analytics;
import app.dispatch.TaskRunnable;
import app.handlers.Course;
import app.handlers.CourseManager;
import handlers.StageCompletionCallback;
import app.handlers.TaskCompletion;

import fonts.AppTypefaces;

import ru.dalvetix.R;
import ru.dalvetix.model.OnboardingStage;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.VideoPlayerActivity;

public class OnboardingStageActivity extends BaseScreenActivity {

    /**
     * The view fields are bound in onCreate. showStage dereferences all of them, so it must not
     * run before binding; onCreate renders the first stage itself.
     */
    public ImageView stageImage;
    public TextView taskHeader;
    public TextView titleView;
    public TextView textView;
    public View videoView;
    public TextView nextButton;
    public TextView backButton;
    public TextView taskSkipButton;
    public View closeButton;

    /**
     * One listener serves all four buttons, dispatched by view id. Back and skip break so they
     * reach showStage at the end. Next redraws through onStageChanged instead, and close and
     * unknown ids return without redrawing.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close:
                    finish();
                    return;
                case R.id.next: {
                    CourseManager courseManager = CourseManager.INSTANCE;
                    OnboardingStageActivity activity = OnboardingStageActivity.this;
                    // The same runnable is run directly after a normal advance, or passed into the
                    // completion callback when the last step needs checking.
                    TaskRunnable onStageChanged = new TaskRunnable(OnboardingStageActivity.this, 22);
                    OnboardingStage stage = courseManager.getCurrentStage();
                    Course.Task task = courseManager.getCurrentTask();
                    // This fires on each next click while the stage is in task 0, not only the
                    // first one.
                    if (stage.task == 0) {
                        Analytics.AnalyticsEvent.StartGuide.send();
                    }
                    // The last step of a task has to be confirmed before moving on
                    if (stage.step == task.steps.size() - 1) {
                        TaskCompletion taskCompletion = courseManager.getCompletion();
                        taskCompletion.checkPrerequisites(activity,
                                new StageCompletionCallback(courseManager, stage, onStageChanged, taskCompletion, activity));
                        return;
                    }
                    // For a task with 3 steps, steps 0 and 1 advance here to 1 and 2; step 2 (3 -
                    // 1) took the confirmation branch above. endCourse is carried over unchanged.
                    courseManager.setStage(new OnboardingStage(stage.task, stage.step + 1, stage.endCourse));
                    onStageChanged.run();
                    return;
                }
                case R.id.back: {
                    CourseManager courseManager = CourseManager.INSTANCE;
                    OnboardingStage stage = courseManager.getCurrentStage();
                    courseManager.getCurrentTask();

                    OnboardingStage newStage = null;
                    int stepIndex = stage.step;
                    int taskIndex = stage.task;
                    // isStart ends up false only at step 0 of task 0; back then closes the screen
                    // and leaves the stored stage untouched.
                    boolean isStart = true;

                    // At step 0 the stage moves to the previous task's last step. For example,
                    // stage (2, 0) with task 1 holding 4 steps becomes (1, 3).
                    if (stepIndex - 1 < 0) {
                        if (taskIndex - 1 < 0) {
                            isStart = false;
                        } else {
                            Course.Task prevTask = courseManager.course.tasks.get(taskIndex - 1);
                            newStage = new OnboardingStage(taskIndex - 1, prevTask.steps.size() - 1, stage.endCourse);
                        }
                    } else {
                        newStage = new OnboardingStage(taskIndex, stepIndex - 1, stage.endCourse);
                        // A started stage stays on the same step with started cleared, so back
                        // first leaves the start/complete view that showStage picks. For example,
                        // (1, 2, started) becomes (1, 2), and a second back becomes (1, 1).
                        if (stage.started) {
                            newStage = new OnboardingStage(taskIndex, stepIndex, stage.endCourse);
                            newStage.started = false;
                        }
                    }

                    if (newStage != null) courseManager.setStage(newStage);
                    if (!isStart) {
                        finish();
                        return;
                    }
                    break;
                }
                case R.id.task_skip: {
                    CourseManager courseManager = CourseManager.INSTANCE;
                    OnboardingStage stage = courseManager.getCurrentStage();
                    int taskIndex = stage.task;
                    // Skip jumps to step 0 of the next task with both flags cleared. The button is
                    // only visible when the completion is repeatable and the step is numbered.
                    OnboardingStage newStage = new OnboardingStage(taskIndex + 1, 0, stage.endCourse);
                    newStage.started = false;
                    newStage.completed = false;
                    courseManager.setStage(newStage);
                    break;
                }
                default:
                    return;
            }
            // Only back (when it did not finish) and skip reach this redraw.
            showStage();
        }
    };

    /**
     * Inflates the layout, binds and styles the views, wires next and back, then renders the
     * current stage. The close and skip listeners are attached inside showStage.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_course);

        stageImage = findViewById(R.id.image);
        taskHeader = findViewById(R.id.task_header);
        titleView = findViewById(R.id.title);
        textView = findViewById(R.id.text);
        videoView = findViewById(R.id.video);
        nextButton = findViewById(R.id.next);
        backButton = findViewById(R.id.back);
        taskSkipButton = findViewById(R.id.task_skip);
        closeButton = findViewById(R.id.close);

        taskHeader.setTypeface(AppTypefaces.gilroyBold);
        titleView.setTypeface(AppTypefaces.gilroyBold);
        textView.setTypeface(AppTypefaces.regular);
        nextButton.setTypeface(AppTypefaces.gilroyBold);
        backButton.setTypeface(AppTypefaces.regular);
        nextButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        showStage();
    }

    /**
     * Redraws every view from the CourseManager's current stage and task. If the task has no
     * steps, it uses task.startStep; otherwise it uses the step at stage.step. When the stage is
     * started and the task has a startStep, completed picks startStep and not completed picks
     * completeStep. Zero resource ids and empty urls hide or skip the matching view.
     */
    public final void showStage() {
        CourseManager courseManager = CourseManager.INSTANCE;
        OnboardingStage stage = courseManager.getCurrentStage();
        Course.Task task = courseManager.getCurrentTask();
        TaskCompletion taskCompletion = courseManager.getCompletion();
        Course.Task.Step step;

        if (task.steps.isEmpty()) {
            step = task.startStep;
        } else {
            step = task.steps.get(stage.step);
        }
        if (stage.started && task.startStep != null) {
            step = stage.completed ? task.startStep : task.completeStep;
        }

        stageImage.setImageResource(step.imageRes);
        // Only numbered steps show the header, with the number formatted into course_header.
        if (step.number > 0) {
            taskHeader.setVisibility(View.VISIBLE);
            taskHeader.setText(getString(R.string.course_header, step.number));
        } else {
            taskHeader.setVisibility(View.INVISIBLE);
        }
        // With titleRes 0, setText is not called, so the title from the previously shown step
        // remains.
        if (step.titleRes > 0) titleView.setText(step.titleRes);
        // A finished start screen formats its text with the number of the task's last step.
        if (step.titleRes > 0 && stage.started && stage.completed) {
            textView.setText(getString(step.textRes, task.steps.get(task.steps.size() - 1).number));
        } else {
            textView.setText(step.textRes);
        }
        // The url is copied into a final local for the lambda. When it is empty the view is GONE,
        // so any old listener cannot be clicked.
        videoView.setVisibility(TextUtils.isEmpty(step.url) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(step.url)) {
            String url = step.url;
            videoView.setOnClickListener(v -> VideoPlayerActivity.startVideo(this, url));
        }
        // INVISIBLE keeps the buttons' space in the layout. Their text is set only for positive
        // resource ids.
        nextButton.setVisibility(step.nextTextRes > 0 ? View.VISIBLE : View.INVISIBLE);
        backButton.setVisibility(step.backTextRes > 0 ? View.VISIBLE : View.INVISIBLE);
        if (step.nextTextRes > 0) nextButton.setText(step.nextTextRes);
        if (step.backTextRes > 0) backButton.setText(step.backTextRes);
        taskSkipButton.setVisibility(taskCompletion.isRepeatable() && step.number > 0 ? View.VISIBLE : View.GONE);
        // These listeners are re-attached on every render, which repeats the same assignment.
        taskSkipButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }
}
