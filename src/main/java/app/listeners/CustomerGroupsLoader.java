/*
 * Fills a GroupsListSelectorView's groups list with customer groups from the API. For a non-zero
 * kind it also syncs the local ActiveAndroid table: it reads the cached groups, deletes those with
 * no match in the server list, saves the server list and hands it to the view. Kind 0 only
 * fetches, and only when online use is allowed. The API call returns its list directly, so run
 * blocks until that call finishes.
 */
package app.listeners;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;

import java.util.Iterator;
import java.util.List;

import app.api.callbacks.SalonRepository;
import app.calendarsync.MultiActionListener;
import app.connection.ConnectionManager;
import app.util2.ListUtils;

import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.eldenex.screens.contacts.view.GroupsListSelectorView;

import trust.ApiProvider;

public final class CustomerGroupsLoader implements ListUtils.DialogAction
{
    public final GroupsListSelectorView groupsView;
    public final int kind;

    public CustomerGroupsLoader(final GroupsListSelectorView groupsView, final int kind)
    {
        super();
        this.kind = kind;
        this.groupsView = groupsView;
    }

    public void run()
    {
        final int kind = this.kind;
        if (kind != 0) {
            final GroupsListSelectorView groupsListSelectorView = this.groupsView;
            // Assigning the cached rows to the view first means they stay in groups if the API
            // call below throws.
            groupsListSelectorView.groups = new Select().from(CustomerGroup.class).<CustomerGroup>execute();
            final List<CustomerGroup> salonCustomerGroups = ApiProvider.getService().getCustomerGroups(SalonRepository.getInstance().getSessionKey());
            // Drop locally cached groups that the server no longer returns
            for (final CustomerGroup customerGroup : groupsListSelectorView.groups) {
                if (ListUtils.find(salonCustomerGroups, new MultiActionListener(customerGroup, 12)) == null) {
                    customerGroup.delete();
                }
            }
            // All saves run in one transaction, and endTransaction in finally commits only after
            // setTransactionSuccessful, so a failing save rolls all of them back.
            ActiveAndroid.beginTransaction();
            try {
                final Iterator<CustomerGroup> iterator2 = salonCustomerGroups.iterator();
                while (iterator2.hasNext()) {
                    iterator2.next().save();
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
            groupsListSelectorView.groups = salonCustomerGroups;
            return;
        }
        final GroupsListSelectorView groupsListSelectorView2 = this.groupsView;
        // When offline mode is required, groups keeps whatever it held before.
        if (!ConnectionManager.instance.isOfflineRequired()) {
            groupsListSelectorView2.groups = ApiProvider.getService().getCustomerGroups(SalonRepository.getInstance().getSessionKey());
        }
    }
}
