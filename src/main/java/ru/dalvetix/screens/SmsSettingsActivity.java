/*
 * Hosts SmsSettingsFragment in a single-fragment screen titled with title_sms, opened and closed
 * with no transition animation. Back is passed to the fragment's closeWithAnimation instead of the
 * default handling, and onDestroy reports course action 2 to CourseManager.
 */
package ru.dalvetix.screens;

import android.app.Activity;
import android.content.Intent;

import app.callbacks.SingleFragmentActivity;
import app.screens.BaseFragment;
import app.handlers.CourseManager;
import app.listeners3.SmsSettingsFragment;

import ru.dalvetix.R;

public class SmsSettingsActivity extends SingleFragmentActivity {

    //region Создание фрагмента

    @Override
    public final BaseFragment createFragment() {
        return new SmsSettingsFragment();
    }

    //endregion

    //region Уничтожение фрагмента

    @Override
    public final String getToolbarTitle() {
        return this.getString(R.string.title_sms);
    }

    /**
     * super.onBackPressed is not called, so closing the screen on back is left entirely to the
     * fragment's closeWithAnimation.
     */
    @Override
    public final void onBackPressed() {
        ((SmsSettingsFragment) fragment).closeWithAnimation();
    }
//endregion

    //region Вспомогательный код

    public static void start(final Activity activity) {
        final Intent intent = new Intent(activity, SmsSettingsActivity.class);
        activity.startActivity(intent);
        // Calling overridePendingTransition(0, 0) right after startActivity turns off the opening
        // animation; onDestroy does the same for closing.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public final void onDestroy() {
        // Leaving the SMS settings counts as course task 2 (SMS settings) done.
        CourseManager.INSTANCE.trackAction(2, this);
        overridePendingTransition(0, 0);
        super.onDestroy();
    }

    //endregion

}
