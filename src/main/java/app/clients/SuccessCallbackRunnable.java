/*
 * Completes a list load through a retrofit Callback with a null Response. Kind 0 posts a
 * SuccessCallRunnable to the main looper, so the callback runs on the main thread. Other kinds
 * call success directly on the current thread.
 */
package app.clients;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import retrofit.Callback;

final public class SuccessCallbackRunnable implements Runnable {
    final public Callback callback;
    final public ArrayList list;
    final public int kind;

    public SuccessCallbackRunnable(Callback callback, ArrayList list, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.list = list;
    }

    @Override
    public void run() {
        switch (kind) {
            default:
                this.callback.success(list, null);
                return;

            case 0:
                new Handler(Looper.getMainLooper()).post(new SuccessCallRunnable(callback, list, 0));
                return;

        }
    }
}
