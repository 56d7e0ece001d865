/*
 * Holds one reassignable reference to a dispatch in progress, set at construction.
 */
package app.template;

import ru.dalvetix.model.bravaza.BravaZaInProgress;

public final class DispatchInProgressHolder {
    public BravaZaInProgress dispatch;

    public DispatchInProgressHolder(BravaZaInProgress pendingDispatch) {
        this.dispatch = pendingDispatch;
    }
}
