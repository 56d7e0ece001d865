package app.customercard.listeners;

import android.app.AlertDialog;
import android.view.View;


import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.eldenex.screens.contacts.card.CustomerCardDBActivity;

import dialogs.DialogClickListener;
import kotlin.jvm.internal.Intrinsics;

/** @noinspection unused */
public final class CustomerCardClickListener implements View.OnClickListener {
  private final CustomerCardDBActivity activity;
  private final int                    action;

  /**
   * The action picks the click's effect: 0 opens the request screen, any other value asks for
   * confirmation before removing the client.
   */
  public CustomerCardClickListener(final CustomerCardDBActivity activity, final int action) {
    this.activity = activity;
    this.action = action;
  }

  @Override
  public final void onClick(final View view) {
    // action 0 opens the request screen, any other action asks to remove the client
    switch (action) {
      case 0: {
        final CustomerCardDBActivity activity = this.activity;
        CustomerCardDBActivity.Companion launcher = CustomerCardDBActivity.Companion;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        AppUtils.openWithRequestCode(activity, 9834);
        return;
      }
      default: {
        final CustomerCardDBActivity activity = this.activity;
        CustomerCardDBActivity.Companion launcher = CustomerCardDBActivity.Companion;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, 5);
        builder.setTitle(R.string.edit_client_dialog_remove_title);
        builder.setMessage(R.string.edit_client_dialog_remove_text);
        // Removal runs only through the positive button, delegated to DialogClickListener action
        // 3.
        builder.setPositiveButton(android.R.string.ok, new DialogClickListener(activity, 3));
        // With a null listener, cancel only dismisses the dialog and the client is kept.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
        return;
      }
    }
  }
}
