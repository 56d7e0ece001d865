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

import com.vk.api.sdk.ui.VKCaptchaActivity;

import app.font.FontLoadCallback;

import app.strictmode.PolicyViolationException;


import app.tasks.Callbacks;
import app.tasks.Cancellable;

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
import androidx.activity.j_2;
import androidx.profileinstaller.ProfileInstallerInitializer;
import com.google.firebase.crashlytics.internal.metadata.UserMetadata;

/**
 * Runs one of several deferred actions, selected by {@code kind}, on two captured values.
 */
@SuppressWarnings("unchecked")
public final class CaseRunnable implements Runnable {

    /**
     * The runtime types of first and second depend on kind. Pairing the wrong objects with a kind
     * fails with a ClassCastException when run() executes, not when the object is constructed.
     */
    public final Object first;
    public final Object second;

    public final int kind;

    public CaseRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {

            case 0: {
                FontLoadCallback callback = (FontLoadCallback) first;
                Typeface typeface = (Typeface) second;
                FontLoadCallback.notifyFontRetrieved(callback, typeface);
                return;
            }

            case 1: {
                String className = (String) first;
                PolicyViolationException violation = (PolicyViolationException) second;
                Intrinsics.checkNotNullParameter(violation, "$violation");
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + className, violation);
                // Every run of kind 1 ends by throwing. The violation is logged first so the class
                // name is recorded before the throw propagates out of run().
                throw violation;
            }

            case 2: {
                ProfileInstallerInitializer initializer = (ProfileInstallerInitializer) first;
                Context context = (Context) second;

                // Run after a randomized delay so the work does not compete with app startup.
                Handler handler =
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                                ? ProfileInstallerInitializer.b_2.a(Looper.getMainLooper())
                                : new Handler(Looper.getMainLooper());
                // Math.max(1000, 1) is 1000, so the random part is 0 to 999 ms. With the fixed
                // 5000 ms added, the post fires 5000 to 5999 ms after this runs.
                int predelayMs = new Random().nextInt(Math.max(1000, 1));
                handler.postDelayed(new j_2(context, 2), predelayMs + 5000);
                return;
            }

            case 3: {
                UserMetadata metadata = (UserMetadata) first;
                List<String> strings = (List<String>) second;
                UserMetadata.b(metadata, strings);
                return;
            }

            case 4: {
                Cancellable token0 = (Cancellable) first;
                Callbacks callbacks = Callbacks.INSTANCE;
                // A null token means there is nothing to cancel, and the action does nothing.
                if (token0 != null) {
                    token0.cancel();
                    return;
                } else {
                    return;
                }
            }

            case 5: {
                VKCaptchaActivity activity = (VKCaptchaActivity) first;
                Bitmap bitmap  = (Bitmap) second;
                VKCaptchaActivity.a_2 companion = VKCaptchaActivity.d;

                ImageView view;

                View view1;

                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(bitmap, "$bitmap");
                // The image view is read first. If it is unset, the error names "image" and the
                // progress view is never checked.
                view = activity.b;
                if (view != null) {
                    view.setImageBitmap(bitmap);
                    view1 = activity.c;
                    if (view1 != null) {
                        // The value 8 is View.GONE, so the progress view is hidden only after the
                        // captcha bitmap has been placed.
                        view1.setVisibility(8);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("progress");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("image");
                    throw null;
                }
            }

            case 6: {
                ReminderListFragment activity = (ReminderListFragment) first;
                ReminderNotification reminderNotification = (ReminderNotification) second;
                int none = ReminderListFragment.NONE;
                try {
                    String text = ReminderScheduler.buildMessage(activity.getContext(), reminderNotification);
                    Intent result = new Intent(android.content.Intent.ACTION_SEND);
                    result.setType("text/plain");
                    result.putExtra(Intent.EXTRA_TEXT, text);
                    // The chooser result comes back under request code 2723, so any result
                    // handling has to match that value.
                    activity.startActivityForResult(
                            Intent.createChooser(
                                    result,
                                    activity.getString(R.string.whatsapp_notification_share_other_way)
                            ),
                            2723
                    );
                    // The reminder is stored and marked used only after the chooser has been
                    // started. If building the message or starting the activity throws, neither
                    // happens, and the exception is only printed.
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
                ConfirmSessionScreen.onEventUpdated(callback.screen, event);
                return;
            }

            case 8: {
                Fragment fragment = (Fragment) first;
                EditText editText = (EditText) second;
                // getActivity() is null when the fragment is not attached. In that case the
                // keyboard is not requested.
                if (fragment.getActivity() != null) {
                    InputMethodManager im = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.showSoftInput(editText, 0);
                }
                return;
            }

            case 9: {
                AddSmsSettingActivity.AddSmsSettingListener listener = (AddSmsSettingActivity.AddSmsSettingListener) first;
                SmsSetting setting = (SmsSetting) second;
                EditNotificationActivity.showSmsSetting(listener.activity, setting, 1);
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
                // The callback is always delivered through the main looper, whatever thread this
                // runnable itself runs on.
                android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
                handler.post(new SuccessCallbackRunnable(callback, result, 1));
                return;
            }

            case 12: {
                StoriesActivity.StoryProgressTask task = (StoriesActivity.StoryProgressTask) first;
                StoriesConfig config = (StoriesConfig) second;
                // Progress is capped at 1000 per page. Page 0 gains 2 per tick and later pages
                // gain 1, so page 0 fills in 500 ticks and the others in 1000.
                if (task.activity.indicator.getProgress() < 1000) {
                    StoriesIndicator view = task.activity.indicator;
                    view.setProgress(view.getProgress() + (task.activity.indicator.getPage() == 0 ? 2 : 1));
                } else if (task.activity.indicator.getPage() < config.stories.size()) {
                    task.activity.viewPager.setCurrentItem(task.activity.viewPager.getCurrentItem() + 1);
                }
                return;
            }

            // Every kind other than 0 to 12 lands here, so an unexpected kind is cast to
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
