/*
 * Runnable that asks the shared repository to register the device token when run.
 */
package app.sync;

import app.api.callbacks.SalonRepository;

public final class CacheFlushTask implements Runnable {
    @Override
    public final void run() {
        SalonRepository.getInstance().registerDeviceToken();
    }
}
