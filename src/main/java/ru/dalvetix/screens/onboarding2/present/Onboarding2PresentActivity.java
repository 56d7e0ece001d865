package ru.dalvetix.screens.onboarding2.present;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dispatch.ActivityHelper;
import app.dispatch.BaseOnboardingActivity;
import app.handlers.ClickRouter;

import chat.SalonClickListener;

import onboarding2.OnboardingPresentFragment;

import ru.dalvetix.R;

/**
 * Shown over the main screen when registration is finished: the master's page is ready. Continue
 * first opens the page itself in a web view, then closes; share sends the page link.
 */
public class Onboarding2PresentActivity extends BaseOnboardingActivity {

    public static final int DEFAULT_VALUE = 0;

    public Fragment currentFragment;
    public TextView continueButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyDefaults();
        setContentView(R.layout.activity_onboarding2_present);
        continueButton = findViewById(R.id.continue_button);
        continueButton.setOnClickListener(new ClickRouter(this, 17));
        findViewById(R.id.share).setOnClickListener(new SalonClickListener(this, 16));
        currentFragment = new OnboardingPresentFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_host, currentFragment, null)
                .commit();
    }
}
