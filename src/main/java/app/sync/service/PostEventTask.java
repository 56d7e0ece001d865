package app.sync.service;

/**
 * Lets a change event be posted through a Handler.
 */
public final class PostEventTask implements Runnable {
    public final ServiceChangeEvent event;

    public PostEventTask(ServiceChangeEvent event) {
        this.event = event;
    }

    @Override
    public void run() {
        o4.c.b().f(event);
    }
}
