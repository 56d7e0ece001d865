package ru.eldenex.screens.reports.diagrams.graph;

/**
 * Solves for the first Bezier control points of a smooth spline through the knots.
 */
public final class SplineSolver
{
    // Uses Thomas Algorithm for finding solution
    public static float[] solveTridiagonal(float[] rhsValues)
    {
        int n = rhsValues.length;
        float[] firstControlPoints = new float[n];
        // Create helper array "tmp" with same size as array of right hand side values
        float[] tmp = new float[n];
        float b = 2.0f;
        // The matrix is fixed: off-diagonals of 1, a diagonal of 2 in the first row, 4 in the
        // middle rows and 3.5 in the last. The input must hold at least one value, or this line
        // throws.
        firstControlPoints[0] = rhsValues[0] / b;
        // Decomposition and forward substitution
        for (int i = 1; i < n; i++)
        {
            tmp[i] = 1 / b;
            b = (i < n - 1 ? 4.0f : 3.5f) - tmp[i];
            firstControlPoints[i] = (rhsValues[i] - firstControlPoints[i - 1]) / b;
        }
        for (int i = 1; i < n; i++)
            firstControlPoints[n - i - 1] -= tmp[n - i] * firstControlPoints[n - i]; // Backsubstitution
        return firstControlPoints;
    }

    public static final class Point2
    {
        public final float x;
        public final float y;

        public Point2(float x, float y)
        {
            this.x = x;
            this.y = y;
        }
    }
}
