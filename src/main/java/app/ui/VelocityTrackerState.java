/*
 * Holds 20 position and timestamp samples, a write index, a sample count and a velocity estimate.
 */
package app.ui;

public final class VelocityTrackerState {
    public final float[] positions = new float[20];
    public final long[] timestamps = new long[20];
    public float estimatedVelocity = 0.0f;
    public int index = 0;
    public int pointerCount = 0;

    public VelocityTrackerState() {
    }

    /**
     * Keeps the sign with magnitude sqrt(2|val|): -8 gives -4.
     */
    public static float signedSqrt(float val) {
        return (val < 0.0f ? -1.0f : 1.0f) * (float) Math.sqrt(Math.abs(val) * 2.0f);
    }
}
