/*
 * Holds a single int constant, defaultMode, which a static initializer sets to 0.
 */
package app.transition;

public final class TransitionConstants {

	public static final int defaultMode;

	static {
		defaultMode = 0;
	}

}
