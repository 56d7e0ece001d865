/*
 * Base screen for full-screen message dialogs: callers build the Intent with createIntent, which
 * passes a title and a body as extras, and subclasses supply the layout through getLayoutId.
 * onCreate inflates that layout and puts the two extras into the title and text views. It then
 * reveals the circular background once the layout has been laid out. onBackPressed plays the
 * matching hide animation and finishes only when it ends. Subclasses must call super.onCreate
 * before touching rootLayout, titleView or textView, because those fields are assigned there.
 */
package ru.dalvetix.screens.newclients.card.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;


import base.AppDispatch;
import app.dispatch.BaseOnboardingActivity;

import app.callbacks.ClickDispatcher;

import fonts.AppTypefaces;

import helpers.ViewInflater;

import ru.dalvetix.R;
import ru.dalvetix.screens.settings.modern.view.CircleBackgroundLinearLayout;

public abstract class BaseMessageActivity extends BaseOnboardingActivity {

    /**
     * Both keys are built by classKey from this class plus a suffix, so every subclass that goes
     * through createIntent reads and writes the same keys.
     */
    public static final String EXTRA_HEADER = ViewInflater.classKey(BaseMessageActivity.class, new StringBuilder(), ".HEADER");
    public static final String EXTRA_TEXT = ViewInflater.classKey(BaseMessageActivity.class, new StringBuilder(), ".TEXT");

    public CircleBackgroundLinearLayout rootLayout;

    public TextView titleView;
    public TextView textView;

    /**
     * The layout must contain a CircleBackgroundLinearLayout with id root and views with ids
     * title, text and top, or the casts and calls in onCreate fail; a view with id skip is
     * optional.
     */
    public abstract int getLayoutId();

    public final void setCircleColor(int c) {
        rootLayout.setCircleColor(c);
    }

    public static Intent createIntent(Activity activity, Class<? extends BaseMessageActivity> C, String title, String text) {
        Intent intent = new Intent(activity, C);
        intent.putExtra(EXTRA_HEADER, title);
        intent.putExtra(EXTRA_TEXT, text);
        return intent;
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // The configuration is copied so the system one stays untouched, and fontScale is pinned
        // to 1.0 so the text keeps its designed size whatever the user's font-size setting.
        Configuration override = new Configuration(newBase.getResources().getConfiguration());
        override.fontScale = 1.0f;
        super.attachBaseContext(newBase.createConfigurationContext(override));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppDispatch.init();

        String title = getIntent().getStringExtra(EXTRA_HEADER);
        String text = getIntent().getStringExtra(EXTRA_TEXT);

        setContentView(getLayoutId());

        rootLayout = (CircleBackgroundLinearLayout) findViewById(R.id.root);
        // The root stays hidden until the posted runnable runs after layout, so animateShow runs
        // on a measured view.
        rootLayout.setVisibility(View.INVISIBLE);
        rootLayout.post(() -> {
            rootLayout.setVisibility(View.VISIBLE);
            rootLayout.animateShow();
        });

        rootLayout.setCircleColor(0xFFFD4E68);    //  default color

        titleView = (TextView) findViewById(R.id.title);
        textView = (TextView) findViewById(R.id.text);
        titleView.setTypeface(AppTypefaces.gilroyBold);
        textView.setTypeface(AppTypefaces.regular);

        findViewById(R.id.top).setOnClickListener(new ClickDispatcher(this, 8));
        titleView.setText(title);
        textView.setText(text);

        View skip = findViewById(R.id.skip);
        if (skip != null) {
            skip.setVisibility(View.GONE);
        }

        rootLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Passing 0, 0 to overridePendingTransition removes the window transition, which leaves the
     * circular reveal as the only visible animation.
     */
    public static void startActivityForResultNoAnim(Activity activity, Intent intent, int req) {
        activity.startActivityForResult(intent, req);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // finish is passed as the completion callback of animateHide, so the activity stays up
        // until the hide animation ends.
        rootLayout.animateHide(this::finish);
    }
}
