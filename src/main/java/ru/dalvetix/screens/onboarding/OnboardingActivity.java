/*
 * Shows a five-page swipeable intro in a ViewPager, with a circle indicator kept in step with the
 * selected page. finishWith sends back RESULT_OK with one boolean extra and closes the screen.
 * After the sign-in request, the screen also closes on its own once a current master exists.
 */
package ru.dalvetix.screens.onboarding;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.dispatch.ActivityHelper;
import app.dispatch.BaseOnboardingActivity;
import app.onboarding.OnboardingPage1Fragment;
import app.onboarding.OnboardingPage2Fragment;
import app.onboarding.OnboardingPage3Fragment;
import app.onboarding.OnboardingPage4Fragment;
import app.onboarding.OnboardingPage5Fragment;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.view.SimpleCircleIndicator;

/**
 * First-run intro that WelcomeActivity opens once (request 2364): five pages, the last one with
 * register and sign-in. Its result extras (WelcomeActivity.EXTRA_START_WITH_*) tell WelcomeActivity
 * which screen to open.
 */
public class OnboardingActivity extends BaseOnboardingActivity {

    /**
     * Used by both the indicator and the adapter's getCount, so the dots and the pages always
     * agree in number.
     */
    public static final int PAGE_COUNT = 5;

    public ViewPager pager;
    public SimpleCircleIndicator indicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyDefaults();
        setContentView(R.layout.activity_onboarding);
        pager = findViewById(R.id.pager);
        indicator = findViewById(R.id.indicator);
        indicator.setPageCount(PAGE_COUNT);
        // With this behaviour only the visible page is resumed; pages off screen stay at STARTED.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new OnboardingPage1Fragment();
                    case 1:
                        return new OnboardingPage2Fragment();
                    case 2:
                        return new OnboardingPage3Fragment();
                    case 3:
                        return new OnboardingPage4Fragment();
                    // Covers position 4 and any other index, so raising PAGE_COUNT without adding
                    // cases would repeat the fifth page.
                    default:
                        return new OnboardingPage5Fragment();
                }
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }
        });
        // Only swipes and page changes move the dot; nothing here sets it for the first page.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setCurrentItem(position);
            }
        });
    }

    /**
     * Hands the chosen start screen back to WelcomeActivity.
     */
    public final void finishWith(String extra) {
        Intent data = new Intent();
        // The extra's name carries the choice and its value is always true, so finishWith(X)
        // returns X=true.
        data.putExtra(extra, true);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Sign-in from the last page (request 123) opens the main screen itself; once a master is
     * signed in the intro closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks for a signed-in master rather than resultCode, so any return from request 123
        // closes the intro once a master is current.
        if (requestCode == 123 && GlobalData.getInstance().getCurrentMaster() != null) {
            finish();
        }
    }
}
