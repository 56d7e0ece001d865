package app.util2;

/**
 * Shared constants of the schedule screens, reached the Kotlin way through Companion.
 */
public final class Constants {
    /** Quarter-hour slots in a day. */
    public static final int SLOTS_PER_DAY = 96;

    public static final Companion Companion = new Companion();

    private Constants() {
    }

    public static final class Companion {
        public final int getSlotsPerDay() {
            return SLOTS_PER_DAY;
        }
    }
}
