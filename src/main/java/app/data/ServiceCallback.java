package app.data;

import java.util.List;

import app.rx.Consumer;

import ru.dalvetix.model.stock.MovementItem;

/**
 * Collects the stock movements handed to it into a list, e.g. the pending movements of a session.
 */
public final class ServiceCallback implements Consumer<MovementItem> {
    public final List<MovementItem> items;
    public final int mode;

    public ServiceCallback(List<MovementItem> items, int mode) {
        this.items = items;
        this.mode = mode;
    }

    @Override
    public final void call(MovementItem item) {
        items.add(item);
    }
}
