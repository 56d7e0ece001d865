/*
 * Shows the task-completed onboarding screen and closes it after three seconds. A tap on the
 * content layout goes to a ClickRouter built with this activity and code 0.
 */
package ru.dalvetix.managers.onboarding_course;

import android.os.Bundle;
import android.view.ViewGroup;


import app.dispatch.BaseOnboardingActivity;
import app.handlers.ClickRouter;

import ru.dalvetix.R;

public class TaskCompletedActivity extends BaseOnboardingActivity {
    public static final int DEFAULT_CODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_task_completed);

        final ViewGroup contentLayout = (ViewGroup) findViewById(R.id.content_layout);
        contentLayout.setOnClickListener(new ClickRouter(this, 0));
        // The delayed finish is posted on the view, so it runs 3000 ms later even if the user
        // never taps.
        contentLayout.postDelayed(this::finish, 3000L);
    }
}
