/*
 * Shows a reminder offering the trial, using the shared information layout with a pink-red circle
 * and fixed texts. The button starts the paywall and then hides this screen, while tapping the
 * title or the top area only hides it. Back is ignored and the skip link is hidden, so leaving
 * depends on these click listeners.
 */
package ru.dalvetix.screens.settings.modern;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import helpers.QueryBuilder;

import app.dispatch.BaseOnboardingActivity;
import app.dispatch.ReviewCallback;
import ru.eldenex.screens.paywall.main.PaywallMainActivity;
import app.registration3.ClickDispatcher;

import fonts.AppTypefaces;

import ru.dalvetix.R;
import ru.dalvetix.screens.settings.modern.view.CircleBackgroundLinearLayout;

import settings.notification.ActionRunnable;
import settings.notification.ScreenActionRunnable;

public class SubscriptionReminderActivity extends BaseOnboardingActivity {

    public static final String LAST_SHOWN_KEY = QueryBuilder.buildKey(SubscriptionReminderActivity.class, ".KEY_LAST_SHOWN");

    public CircleBackgroundLinearLayout circleLayout;

    public TextView titleView;
    public TextView textView;
    public TextView skipView;
    public TextView buttonView;
    public TextView headerView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReviewCallback.onScreenCreated();

        setContentView(R.layout.activity_notification_info);

        circleLayout = (CircleBackgroundLinearLayout) findViewById(R.id.root);
        // The circle geometry depends on the view's size, which is still zero here, so the work is
        // posted to run later on the UI thread.
        circleLayout.setVisibility(View.INVISIBLE);
        circleLayout.post(new ScreenActionRunnable(this, 1));
        circleLayout.setCircleColor(0xFFFD4E68);

        titleView = (TextView) findViewById(R.id.title);
        textView = (TextView) findViewById(R.id.text);
        skipView = (TextView) findViewById(R.id.skip);
        buttonView = (TextView) findViewById(R.id.button);
        headerView = (TextView) findViewById(R.id.header);
        titleView.setTypeface(AppTypefaces.gilroyBold);
        textView.setTypeface(AppTypefaces.regular);
        skipView.setTypeface(AppTypefaces.regular);
        buttonView.setTypeface(AppTypefaces.regular);

        headerView.setOnClickListener(new ClickDispatcher(this, 11));

        titleView.setText(R.string.new_notification_trial_title);
        textView.setText(R.string.new_notification_trial_text);
        // Always hidden here, unlike NotificationInformationActivity, where showSkip decides.
        skipView.setVisibility(View.GONE);
        buttonView.setText(R.string.new_notification_trial_button);
        // The button opens the paywall, where the trial and the tariffs are offered.
        buttonView.setOnClickListener(v -> {
            // The paywall is started before the hide animation begins, so it opens at once while
            // this screen plays its exit animation.
            startActivity(new Intent(this, PaywallMainActivity.class));
            hideAndExit();
        });
        View.OnClickListener runnable = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAndExit();
            }
        };
        titleView.setOnClickListener(runnable);
        findViewById(R.id.top).setOnClickListener(runnable);
    }

    @Override
    public final void attachBaseContext(Context base) {
        // Font scale is fixed at 1.0, so the system text size setting does not affect this screen.
        final Configuration override = new Configuration(base.getResources().getConfiguration());
        override.fontScale = 1.0f;
        super.attachBaseContext(base.createConfigurationContext(override));
    }

    // Back navigation is disabled on this screen.
    @Override
    public final void onBackPressed() {
    }

    public final void hideAndExit() {
        // When the shrink animation ends, the layout is set to GONE and this ActionRunnable runs.
        circleLayout.animateHide(new ActionRunnable(this, 2));
    }
}
