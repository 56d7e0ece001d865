/*
 * Lets one Runnable type carry several unrelated UI actions by pairing a kind code with two
 * untyped values. run() switches on kind, casts first and second to the types that branch expects,
 * and performs one action, such as sharing a reminder, showing the keyboard, handing a list to a
 * callback on the main thread or advancing a stories progress bar. The object keeps no mutable
 * state of its own. Each branch reads or changes state on the objects it was given, so the caller
 * must pair each kind with matching objects.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;






import app.clients.SuccessCallbackRunnable;
import app.reminder.ReminderListFragment;
import app.reminder2.ReminderScheduler;
import app.session.edit.ConfirmSessionScreen;
import app.session.edit.UpdateEventCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit.Callback;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.NotificationChannel;
import ru.dalvetix.model.ReminderNotification;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.screens.settings.AddSmsSettingActivity;
import ru.dalvetix.screens.settings.EditNotificationActivity;
import ru.dalvetix.screens.settings.SmsChannelSelectionActivity;
import ru.eldenex.screens.dashboard.stories.StoriesActivity;
import ru.eldenex.screens.dashboard.stories.view.StoriesIndicator;
import ru.eldenex.screens.profile.screens.services.NPSpecTreeActivity;
import dashboard3.StoriesConfig;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs one of several deferred actions, selected by {@code kind}, on two captured values.
 */
@SuppressWarnings("unchecked")
public final class CaseRunnable implements Runnable {

    /**
     * Kinds 0 to 5 were copies of library callbacks (fonts, fragment strict mode, profile
     * installer, Crashlytics metadata, Firebase task cancel, VK captcha) that R8 had merged into
     * this class; the libraries run their own code, so those cases are not kept here.
     * The runtime types of first and second depend on kind. Pairing the wrong objects with a kind
     * fails with a ClassCastException when run() executes, not when the object is constructed.
     */
    public final Object first;
    public final Object second;

    /**
     * Selects the branch in run(). Values 6 through 12 have their own cases, and any other value
     * takes the default branch.
     */
    public final int kind;

    /**
     * Stores the values without checking them. Note that kind is the last argument but is assigned
     * first.
     */
    public CaseRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {

            case 6: {
                // Builds a plain-text send intent from the formatted reminder and opens a chooser
                // with request code 2723, so the result comes back to this fragment under that
                // code.
                ReminderListFragment activity = (ReminderListFragment) first;
                ReminderNotification reminderNotification = (ReminderNotification) second;
                int none = ReminderListFragment.NONE;
                try {
                    String text = ReminderScheduler.formatMessage(activity.getContext(), reminderNotification);
                    Intent result = new Intent(android.content.Intent.ACTION_SEND);
                    result.setType("text/plain");
                    result.putExtra(Intent.EXTRA_TEXT, text);
                    activity.startActivityForResult(
                            Intent.createChooser(
                                    result,
                                    activity.getString(R.string.whatsapp_notification_share_other_way)
                            ),
                            2723
                    );
                    // The reminder is stored and markUsed is called only after the chooser has
                    // been started. If formatting or starting throws, the catch logs the stack
                    // trace and skips both steps.
                    activity.reminder = reminderNotification;
                    activity.markUsed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            case 7: {
                UpdateEventCallback callback = (UpdateEventCallback) first;
                Event event = (Event) second;
                callback.screen.onEventUpdated(event);
                return;
            }

            case 8: {
                Fragment fragment = (Fragment) first;
                EditText editText = (EditText) second;
                // getActivity returns null when the fragment is not attached. In that case the
                // keyboard request is skipped instead of looking up the system service on a null
                // activity.
                if (fragment.getActivity() != null) {
                    InputMethodManager im = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.showSoftInput(editText, 0);
                }
                return;
            }

            case 9: {
                AddSmsSettingActivity.AddSmsSettingListener listener = (AddSmsSettingActivity.AddSmsSettingListener) first;
                SmsSetting setting = (SmsSetting) second;
                EditNotificationActivity.start(listener.activity, setting, 1);
                return;
            }

            case 10: {
                SmsChannelSelectionActivity activity = (SmsChannelSelectionActivity) first;
                NotificationChannel selected = (NotificationChannel) second;
                SmsChannelSelectionActivity.selectChannel(activity, selected);
                return;
            }

            case 11: {
                Callback callback = (Callback) first;
                ArrayList result = (ArrayList) second;
                // Posts the delivery to a Handler on the main looper, so the callback runs later
                // on the UI thread even when this run() executes on another thread.
                android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
                handler.post(new SuccessCallbackRunnable(callback, result, 1));
                return;
            }

            case 12: {
                StoriesActivity.StoryProgressTask task = (StoriesActivity.StoryProgressTask) first;
                StoriesConfig config = (StoriesConfig) second;
                // Each tick adds 2 to the progress on page 0 and 1 on later pages until it reaches
                // 1000. From 0, the first page fills in 500 ticks and a later page in 1000. Once
                // the bar is full, the pager moves on only if the page is before the last story
                // index. On the last story the bar stays full and nothing further happens.
                if (task.activity.indicator.getProgress() < 1000) {
                    StoriesIndicator view = task.activity.indicator;
                    view.setProgress(view.getProgress() + (task.activity.indicator.getPage() == 0 ? 2 : 1));
                } else if (task.activity.indicator.getPage() < config.stories.size() - 1) {
                    task.activity.viewPager.setCurrentItem(task.activity.viewPager.getCurrentItem() + 1);
                }
                return;
            }

            // Every kind other than 6 to 12 lands here, so an unexpected kind is cast to
            // NPSpecTreeActivity.
            default: {
                NPSpecTreeActivity activity = (NPSpecTreeActivity) this.first;
                Master master = (Master) second;
                activity.renderTree(master);
                return;
            }

        }
    }

}
