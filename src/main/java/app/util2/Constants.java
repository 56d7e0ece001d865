package app.util2;

/**
 * Shared constants of the schedule screens, reached the Kotlin way through Companion.
 */
public final class Constants {
    public static final Companion Companion = new Companion();

    private Constants() {
    }

    public static final class Companion {
    }
}
