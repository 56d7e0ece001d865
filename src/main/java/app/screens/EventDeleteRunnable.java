/*
 * Runs one of two event actions for the fragment behind an EventDetailLoader, picked by the kind
 * fixed at construction: kind 0 uses the delete dialog texts, and any other kind uses the reject
 * texts. Both branches read the fragment's current event when run. If the event's
 * thanks_to_moiprofi flag is set, they go straight to launchRejectReason. Otherwise they first ask
 * for a yes/no confirmation through AppUtils.showConfirmDialog.
 */
package app.screens;

import androidx.fragment.app.FragmentActivity;

import app.util2.AppUtils;
import ru.dalvetix.R;

public final class EventDeleteRunnable implements Runnable {
  /**
   * The loader is only used to reach its fragment, which is looked up each time run() is called
   * rather than stored here.
   */
  public final ViewSessionFragment.EventDetailLoader owner;
  /**
   * Selects the branch in run(): 0 for delete, any other value for reject.
   */
  public final int kind;

  public EventDeleteRunnable(ViewSessionFragment.EventDetailLoader fragment, int kind) {
    this.kind = kind;
    this.owner = fragment;
  }

  @Override public void run() {
    switch (kind) {
      case 0: {
        ViewSessionFragment.EventDetailLoader l = owner;
        ViewSessionFragment fragment = l.fragment;
        // The flag decides between the reject-reason flow and a plain confirmation dialog, in both
        // branches.
        if (fragment.event.thanks_to_moiprofi) {
          // Delete passes false to launchRejectReason; the reject branch passes true.
          ViewSessionFragment.launchRejectReason(fragment, false);
        } else {
          // A new CancelHandler bound to this fragment receives the dialog result for the delete
          // case.
          AppUtils.showConfirmDialog(fragment.getActivity(), new ViewSessionFragment.CancelHandler(fragment),
              fragment.getResources().getString(R.string.alert_dialog_delete_service_title),
              fragment.getResources().getString(R.string.alert_dialog_delete_event_msg),
              fragment.getResources().getString(R.string.alert_dialog_yes),
              fragment.getResources().getString(R.string.alert_dialog_no));
        }
        break;
      }
      // Covers every kind other than 0, negative values included.
      default: {
        ViewSessionFragment.EventDetailLoader loader = owner;
        ViewSessionFragment fragment = loader.fragment;
        if (fragment.event.thanks_to_moiprofi) {
          ViewSessionFragment.launchRejectReason(fragment, true);
        } else {
          FragmentActivity activity = fragment.getActivity();
          // The same fragment as above, read again through the loader.
          ViewSessionFragment target = loader.fragment;
          // Confirming the dialog sends the fragment's reject message.
          AppUtils.showConfirmDialog(activity, target.eventHandler,
              target.getResources().getString(R.string.warning_title),
              loader.fragment.getResources().getString(R.string.alert_message_go_rejected_session),
              loader.fragment.getResources().getString(R.string.alert_dialog_yes),
              loader.fragment.getResources().getString(R.string.alert_dialog_no));
        }
        break;
      }
    }
  }
}
