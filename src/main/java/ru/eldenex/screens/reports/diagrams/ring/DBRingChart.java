/*
 * Draws a ring chart from a map of labels to numbers. Each entry becomes a coloured arc whose
 * sweep is its share of the summed total, running clockwise from the top, and slices of at least
 * 3% get a percentage badge outside the ring. setData sums the values and starts an ObjectAnimator
 * that drives stage from 0 to 1 through setStage; on each frame, draw grows every arc and fades
 * the ring by that fraction. setDataNoAnimation redraws at the current stage instead.
 */
package ru.eldenex.screens.reports.diagrams.ring;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.Map;

import fonts.AppTypefaces;

import app.util2.AppUtils;

public class DBRingChart extends View {

    /**
     * Shared by the arcs, drawn as strokes, and the labels, drawn as fill; draw switches its style
     * and colour between the two passes.
     */
    public Paint textPaint;

    public Paint circlePaint;

    public int padding;

    public int ringWidth;

    public int labelOffset;

    public DBRingChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        Rect bounds = new Rect();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        textPaint.setTypeface(AppTypefaces.regular);

        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        ringWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, getResources().getDisplayMetrics());
        labelOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics());

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setShadowLayer(6f, 0, 3f, 0xFF808080);
        circlePaint.setColor(Color.WHITE);

        // The property name "stage" makes the animator call setStage on every frame.
        animator = ObjectAnimator.ofFloat(this, "stage", 0, 1);
        animator.setDuration(600)
                .setInterpolator(new DecelerateInterpolator(0.5f));
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);

        int availableDimension;
        // For a 400 × 400 px view with 40 px padding, available is 360 and radius is 180, so the
        // rectangle spans 60 to 340. The ring's centre line then has radius 140, and the ring
        // stroke straddles it.
        availableDimension = Math.min(getWidth(), getHeight()) - padding;

        float radius = ((float) availableDimension) / 2;
        RectF canvasRect = new RectF(getWidth() / 2.0f - radius + padding,
                getHeight() / 2.0f - radius + padding,
                getWidth() / 2.0f + radius - padding,
                getHeight() / 2.0f + radius - padding);

        if (values == null || values.isEmpty())
            return;

        float fn = textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent;
        float circleR = AppUtils.dpToPx(24, getContext());

        // 270° is the top of the circle, since Canvas angles run clockwise from the right.
        float start = 270;
        float finish;
        int c = 0;

        textPaint.setStrokeWidth(ringWidth);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setAlpha(Math.round(stage * 255));

        for (Object lbl : values.keySet()) {
            textPaint.setColor(colorFor(lbl.toString(), c));
            // setColor also resets alpha, so the fade must be reapplied after each colour change.
            textPaint.setAlpha(Math.round(stage * 255));
            // For example, 25 out of a total of 100 sweeps 90°.
            finish = (float) (360 * values.get(lbl) / total);

            // Starting one degree early and sweeping one degree extra overlaps neighbouring slices
            // and hides hairline gaps. start advances by the full sweep at any stage, so while
            // animating each slice grows from its own final start.
            canvas.drawArc(canvasRect, start - 1, stage * finish + 1, false, textPaint);
            start += finish;
            c++;
        }

        start = 270;
        textPaint.setStyle(Paint.Style.FILL);
        // This opaque colour resets alpha, so labels are drawn without the fade.
        textPaint.setColor(0xFF000000);
        // Walks keySet in the same order as the arc loop, so each label lands on its own slice.
        for (Object lbl : values.keySet()) {
            finish = (float) (360 * values.get(lbl) / total);

            int pct = (int) Math.round(values.get(lbl) / total * 100);
            if (pct >= 3) {

                // Labels sit labelOffset beyond the ring's centre line, on the slice's bisector: a
                // 90° slice starting at 270 has its apex at 315°, upper right.
                float r = canvasRect.height() / 2 + labelOffset;
                float apex = start + finish / 2;
                double angle = apex / 360 * 3.1415927f * 2;
                double cosValue = Math.cos(angle);
                double sinValue = Math.sin(angle);

                int x = (int) (canvasRect.centerX() + cosValue * r);
                int y = (int) (canvasRect.centerY() + sinValue * r);
                String label = pct + "%";
                // Centres the text horizontally; fontMetrics top is negative, so the next line
                // moves the baseline down.
                x -= textPaint.measureText(label) / 2;
                y -= textPaint.getFontMetrics().top / 2.5;
                canvas.drawCircle(x + circleR / 2, y - circleR + fn * 0.9f, circleR, circlePaint);
                // Four-character labels such as "100%" are nudged further left to stay inside the
                // badge.
                if (label.length() > 3) {
                    x -= circleR / 4;
                }
                canvas.drawText(label, x, y, textPaint);
            }

            start += finish;
        }
    }

    public static int colorFor(String lbl, int c) {
        int[] vls = {0xFF0CAF60, 0xFFB4BCCF, 0xFFFFB61D, 0xFFF15854, 0xFFDECF3F, 0xFFB276B2, 0xFFB2912F, 0xFFF17CB0,
                0xFF60BD68, 0xFFFAA43A, 0xFF5DA5DA, 0xFF4D4D4D
        };
        // The first twelve slices take fixed colours by position. Later slices take an opaque
        // colour derived from the label's hash, so the same label always gets the same colour.
        if (c < vls.length)
            return vls[c];
        else {
            return 0xFF000000 | lbl.hashCode();
        }
    }

    public Map<?, Float> values;

    public double total;

    /**
     * Frames from the animator trigger the redraws, so no invalidate is needed here.
     */
    public <T> void setData(Map<?, Float> values) {
        stage = 0;
        animator.start();
        this.values = values;

        total = 0;
        for (Float di : values.values()) {
            total += di;
        }
    }

    public void setDataNoAnimation(Map<?, Float> values) {
        this.values = values;

        total = 0;
        for (Float di : values.values()) {
            total += di;
        }
        invalidate();
    }

    public ObjectAnimator animator;

    public void setStage(float stage) {
        this.stage = stage;
        invalidate();
    }

    /**
     * Starts at 1 so that data set without animation draws at full size.
     */
    public float stage = 1;

    public int getInternalSpaceWidth() {
        int availableDimension;
        availableDimension = Math.min(getWidth(), getHeight()) - padding;

        float radius = ((float) availableDimension) / 2;
        RectF canvasRect = new RectF(getWidth() / 2.0f - radius + padding,
                getHeight() / 2.0f - radius + padding,
                getWidth() / 2.0f + radius - padding,
                getHeight() / 2.0f + radius - padding);
        // Uses the same rectangle as draw; subtracting the ring width gives the diameter of the
        // hole inside the stroke, less 8 dp. A 280-wide rectangle with a 46-wide ring leaves a 234
        // hole, then 226.
        return (int) (canvasRect.width() - ringWidth - AppUtils.dpToPx(8, getContext()));
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Replays the grow-in whenever the view is attached with data.
        if (values != null && !values.isEmpty())
            animator.start();
    }

    @Override
    public final void onDetachedFromWindow() {
        // stage is set before cancel because cancel leaves the property at its last animated
        // value; this way a detached view stays fully drawn.
        stage = 1;
        animator.cancel();
        super.onDetachedFromWindow();
    }
}
