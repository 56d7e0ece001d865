/*
 * Runnable that opens the insert dialog for a copied event at a given master, date and slot. It
 * does nothing unless the fragment is attached to an activity and an event has been copied.
 */
package app.screens;

import java.util.Date;

import app.sessions.SessionActions;
import ru.dalvetix.model.Master;

public final class MasterSlotOpener implements Runnable {
    public final SessionHostFragment fragment;
    public final Master master;
    public final Date date;
    public final int slotIndex;

    @Override
    public final void run() {
        SessionHostFragment f = fragment;
        Master master = this.master;
        Date date = this.date;
        int slotIndex = this.slotIndex;
        // A detached fragment has no activity to host the dialog, and without a copied event there
        // is nothing to insert, so both checks must pass.
        if (f.getActivity() != null && SessionActions.INSTANCE.hasCopiedEvent()) {
            SessionActions.INSTANCE.showInsertDialog(f.getActivity(), master, date, slotIndex);
        }
    }

    public MasterSlotOpener(final SessionHostFragment fragment,
                            final Master master,
                            final Date date,
                            final int slotIndex) {
        this.fragment = fragment;
        this.master = master;
        this.date = date;
        this.slotIndex = slotIndex;
    }
}
