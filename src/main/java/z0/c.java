/*
 * Wraps a file supplier and, on each invoke, returns the supplied file only after checking its
 * name against "preferences_pb". If the check fails, it throws an IllegalStateException that names
 * the file.
 */
package z0;

import c5.i_2;

import j6.s;

import java.io.File;

import k5.q_2;

/**
 *  Prefereces file check.
 */
public final class c extends i_2 implements b5.a_2 {
    /** File provider. */
    public final b5.a_2<File> a;
    /**
     * Constructs a file provider.
     *
     * @param fileSupplier the file provider
     */
    public c(final b5.a_2<? extends File> fileSupplier) {
        super(0);
        this.a = (b5.a_2<File>) fileSupplier;
    }

    /** {@inheritDoc} */
    @Override
    public final Object invoke() {
        File file = this.a.invoke();
        s.p(file, "<this>");
        String name = file.getName();
        s.o(name, "name");
        // The name is first passed through q_2.Z, and that result must satisfy s.d against
        // "preferences_pb".
        if (!s.d(q_2.Z(name, ""), "preferences_pb")) {
            final String message = ("File extension for file: " + file + " does not match required extension for Preferences file: " + "preferences_pb");
            throw new IllegalStateException(message.toString());
        }
        return file;
    }
}
