/*
 * Holds precomputed color appearance viewing parameters, and the static initializer builds the
 * single DEFAULT set from the white point, the XYZ-to-RGB matrix and the background luminance
 * supplied by Checks. The initializer converts the white to RGB, then derives the adaptation
 * degree, the per-channel discount factors, the luminance factor fl and its fourth root, the
 * background factors and the white's achromatic response. It passes them to a constructor whose
 * argument order differs from the field order.
 */
package app.util;

import app.common.Checks;

public final class ViewingConditions {
    public final float n;
    public final float aw;
    public final float nbb;
    public final float ncb;
    public final float nc;
    public final float[] rgbD;
    public final float fl;
    public final float fLRoot;
    public final float z;
    public final float impact;
    public static final ViewingConditions DEFAULT;

    /**
     * Takes impact before nc and stores f as fLRoot. DEFAULT passes the surround value as impact
     * and 1.0 as nc.
     */
    public ViewingConditions(float n, float aw, float nbb, float ncb, float impact, float nc, float[] rgbD, float fl, float f, float z) {
        this.n = n;
        this.aw = aw;
        this.nbb = nbb;
        this.ncb = ncb;
        this.impact = impact;
        this.nc = nc;
        this.rgbD = rgbD;
        this.fl = fl;
        fLRoot = f;
        this.z = z;
    }

    static {
        float adaptingLuminance = (float) (Checks.backgroundY() * 63.66197723675813 / 100.0);
        float[] xyz = Checks.WHITE_POINT;
        float[][] matrix = Checks.XYZ_TO_RGB;
        float rW = xyz[0] * matrix[0][0] + xyz[1] * matrix[0][1] + xyz[2] * matrix[0][2];
        float gW = xyz[0] * matrix[1][0] + xyz[1] * matrix[1][1] + xyz[2] * matrix[1][2];
        float bW = xyz[0] * matrix[2][0] + xyz[1] * matrix[2][1] + xyz[2] * matrix[2][2];
        float f3 = 1.0F;
        float surroundRatio = f3;
        // surroundRatio is fixed at 1.0, so surround is always 0.69 and the 0.655 branch is never
        // taken.
        float surround = surroundRatio >= 0.9 ? 0.69F : 0.655F;
        float d = f3;
        // degree of adaptation, clamped to [0, 1]
        d *= 1.0F - 0.2777778F * (float) Math.exp((-adaptingLuminance - 42.0F) / 92.0F);
        if ((double) d > 1.0) {
            d = 1.0F;
        } else if ((double) d < 0.0) {
            d = 0.0F;
        }

        float f = d;
        // Each factor blends full discounting (100 divided by the white's channel response) with
        // 1, weighted by d. At d = 0 every factor is exactly 1.
        float[] rgbD = new float[]{f * (100.0F / rW) + 1.0F - d, f * (100.0F / gW) + 1.0F - d, d * (100.0F / bW) + 1.0F - d};
        float k = 1.0F / (5.0F * adaptingLuminance + 1.0F);
        float k4 = k * k * k * k;
        float k4F = 1.0F - k4;
        double la5 = adaptingLuminance * 5.0;
        float fl = k4 * adaptingLuminance + 0.1F * k4F * k4F * (float) Math.cbrt(la5);
        // n is the background luminance relative to the white's Y. z and nbb are both derived from
        // it, and the same value is passed for both nbb and ncb.
        float n = Checks.backgroundY() / xyz[1];
        float z = 1.48F + (float) Math.sqrt((double) n);
        float nbb1 = 0.725F / (float) Math.pow((double) n, 0.2D);
        float[] rgbAFactors = new float[]{(float) Math.pow((double) (rgbD[0] * fl * rW / 100.0D), 0.42D), (float) Math.pow((double) (rgbD[1] * fl * gW / 100.0D), 0.42D), (float) Math.pow((double) (rgbD[2] * fl * bW / 100.0D), 0.42D)};
        float[] rgbA = new float[]{400.0F * rgbAFactors[0] / (rgbAFactors[0] + 27.13F), 400.0F * rgbAFactors[1] / (rgbAFactors[1] + 27.13F), 400.0F * rgbAFactors[2] / (rgbAFactors[2] + 27.13F)};
        // The white's adapted responses are weighted 2, 1 and 0.05 and scaled by nbb to give its
        // achromatic response aw.
        float aw = nbb1 * (2.0F * rgbA[0] + rgbA[1] + 0.05F * rgbA[2]);
        DEFAULT = new ViewingConditions(n, aw, nbb1, nbb1, surround, 1.0F, rgbD, fl, (float)Math.pow(fl, 0.25), z);
    }
}
