package online;

import java.util.ArrayList;

/** Hands one event to every listener added; fire() runs them in the order they were added. */
public final class ActionRelay {
    public final ArrayList<Runnable> listeners = new ArrayList<>();

    public void add(Runnable listener) {
        listeners.add(listener);
    }

    public void fire() {
        for (Runnable listener : new ArrayList<>(listeners)) {
            listener.run();
        }
    }
}
