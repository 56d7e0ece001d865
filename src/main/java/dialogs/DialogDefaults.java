package dialogs;

/**
 * Default values shared by the app's dialogs.
 */
public final class DialogDefaults {
    /** The value a dialog starts from when nothing was chosen. */
    public static final int DEFAULT_VALUE = 0;

    private DialogDefaults() {
    }
}
