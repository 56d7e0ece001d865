/*
 * Forwards axis-velocity queries straight to the platform VelocityTracker and keeps a
 * VelocityTrackerState per tracker.
 */
package app.ui;

import android.view.VelocityTracker;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class VelocityTrackerCompat {
    public static final class VelocityTrackerApi {
        public static float getAxisVelocity(VelocityTracker velocityTracker, int axis) {
            return velocityTracker.getAxisVelocity(axis);
        }

        public static float getAxisVelocity(VelocityTracker velocityTracker, int axis, int id) {
            return velocityTracker.getAxisVelocity(axis, id);
        }

        public static boolean isAxisSupported(VelocityTracker velocityTracker, int axis) {
            return velocityTracker.isAxisSupported(axis);
        }
    }

    /**
     * Weak keys let an entry go once its tracker is otherwise unreachable; the synchronized
     * wrapper serialises access from several threads.
     */
    public static Map<VelocityTracker, VelocityTrackerState> velocityStates = Collections.synchronizedMap(new WeakHashMap());
}
