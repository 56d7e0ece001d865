/*
 * Handles a successful password-recovery request by showing a dialog that cannot be cancelled and
 * has a single OK button. Dismissing the dialog finishes the recovery activity, so the screen
 * closes only after the user has seen the message. Failures do nothing.
 */
package app.filter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.screens.registration.activity.PasswordRecoverActivity;

public final class PasswordRecoverCallback implements Callback<Object> {
  public final PasswordRecoverActivity activity;

  public PasswordRecoverCallback(PasswordRecoverActivity activity) {
    this.activity = activity;
  }

  @Override
  public void failure(RetrofitError retrofitError) {
  }

  @Override
  public void success(Object ignore, Response response) {
    // Skips the dialog entirely when the activity is already finishing.
    if (!activity.isFinishing()) {
      Dialog dialog = new AlertDialog.Builder(activity,
        AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(R.string.app_name)
        .setMessage(R.string.alert_dialog_recover_password_done)
        .setNeutralButton(R.string.alert_dialog_ok, new DismissClickListener())
        .setCancelable(false).create();
      // The OK button only dismisses, and this listener turns that dismissal into finishing the
      // activity. setCancelable(false) keeps the back button from dismissing it.
      dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          activity.finish();
        }
      });
      dialog.show();
    }
  }

  /**
   * Закрытие диалога.
   */
  public static final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
    }
  }
}
