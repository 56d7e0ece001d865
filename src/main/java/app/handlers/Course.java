package app.handlers;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.R;

/**
 * The onboarding course shown by OnboardingStageActivity. Task N is checked by the TaskCompletion
 * whose getTaskId() is N (app.checklist, held by CourseManager). A task shows its steps one after
 * another; once the master has been sent from the course to do it (stage started), completeStep
 * asks to do it, and startStep tells that it is done (its text takes the number of the task's last
 * step).
 */
public final class Course {

    public final List<Task> tasks = new ArrayList<>();

    public Course() {
        // Task 0 introduces the course and has nothing to do, so it has no start or complete step.
        Task intro = new Task();
        intro.steps.add(new Task.Step(0, R.string.course_intro_title, R.string.course_intro_text));
        tasks.add(intro);
        int[] titles = {
                R.string.course_task_contacts_title, R.string.course_task_sms_title,
                R.string.course_task_schedule_title, R.string.course_task_services_title,
                R.string.course_task_events_title, R.string.course_task_site_title,
                R.string.course_task_photos_title, R.string.course_task_reviews_title,
                R.string.course_task_done_events_title, R.string.course_task_expenses_title,
                R.string.course_task_new_clients_title};
        int[] texts = {
                R.string.course_task_contacts_text, R.string.course_task_sms_text,
                R.string.course_task_schedule_text, R.string.course_task_services_text,
                R.string.course_task_events_text, R.string.course_task_site_text,
                R.string.course_task_photos_text, R.string.course_task_reviews_text,
                R.string.course_task_done_events_text, R.string.course_task_expenses_text,
                R.string.course_task_new_clients_text};
        for (int i = 0; i < titles.length; i++) {
            Task task = new Task();
            task.steps.add(new Task.Step(i + 1, titles[i], texts[i]));
            task.completeStep = new Task.Step(i + 1, titles[i], R.string.course_todo_text);
            task.startStep = new Task.Step(i + 1, R.string.course_done_title, R.string.course_done_text);
            tasks.add(task);
        }
    }

    public static final class Task {
        public final List<Step> steps = new ArrayList<>();
        public Step startStep;
        public Step completeStep;

        /** One screen of the course. A number above zero is shown as the step header; 0 hides it. */
        public static final class Step {
            public final int number;
            public final int titleRes;
            public final int textRes;
            // The screen sets both button texts whether or not the button shows, so both are set.
            public final int nextTextRes = R.string.course_next;
            public final int backTextRes = R.string.course_back;
            public final int imageRes = R.drawable.course_step_image;
            /** Video of the step; none of the steps has one. */
            public String url;

            public Step(int number, int titleRes, int textRes) {
                this.number = number;
                this.titleRes = titleRes;
                this.textRes = textRes;
            }
        }
    }
}
