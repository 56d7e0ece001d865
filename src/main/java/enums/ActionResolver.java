package enums;

/**
 * Small enums that are kept as int codes: code = ordinal + 1, and 0 stands for no value. These
 * turn a code into the ordinal that switches and arrays use, and back.
 */
public final class ActionResolver {

    private ActionResolver() {
    }

    /** Ordinal of a code. */
    public static int indexOf(int code) {
        return code - 1;
    }

    public static int ordinal(int code) {
        return indexOf(code);
    }

    public static int resolve(int code) {
        return indexOf(code);
    }

    public static int resolveSegment(int code) {
        return indexOf(code);
    }

    public static int toStartIndex(int code) {
        return indexOf(code);
    }

    /** The codes of an enum with count constants, indexed by ordinal. */
    public static int[] valuesFor(int count) {
        int[] codes = new int[count];
        for (int i = 0; i < count; i++) {
            codes[i] = i + 1;
        }
        return codes;
    }

    public static boolean isSame(int code, int other) {
        return code == other;
    }
}
