/*
 * Carries the notifications fragment to adapter rows, whose tap handler casts the listener to
 * reach the fragment's sync helper.
 */
package ru.eldenex.screens.chatnote.notifications;

public final class FragmentItemListener implements NotificationsAdapter.ItemActionListener {

    public final NotificationsFragment fragment;

    public FragmentItemListener(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

}
