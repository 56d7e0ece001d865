/*
 * Runnable that sets the master shown by a DrawerAdapter and then calls notifyDataSetChanged so
 * that the list redraws; as an adapter change, it belongs on the UI thread.
 */
package app.adapters;

import ru.dalvetix.model.Master;

public final class MasterAssignTask implements Runnable {
    public final DrawerAdapter adapter;
    public final Master master;

    public MasterAssignTask(DrawerAdapter adapter, Master master) {
        this.adapter = adapter;
        this.master = master;
    }

    @Override
    public final void run() {
        DrawerAdapter adapter = this.adapter;
        adapter.master = master;
        adapter.notifyDataSetChanged();
    }
}
