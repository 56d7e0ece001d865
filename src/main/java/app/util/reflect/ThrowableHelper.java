/*
 * Attaches one throwable to another as suppressed by calling Throwable.addSuppressed through
 * reflection, so the code also runs where that method does not exist. The method is looked up
 * once, when the nested holder class is first used, and cached in a static field. When it is
 * absent, the call does nothing.
 */
package app.util.reflect;


import java.lang.reflect.Method;
import kotlin.jvm.internal.Intrinsics;

public class ThrowableHelper {
    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            // Reading this field triggers the holder's static lookup on first use.
            Method method = AddSuppressedHolder.addSuppressedMethod;
            if (method != null) {
                method.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            // Anything thrown, including a failed null check or a reflective
            // InvocationTargetException, is rethrown as the same object, not wrapped.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable as is, without declaring or wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class AddSuppressedHolder {
        public static final Method addSuppressedMethod;

        // Looks up Throwable.addSuppressed(Throwable) by reflection; null if it is not there
        static {
            Object candidate;
            Method[] methods = Throwable.class.getMethods();
            Intrinsics.checkNotNullExpressionValue(methods, "throwableMethods");
            int length = methods.length;
            Method method = null;
            int index = 0;
            while (true) {
                // Reaching the end without a match leaves method null.
                if (index >= length) {
                    method = null;
                    break;
                }
                method = methods[index];
                if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                    Class[] parameterTypes = method.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                    candidate = parameterTypes.length == 1 ? parameterTypes[0] : null;
                } else {
                    candidate = null;
                }
                // Only a method named addSuppressed with exactly one Throwable parameter makes
                // candidate non-null, which ends the loop with method pointing at it.
                if (Intrinsics.areEqual(candidate, Throwable.class)) {
                    candidate = 1;
                } else {
                    candidate = null;
                }
                if (candidate != null) {
                    break;
                }
                index++;
            }
            addSuppressedMethod = method;
            int count = methods.length;
            for (int i = 0; i < count && !Intrinsics.areEqual(methods[i].getName(), "getSuppressed"); i++) {
            }
        }
    }
}
