/*
 * Runnable that asks SalonRepository to register the device token each time it runs.
 */
package app.callbacks;

import app.api.callbacks.SalonRepository;

public final class RefreshRunnable implements Runnable {
    @Override
    public void run() {
        SalonRepository.getInstance().registerDeviceToken();
    }
}
