package holder2;

/**
 * Mutable holder for one string; value starts out null.
 */
public final class StringHolder {

    // the modificable string
    public String value = null;
}
