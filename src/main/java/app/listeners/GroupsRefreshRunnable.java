/*
 * Refreshes a GroupsListSelectorView's groups display, with kind choosing how. Kinds 1 and 0 post
 * a follow-up runnable to the view's message queue, a ScreenActionRunnable of kind 11 or an
 * ActionRunnable of kind 7, and any other kind calls updateGroups directly.
 */
package app.listeners;

import ru.eldenex.screens.contacts.view.GroupsListSelectorView;

import settings.notification.ScreenActionRunnable;
import settings.notification.ActionRunnable;

public final class GroupsRefreshRunnable implements Runnable
{
    public final GroupsListSelectorView groupsView;
    public final int kind;

    public GroupsRefreshRunnable(final GroupsListSelectorView groupsView, final int kind)
    {
        super();
        this.kind = kind;
        this.groupsView = groupsView;
    }

    public void run()
    {
        switch (this.kind)
        {
            case 1:
                final GroupsListSelectorView groupsView = this.groupsView;
                groupsView.post(new ScreenActionRunnable(groupsView, 11));
                break;
            case 0:
                final GroupsListSelectorView groupsView2 = this.groupsView;
                groupsView2.post(new ActionRunnable(groupsView2, 7));
                break;
            // Unlike the posting kinds, this runs updateGroups immediately on whichever thread
            // calls run.
            default:
                this.groupsView.updateGroups();
                break;
        }
    }
}
