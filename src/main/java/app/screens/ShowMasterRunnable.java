/*
 * Deferred action for one master and slot index on a calendar day.
 */
package app.screens;

import app.sessions.SessionActions;

import ru.dalvetix.model.Master;

public final class ShowMasterRunnable implements Runnable {
    public final int index;
    public final Master master;
    public final CalendarDayFragment fragment;

    public ShowMasterRunnable(final CalendarDayFragment fragment, final Master master, final
    int index) {
        this.fragment = fragment;
        this.master = master;
        this.index = index;
    }

    @Override
    public void run() {
        // The insert dialog for the selected date opens only while the fragment is attached and
        // SessionActions holds a copied event; otherwise running this does nothing.
        if (fragment.getActivity() != null && SessionActions.INSTANCE.hasCopiedEvent()) {
            SessionActions.INSTANCE.showInsertDialog(fragment.getActivity(), master, fragment.getSelectedDate(), index);
        }
    }
}
