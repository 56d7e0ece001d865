/*
 * Connects the filter selector to the notifications list: a picked position selects the
 * NotificationFilter constant at that index, stores it on the fragment's page loader and reloads
 * the list.
 */
package ru.eldenex.screens.chatnote.notifications;

import java.util.List;

import ru.eldenex.screens.profile.view.selectors.HorizontalSelectorView;

public final class NotificationFilterListener implements HorizontalSelectorView.SelectionAdapter {

    public final List<String> selectorValues;
    public final NotificationListDBActivity activity;

    public NotificationFilterListener(List<String> selectorValues, NotificationListDBActivity activity) {
        this.selectorValues = selectorValues;
        this.activity = activity;
    }

    @Override
    public final Object getSelection() {
        // Reports the first label, the all filter, as the selection.
        return selectorValues.get(0);
    }

    @Override
    public final void bind(Object value, int position) {
        // Skipped while the activity has no fragment, as after onDestroy.
        if (activity.fragment != null) {
            activity.fragment.pager.filter
                    = NotificationsFragment.NotificationFilter.values()[position];
            activity.fragment.refreshList();
        }
    }
}
