/*
 * Reports a ready list to a retrofit Callback as a success with a null Response. Kind 0 and every
 * other kind make the same call. SuccessCallbackRunnable posts it to the main thread.
 */
package app.clients;

import java.util.ArrayList;

import retrofit.Callback;

final public class SuccessCallRunnable implements Runnable {
    final public Callback callback;
    final public ArrayList list;
    final public int kind;

    public SuccessCallRunnable(Callback callback, ArrayList list, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.list = list;
    }

    @Override
    public void run() {
        switch (kind) {
            default:
                callback.success(list, null);
                return;

            case 0:
                callback.success(list, null);
                return;

        }
    }
}
