/*
 * Runs a UI-side action on a target object with an int argument, both fixed at construction, with
 * the kind choosing how they are read. Kind 0 forwards a dispatch-progress update to the module
 * service, with the int as the action code. Kind 1 handles a tap at a position in the customer
 * group list, opening an editor, a group screen or a toast. Kind 2 posts a registration step
 * change with the int as the step. Any other kind refreshes one row of a notifications list and
 * notifies its host. The target is cast to the type its kind expects, so a mismatched target
 * throws ClassCastException.
 */
package tasks;

import android.content.Intent;
import android.os.RemoteException;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.connection.ConnectionManager;

import ru.dalvetix.customers.CustomerGroupListFragment;

import ru.dalvetix.R;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.model.bravaza.BravaZaInProgress;
import ru.dalvetix.screens.customergroups.BlackListGroupActivity;
import ru.dalvetix.screens.customergroups.CustomerGroupEditActivity;
import ru.dalvetix.screens.customergroups.FromMPCustomersActivity;
import ru.dalvetix.screens.customergroups.GroupContactListActivity;
import ru.dalvetix.screens.customergroups.PassiveCustomersActivity;
import ru.dalvetix.screens.registration.activity.RegistrationNavigator;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;
import ru.eldenex.screens.chatnote.notifications.FragmentItemListener;
import ru.eldenex.screens.chatnote.notifications.NotificationsFragment;
import app.template.SmsServiceConnector;

public final class UiActionTask implements Runnable {
  public final int kind;
  public final Object target;
  public final int position;

  public UiActionTask(Object target, int position, int kind) {
    this.kind = kind;
    this.target = target;
    this.position = position;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        updateDispatchProgress((BravaZaInProgress) target, position);
        return;
      case 1:
        openGroup((CustomerGroupListFragment) target, position);
        return;
      case 2:
        navigateToStep((RegistrationFlowActivity) target, position);
        return;
      default:
        notifyItemChanged((FragmentItemListener) target, position);
    }
  }

  /**
   * The update is dropped without notice when the module is not connected or the remote call
   * throws.
   */
  private static void updateDispatchProgress(BravaZaInProgress item,
      int action) {
    SmsServiceConnector connector = SmsServiceConnector.instance;
    if (connector.isConnected()) {
      try {
        connector.service.updateDispatchProgress(item, action);
      } catch (RemoteException ignored) {
        // the service is not reachable
      }
    }
  }

  private static void openGroup(CustomerGroupListFragment fragment,
      int position) {
    // In edit mode, position 0 opens the editor with no group extra, and position n opens the
    // group at adapter index n - 1; for example, position 3 edits item 2. Results come back under
    // request code 1.
    if (fragment.editMode) {
      CustomerGroup group = null;
      if (position > 0) {
        // the first row creates a new group
        group = (CustomerGroup) fragment.categoryAdapter.getItem(position - 1);
      }

      Intent intent = new Intent(fragment.getActivity(), CustomerGroupEditActivity.class);

      if (group != null) {
        intent.putExtra(CustomerGroupEditActivity.GROUP_EXTRA, group);
      }

      fragment.startActivityForResult(intent, 1);
      return;
    } else {

      // Outside edit mode there is no leading row, so the position is the adapter index itself.
      CustomerGroup group = (CustomerGroup) fragment.categoryAdapter
          .getItem(position);

      if (group.isSpecial()) {
        // Special groups are told apart by negative id. Id -2 returns under request code 2, while
        // -3 and -1 need an online connection and otherwise break out to the toast. Any other
        // special id does nothing.
        switch (group.id) {
          case -4:
            GroupContactListActivity.start(fragment, group);
            return;
          case -2:
            Intent intent = new Intent(fragment.getActivity(), BlackListGroupActivity.class);

            intent.putExtra(BlackListGroupActivity.GROUP_EXTRA, group);

            fragment.startActivityForResult(intent, 2);
            return;
          case -3:
            if (ConnectionManager.instance.isOnline()) {
              fragment.startActivity(new Intent(fragment.getActivity(), PassiveCustomersActivity.class));
              return;
            }
            break;

          case -1:
            if (ConnectionManager.instance.isOnline()) {
              fragment.startActivity(new Intent(fragment.getActivity(), FromMPCustomersActivity.class));
              return;
            }
            break;

          default:
            return;
        }
        // Only the offline cases for -3 and -1 reach this line.
        Toast.makeText(fragment.getActivity(), R.string.not_available_offline, Toast.LENGTH_SHORT).show();
      } else {
        // Regular groups open the same contact list screen as id -4.
        GroupContactListActivity.start(fragment, group);
      }
    }
  }

  private static void navigateToStep(RegistrationFlowActivity activity,
      int step) {
    // The step number is passed through unchanged in the event.
    activity.eventBus.dispatch(new RegistrationNavigator.StepChangeEvent(step));
  }

  private static void notifyItemChanged(FragmentItemListener listener,
      int position) {
    RecyclerView.Adapter adapter = listener.fragment.adapter;
    // The row is refreshed only if the fragment has an adapter, but the host is notified either
    // way.
    if (adapter != null) {
      adapter.notifyItemChanged(position);
    }
    NotificationsFragment.notifyHost(listener.fragment);
  }
}
