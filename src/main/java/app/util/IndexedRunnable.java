/*
 * Pairs a target object and an integer with a kind code so that one Runnable type can run several
 * list and record actions. run() casts target according to kind and uses index as a stored state
 * value, an id to look up, an adapter position or a list position. Kinds 2, 3 and 4 have their own
 * cases. Every other kind falls to the default branch, which opens screens for the customer group
 * at that position.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import app.util2.AppUtils;

import app.connection.ConnectionManager;

import app.dispatch2.IdMatchPredicate;

import ru.dalvetix.R;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.model.bravaza.BravaZaInProgress;
import ru.dalvetix.screens.ServiceSpecializationGroupActivity;
import ru.dalvetix.screens.customergroups.BlackListGroupActivity;
import ru.dalvetix.screens.customergroups.FromMPCustomersActivity;
import ru.dalvetix.screens.customergroups.GroupContactListActivity;
import ru.dalvetix.screens.customergroups.PassiveCustomersActivity;
import ru.eldenex.screens.chatnote.notifications.FragmentItemListener;
import ru.eldenex.screens.chatnote.notifications.NotificationsFragment;
import ru.dalvetix.customers.CustomerGroupListFragment;
import ru.dalvetix.screens.customergroups.CustomerGroupEditActivity;

/**
 * Runs one of several deferred actions, selected by {@code kind}, on a target and an index.
 */
public final class IndexedRunnable implements Runnable {

    public final Object target;
    public final int index;

    /**
     * Any value other than 2, 3 or 4, including 0 and 1, runs the customer group branch.
     */
    public final int kind;

    public IndexedRunnable(Object target, int index, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (kind) {

            case 2: {

                BravaZaInProgress log = (BravaZaInProgress) target;
                // Here index is the new state value. It is assigned before save() so that the
                // saved record holds it.
                log.state = index;
                log.save();
                return;
            }

            case 3: {

                ServiceSpecializationGroupActivity.GroupAdapter list = (ServiceSpecializationGroupActivity.GroupAdapter) target;
                int result = index;
                // Here index is an id, not a position. The first visible node accepted by the
                // predicate is looked up, and its position in visibleItems becomes the scroll
                // target. If the lookup returns null, the list is not scrolled.
                ServiceSpecializationGroupActivity.GroupNode node = AppUtils.findFirst(list.visibleItems, new IdMatchPredicate(result, 2));
                if (node != null) {
                    list.recyclerView.getLayoutManager().scrollToPosition(list.visibleItems.indexOf(node));
                }
                return;
            }

            case 4: {
                FragmentItemListener listener = (FragmentItemListener) target;
                int index = this.index;
                // When the adapter has not been created, the row refresh is skipped, but the host
                // is still notified.
                if (listener.fragment.adapter != null) {
                    listener.fragment.adapter.notifyItemChanged(index);
                }
                NotificationsFragment.notifyHost(listener.fragment);
                return;
            }

            default: {

                CustomerGroupListFragment fragment = (CustomerGroupListFragment) target;
                Activity activity = fragment.getActivity();
                int index = this.index;
                // Here index is the clicked position in the category adapter. The cast assumes the
                // adapter holds CustomerGroup items.
                CustomerGroup item = (CustomerGroup) fragment.categoryAdapter.getItem(index);
                // Ordinary groups open the editor with request code 1. Special groups are routed
                // by negative id: -4 opens the contact list and -2 the blacklist, both with
                // request code 2. -1 and -3 open their screens without a result, but only when
                // online; otherwise they show a short toast. Any other special id does nothing.
                if (!item.isSpecial()) {
                    Intent intent = new Intent(activity, CustomerGroupEditActivity.class);
                    intent.putExtra(CustomerGroupEditActivity.GROUP_EXTRA, item);
                    fragment.startActivityForResult(intent, 1);
                } else {
                    int id = item.id;
                    if (id == -4) {
                        Intent intent2 = new Intent(activity, GroupContactListActivity.class);
                        String str2 = GroupContactListActivity.GROUP_KEY;
                        intent2.putExtra(GroupContactListActivity.GROUP_KEY, item);
                        fragment.startActivityForResult(intent2, 2);
                    } else {
                        if (id == -2) {
                            Intent intent3 = new Intent(activity, BlackListGroupActivity.class);
                            String str3 = BlackListGroupActivity.GROUP_EXTRA;
                            intent3.putExtra(BlackListGroupActivity.GROUP_EXTRA, item);
                            fragment.startActivityForResult(intent3, 2);
                        } else if (id != -3) {
                            if (id == -1) {
                                if (ConnectionManager.instance.isOnline()) {
                                    fragment.startActivity(new Intent(activity, FromMPCustomersActivity.class));
                                } else {
                                    Toast.makeText(activity, R.string.not_available_offline, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            if (ConnectionManager.instance.isOnline()) {
                                fragment.startActivity(new Intent(activity, PassiveCustomersActivity.class));
                            } else {
                                Toast.makeText(activity, R.string.not_available_offline, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                return;
            }

        }
    }

}
