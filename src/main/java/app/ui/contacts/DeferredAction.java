package app.ui.contacts;

import host.ScreenHost;

import pages.StartPage;

import ru.eldenex.screens.reports.filter.DBReportDateActivity;

/**
 * One runnable for several deferred selection changes; kind decides how the target is cast and
 * used.
 */
public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;
    public final int position;

    @Override
    public final void run() {
        // The target must match the kind, or the cast fails. 0 restores the contacts filter, 1
        // shows a start page, and any other kind sets a report selector.
        switch (kind) {
            case 0:
                {
                    ContactsFragment target = (ContactsFragment) this.target;
                    int position = this.position;
                    target.getBinding().filterType.setSelection(position);
                    return;
                }
            case 1:
                {
                    ScreenHost target = (ScreenHost) this.target;
                    int position = this.position;
                    int defaultIndex = ScreenHost.DEFAULT_INDEX;
                    target.showScreen(new StartPage(), position);
                    return;
                }
            default:
                {
                    DBReportDateActivity target = (DBReportDateActivity) this.target;
                    int position = this.position;
                    target.selector.setSelection(position);
                    return;
                }
        }
    }

    public DeferredAction(Object target, int position, int kind) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }
}
