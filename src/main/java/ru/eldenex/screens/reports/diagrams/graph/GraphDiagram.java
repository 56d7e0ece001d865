/*
 * Draws a list of integers as a smooth line chart over a dashed horizontal axis at mid-height.
 * setData stores the list, records its smallest and largest value and schedules a redraw. onDraw
 * places one knot per value, evenly across the width, and scales values around the axis by the
 * larger of those two magnitudes. It then joins the knots with cubic Bezier segments whose control
 * points come from SplineSolver.solveTridiagonal, so the curve passes smoothly through every knot.
 */
package ru.eldenex.screens.reports.diagrams.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import ru.eldenex.screens.reports.diagrams.graph.SplineSolver.Point2;
import app.util2.AppUtils;

public class GraphDiagram extends View {

    /**
     * Values to plot; onDraw draws nothing while this is null.
     */
    public List<Integer> data;

    public int minValue;

    public int maxValue;

    public Paint axisPaint;

    public Paint curvePaint;

    public GraphDiagram(Context context, AttributeSet attrs) {
        super(context, attrs);
        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setColor(0xFFF1F2F4);
        axisPaint.setStrokeWidth(AppUtils.dpToPx(1f, context));
        axisPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        axisPaint.setStyle(Paint.Style.STROKE);

        curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        curvePaint.setColor(0xFF0CAF60);
        curvePaint.setStrokeWidth(AppUtils.dpToPx(1.5f, context));
        curvePaint.setStyle(Paint.Style.STROKE);
    }

    public void setData(List<Integer> data) {
        this.data = data;

        // These seeds make the first element replace both extremes; with an empty list the seeds
        // remain.
        minValue = Integer.MAX_VALUE;
        maxValue = Integer.MIN_VALUE;

        int sum = 0;
        for (Integer di : data) {
            if (minValue > di)
                minValue = di;
            if (maxValue < di)
                maxValue = di;
            sum += di;
        }

        int average = 0;
        if (!data.isEmpty()) {
            average = sum / data.size();
        }

        // postInvalidate lets setData be called from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (data == null) return;

        // Knots start at x = 0 and lie one step apart, so the last knot lands one step short of
        // the right edge: a width of 300 with four values gives x = 0, 75, 150, 225.
        float step = ((float) getWidth() / (float) data.size());
        float distance = (float) 0;

        // A shadow in the curve's own colour, blurred and shifted down by a quarter of the height,
        // draws a glow under the line.
        curvePaint.setShadowLayer(getHeight() / 4, 0, getHeight() / 4, 0xFF0CAF60);

        float maxAbs = (float) Math.max(Math.abs(maxValue), Math.abs(minValue));
        // Padding the largest magnitude by 1.4 keeps peaks off the edges: with height 280 and
        // maxAbs 10, scale is 14, so a value of 10 maps to y = 140 - 10/14 * 140 = 40, zero maps
        // to the axis at 140, and negatives fall below it.
        float scale = maxAbs * (float) 1.4;
        // All-zero data would otherwise divide by zero and give NaN coordinates.
        if (scale == 0) scale = 1;

        Path path = new Path();
        Point2[] knots = new Point2[data.size()];
        int i = 0;
        for (Integer di : data) {
            float ad = getHeight() / 2.0f - (float) di / scale * (float) getHeight() / 2;

            knots[i++] = new Point2(distance, ad);

            distance += step;
        }

        Point2[] firstControlPoints;
        Point2[] secondControlPoints;

        // Number of curve segments
        int n = knots.length - 1;

        // With fewer than two values there is no segment, so nothing is drawn, not even the axis.
        if (n < 1) {
            return;
        }

        if (n < 1)
        {
            throw new IllegalArgumentException("At least two knot points are required");
        }

        firstControlPoints = new Point2[n];
        secondControlPoints = new Point2[n];

        if (n == 1)
        {	// Special case: Bezier curve should be a straight line.
            // The control points sit one and two thirds of the way along: knots at x 0 and 150
            // give 50 and 100.
            firstControlPoints[0] = new Point2((2 * knots[0].x + knots[1].x) / 3, (2 * knots[0].y + knots[1].y)
                    / 3);
            secondControlPoints[0] = new Point2(2 * firstControlPoints[0].x - knots[0].x, 2
                    * firstControlPoints[0].y - knots[0].y);
        }
        else
        {
            // Calculate first Bezier control points
            // Right hand side vector
            float[] rhs = new float[n];
            // Set right hand side X values
            for (int l = 1; l < n - 1; ++l)
                rhs[l] = 4 * knots[l].x + 2 * knots[l + 1].x;
            // The end rows differ from the interior rows 4·K[l] + 2·K[l+1]. They pair with the
            // diagonal values 2 and 3.5 that solveTridiagonal uses for its first and last rows, so
            // the two must change together.
            rhs[0] = knots[0].x + 2 * knots[1].x;
            rhs[n - 1] = (8 * knots[n - 1].x + knots[n].x) / 2.0f;
            // Get first control points X-values
            float[] x = SplineSolver.solveTridiagonal(rhs);
            // Set right hand side Y values
            for (int l = 1; l < n - 1; ++l)
                rhs[l] = 4 * knots[l].y + 2 * knots[l + 1].y;
            rhs[0] = knots[0].y + 2 * knots[1].y;
            rhs[n - 1] = (8 * knots[n - 1].y + knots[n].y) / 2.0f;
            // Get first control points Y-values
            float[] y = SplineSolver.solveTridiagonal(rhs);
            // Fill output arrays.
            for (int l = 0; l < n; ++l)
            {
                // First control point
                firstControlPoints[l] = new Point2(x[l], y[l]);
                // Second control point
                if (l < n - 1)
                    secondControlPoints[l] = new Point2(2 * knots[l + 1].x - x[l + 1], 2
                            * knots[l + 1].y - y[l + 1]);
                else
                    secondControlPoints[l] = new Point2((knots[n].x + x[n - 1]) / 2, (knots[n].y + y[n - 1]) / 2);
            }
        }

        Point2[] controlPoints1 = firstControlPoints;
        Point2[] controlPoints2 = secondControlPoints;

        // Segment l runs from knot l to knot l+1, so there are n segments for n+1 knots.
        path.moveTo(knots[0].x, knots[0].y);
        for (int l = 0; l < controlPoints1.length; l++) {
            path.cubicTo(controlPoints1[l].x, controlPoints1[l].y, controlPoints2[l].x, controlPoints2[l].y,
                    knots[l + 1].x, knots[l + 1].y);
        }


        // The axis is drawn first so that the curve covers it.
        canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2.0f, axisPaint);
        canvas.drawPath(path, curvePaint);
    }
}
