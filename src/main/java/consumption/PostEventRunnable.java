/*
 * Posts one ConsumeChange to the default EventBus when run, so the synchronizer can deliver the
 * event on its handler's thread.
 */
package consumption;

import de.greenrobot.event.EventBus;


public final class PostEventRunnable implements Runnable {
    public final ConsumeChange event;

    public PostEventRunnable(ConsumeChange consumeChange) {
        this.event = consumeChange;
    }

    @Override // java.lang.Runnable
    public final void run() {
        EventBus.getDefault().post(this.event);
    }
}
