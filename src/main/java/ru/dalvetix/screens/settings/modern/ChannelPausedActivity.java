/*
 * Shows a bottom sheet saying a channel is paused, with a pay button and, when the launching
 * intent names a channel, a switch-off button. The content is inflated into a SlideUpLayout that
 * becomes the whole content view, with top padding chosen so roughly 200dp of sheet shows. Each
 * way of closing it (background tap, back) goes through dismiss, which hides the keyboard, slides
 * the sheet out and finishes without a window animation.
 */
package ru.dalvetix.screens.settings.modern;

import helpers.ViewInflater;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.dispatch.ActivityHelper;
import app.dispatch.BaseOnboardingActivity;

import fonts.AppTypefaces;

import app.util2.AppUtils;

import chat.SalonClickListener;


import app.registration3.ClickDispatcher;

import ru.dalvetix.R;
import ru.dalvetix.model.NotificationChannel;
import ru.dalvetix.screens.registration.view.SlideUpLayout;

public class ChannelPausedActivity extends BaseOnboardingActivity {
    public TextView payButton;
    public TextView switchOffButton;

    /**
     * The extra holds the name of a NotificationChannel constant as a string, read back by
     * channelFromIntent.
     */
    public static String EXTRA_CHANNEL_KEY = ViewInflater.buildKey(ChannelPausedActivity.class, new StringBuilder(), ".EXTRA_CHANNEL");

    public SlideUpLayout slideLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyDefaults();
        slideLayout = new SlideUpLayout(this);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        slideLayout.setLayoutParams(params);
        slideLayout.setBackgroundColor(0xA0000000);
        // The title is looked up on the SlideUpLayout's own views before content is added, and
        // hidden.
        TextView slideTitle = (TextView) slideLayout.findViewById(R.id.slide_title);
        slideTitle.setVisibility(View.INVISIBLE);
        // The slide layout is passed only for layout params; addContent attaches the view.
        View view = getLayoutInflater().inflate(R.layout.activity_channel_paused, slideLayout, false);
        view.setLayoutParams(params);
        slideLayout.addContent(view);

        TextView tv = (TextView) view.findViewById(R.id.text);
        tv.setTypeface(AppTypefaces.regular);
        payButton = (TextView) view.findViewById(R.id.pay);
        switchOffButton = (TextView) view.findViewById(R.id.switch_off);

        payButton.setTypeface(AppTypefaces.regular);
        switchOffButton.setTypeface(AppTypefaces.regular);

        NotificationChannel channelToRemove = channelFromIntent(getIntent());
        // The switch-off button appears only when the intent names a channel.
        switchOffButton.setVisibility(channelToRemove == null ? View.GONE : View.VISIBLE);

        payButton.setOnClickListener(new SalonClickListener(this, 28));

        switchOffButton.setOnClickListener(new ClickDispatcher(this, 6));

        // Screen height in dp minus the 200dp sheet gives the top padding; e.g. 1920px at density
        // 3.0 is 640dp, so 440 is passed, and 2340px at 2.75 gives 650.9, truncated to 650.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float heightDp = metrics.heightPixels / metrics.density;
        float viewHeight = 200;
        float paddingDp = heightDp - viewHeight;
        slideLayout.setTopContentPadding((int) paddingDp);
        slideLayout.show();
        // A tap on the sheet background slides it out.
        slideLayout.setOnClickListener(v -> dismiss(null));
        setContentView(slideLayout);
    }

    /**
     * Returns null when the extra is missing or empty; otherwise Enum.valueOf is used, which
     * throws IllegalArgumentException for a name that matches no constant.
     */
    public static NotificationChannel channelFromIntent(Intent intent) {
        NotificationChannel channelToRemove = null;
        String channelToRemoveName = intent.getStringExtra(EXTRA_CHANNEL_KEY);
        if (!TextUtils.isEmpty(channelToRemoveName)) {
            channelToRemove = NotificationChannel.valueOf(channelToRemoveName);
        }
        return channelToRemove;
    }

    /**
     * onFinished, when given, runs after the slide-out ends and before the activity finishes.
     */
    public void dismiss(final Runnable onFinished) {
        if (getCurrentFocus() != null) {
            AppUtils.hideKeyboard(this, getCurrentFocus());
        }
        slideLayout.hide(new SlideUpLayout.SlideUpCallback() {
            @Override
            public void onSlideFinished() {
                if (onFinished != null) {
                    onFinished.run();
                }
                finish();
                // The system exit animation is turned off because the sheet has already slid out.
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public void onBackPressed() {
        dismiss(null);
    }
}
