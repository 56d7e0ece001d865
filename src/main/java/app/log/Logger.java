/*
 * Logging contract with a level provider; Level's priority values fall as its declaration order
 * rises.
 */
package app.log;

import r4.c;

public interface Logger {
    void log(Level level, String message, Throwable throwable);

    c<Level> getLevelProvider();

    enum Level {
        VERBOSE(4), DEBUG(3), WARNING(2), ERROR(1), NONE(0);

        public final int priority;

        Level(final int priority) {
            this.priority = priority;
        }
    }
}
