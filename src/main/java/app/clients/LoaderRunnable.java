/*
 * Runs a follow-up step for CustomerGroupLoader, chosen by kind. Kind 0 posts ScreenActionRunnable
 * kind 9 onto the loader's handler. Any other kind reapplies the stored query, which publishes the
 * filtered items to the loader's listener.
 */
package app.clients;

import settings.notification.ScreenActionRunnable;

final public class LoaderRunnable implements Runnable {
    final public int kind;
    final public CustomerGroupLoader loader;

    public LoaderRunnable(CustomerGroupLoader loader, int kind) {
        this.kind = kind;
        this.loader = loader;
    }

    @Override
    public void run() {
        switch (kind) {
            default:
                ListLoader loader = this.loader;
                loader.filter(loader.query);
                return;

            case 0:
                CustomerGroupLoader loader2 = this.loader;
                loader2.handler.post(new ScreenActionRunnable(loader2, 9));
                return;

        }
    }
}
