package state;

/**
 * The step the registration screens are on, set before a step sends its data.
 */
public final class ScreenState {
    public static volatile int current;

    public static void set(int state) {
        current = state;
    }

    private ScreenState() {
    }
}
