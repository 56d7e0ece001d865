/*
 * Full-screen prompt asking the user to turn on notifications. The root stays invisible until a
 * task posted in onCreate runs. The button opens the SMS settings and then animates the root out
 * before finishing, while taps on the title or the top area close it the same way without opening
 * settings. Back does nothing, and the font scale is fixed at 1.0 so text size ignores the system
 * setting.
 */
package ru.dalvetix.screens.settings.modern;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;


import app.dispatch.ActivityHelper;
import app.dispatch.BaseOnboardingActivity;
import app.dispatch.TaskRunnable;

import ru.dalvetix.screens.SmsSettingsActivity;

import app.registration3.ClickDispatcher;

import helpers.QueryBuilder;

import fonts.AppTypefaces;

import ru.dalvetix.R;
import ru.dalvetix.screens.settings.modern.view.CircleBackgroundLinearLayout;

public class ActivateNotificationsActivity extends BaseOnboardingActivity {
    public static final String LAST_SHOWN_KEY = QueryBuilder.buildKey(ActivateNotificationsActivity.class, ".KEY_LAST_SHOWN");

    public CircleBackgroundLinearLayout root;
    public TextView titleView;
    public TextView bodyView;
    public TextView skipView;
    public TextView buttonView;
    public TextView headerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyDefaults();
        setContentView(R.layout.activity_notification_info);
        root = (CircleBackgroundLinearLayout) findViewById(R.id.root);
        // The root starts hidden; the posted task runs later on the UI thread, after onCreate
        // returns.
        root.setVisibility(View.INVISIBLE);
        root.post(new TaskRunnable(this, 28));
        root.setCircleColor(0xFF18AC2F);
        titleView = (TextView) findViewById(R.id.title);
        bodyView = (TextView) findViewById(R.id.text);
        skipView = (TextView) findViewById(R.id.skip);
        buttonView = (TextView) findViewById(R.id.button);
        headerView = (TextView) findViewById(R.id.header);
        titleView.setTypeface(AppTypefaces.gilroyBold);
        bodyView.setTypeface(AppTypefaces.regular);
        skipView.setTypeface(AppTypefaces.regular);
        buttonView.setTypeface(AppTypefaces.regular);
        headerView.setOnClickListener(new ClickDispatcher(this, 5));

        titleView.setText(R.string.new_notification_activate_title);
        bodyView.setText(R.string.new_notification_activate_text);
        // The skip text is hidden, so skipping works only through the title and the top area.
        skipView.setVisibility(View.GONE);
        buttonView.setText(R.string.new_notification_activate_button);

        // The button opens the notification settings and closes the prompt.
        buttonView.setOnClickListener(v -> {
            SmsSettingsActivity.start(this);
            dismissWithAction();
        });

        View.OnClickListener onSkipClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissWithAction();
            }
        };
        // The title and the top area share one listener that closes the prompt without opening
        // settings.
        titleView.setOnClickListener(onSkipClickListener);
        findViewById(R.id.top).setOnClickListener(onSkipClickListener);
    }

    public void dismissWithAction() {
        // The screen closes once the root has animated out.
        root.animateHide(this::finish);
    }

    @Override
    public final void attachBaseContext(Context base) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.fontScale = 1.0F;
        super.attachBaseContext(base.createConfigurationContext(configuration));
    }

    /**
     * Not calling super swallows the back press, so the prompt can only be left through the button
     * or the skip taps.
     */
    @Override
    public void onBackPressed() {
        // no back
    }
}
