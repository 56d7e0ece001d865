package app.calendar2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.dalvetix.model.Event;

/**
 * Stores events loaded from the server on one background thread, in the order they arrive. The
 * month view turns writing off while it is shown; events enqueued meanwhile wait and are written
 * when writing is allowed again.
 */
public final class EventWriter {
    public static final EventWriter instance = new EventWriter();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "EventWriter");
        thread.setDaemon(true);
        return thread;
    });
    private final ArrayList<Event> pending = new ArrayList<>();
    private boolean writeAllowed = true;

    public final synchronized void enqueue(List<Event> events) {
        pending.addAll(events);
        if (writeAllowed) {
            flush();
        }
    }

    public final synchronized void setWriteAllowed(boolean allowed) {
        writeAllowed = allowed;
        if (allowed) {
            flush();
        }
    }

    private void flush() {
        if (pending.isEmpty()) {
            return;
        }
        final ArrayList<Event> batch = new ArrayList<>(pending);
        pending.clear();
        executor.execute(() -> Event.saveBulk(batch));
    }
}
