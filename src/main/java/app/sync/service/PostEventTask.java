/*
 * Posts one ServiceChangeEvent to the default EventBus when run, so the post can be queued on a
 * Handler's thread.
 */
package app.sync.service;

import de.greenrobot.event.EventBus;

public final class PostEventTask implements Runnable {
    public final ServiceChangeEvent event;

    public PostEventTask(ServiceChangeEvent event) {
        this.event = event;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(event);
    }
}
