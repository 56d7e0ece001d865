/*
 * An animated ring chart. Each map entry becomes an arc whose sweep is its share of the summed
 * values, laid clockwise from the top in the map's iteration order. Colours come from pickColor by
 * entry position, and slices of at least 3% get a percentage label outside the ring. The stage
 * property, which the ObjectAnimator drives from 0 to 1 through setStage, scales the sweep and
 * alpha of every arc. setData grows the chart in, while setDataNoAnimation draws it at the current
 * stage.
 */
package ru.dalvetix.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.Map;

public class RingChart extends View {
    /**
     * The sum of all values, used as the denominator for every slice's angle and percentage.
     */
    public double total;
    public Paint paint;
    public Map<?, Float> data;

    public float stage = 1;

    public ObjectAnimator animator;

    public int ringInset;
    public int strokeWidth;
    public int labelOffset;

    public RingChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        Rect bounds = new Rect();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));

        ringInset = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, getResources().getDisplayMetrics());
        strokeWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        labelOffset = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());

        // The property name "stage" makes the animator call setStage, which redraws on each frame.
        animator = ObjectAnimator.ofFloat(this, "stage", 0, 1);
        animator.setDuration(600).setInterpolator(new DecelerateInterpolator(0.5f));
    }

    /**
     * Возвращает цвет из фиксированной палитры по индексу; за её пределами цвет строится из хэша ключа.
     * @param key - Ключ, по которому строится цвет, если индекс вне палитры
     * @param index - Порядковый номер цвета
     */
    public static int pickColor(String key, int index) {
        int[] colors = new int[] {
                0xFFF15854,
                0xFFDECF3F,
                0xFFB276B2,
                0xFFB2912F,
                0xFFF17CB0,
                0xFF60BD68,
                0xFFFAA43A,
                0xFF5DA5DA,
                0xFF4D4D4D
        };
        
        if (index < colors.length) {
            return colors[index];
        } else {
            int hash = key.hashCode();
            // The alpha byte is forced to 0xFF, so hash-derived colours are always opaque.
            return 0xFF000000 | hash;
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);

        // Circle bounds: take the smaller side minus ringInset, then pull each edge in by
        // ringInset again. In a 300×400 view with ringInset 26, diam is 274, the radius is 137,
        // and the square spans x 39 to 261.
        int diam = Math.min(getWidth(), getHeight()) - ringInset;
        float newRadius = diam / 2f;
        RectF circle = new RectF(getWidth() / 2f - newRadius + ringInset, getHeight() / 2f - newRadius + ringInset,
                getWidth() / 2f + newRadius - ringInset, getHeight() / 2f + newRadius - ringInset);

        if (data == null || data.isEmpty()) {
            return;
        }

        paint.setStrokeWidth(strokeWidth);

        int index = 0;
        float startAngle = 270;
        for (Object key : data.keySet()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(pickColor(key.toString(), index));
            paint.setAlpha(Math.round(stage * 255));
            // The full sweep of this slice; 25 out of a total of 100 gives 90 degrees.
            float angle = (float)(data.get(key) * 360f / total);
            // Starting one degree early and sweeping one degree extra covers the seam between
            // neighbouring arcs.
            canvas.drawArc(circle, startAngle - 1, angle * stage + 1, false, paint);

            // The rounded percentage decides the label, so 2.5% rounds up to 3 and gets a label,
            // while 2.4% does not.
            if (Math.round(data.get(key) / total * 100) >= 3) {
                paint.setStyle(Paint.Style.FILL);
                // The label sits labelOffset beyond the circle's radius, at the middle angle of
                // the full slice rather than the animated sweep.
                float textRadius = circle.height() / 2f + labelOffset;
                int textPlacementX = (int)(circle.centerX() + Math.cos((startAngle + angle / 2f) / 360f * (float)Math.PI * 2f) * textRadius);
                int textPlacementY = (int)(circle.centerY() + Math.sin((startAngle + angle / 2f) / 360f * (float)Math.PI * 2f) * textRadius);

                String text = Integer.toString((int)Math.round(data.get(key) / total * 100)) + "%";
                // The text is centred horizontally on that point; fontMetrics.top is negative, so
                // subtracting part of it moves the baseline down.
                canvas.drawText(text, (int)(textPlacementX - paint.measureText(text) / 2), (int)(textPlacementY - paint.getFontMetrics().top / 2.5d), paint);
            }

            // startAngle advances by the full angle even mid-animation, so each slice starts at
            // its final place and only grows in length.
            startAngle += angle;
            index++;
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Replays the grow animation each time the view is attached while holding data.
        if (data != null && !data.isEmpty()) {
            animator.start();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Cancel leaves stage where it stopped, so stage is set to 1 first and the chart is drawn
        // in full if it is shown again.
        stage = 1;
        animator.cancel();

        super.onDetachedFromWindow();
    }

    /**
     * stage drops to 0 and the animation starts before the data is stored. total is recomputed
     * from the new values, so the map must not be null.
     */
    public <T> void setData(Map<?, Float> data) {
        stage = 0;
        animator.start();
        this.data = data;
        total = 0;
        for (float v : this.data.values()) {
            total += v;
        }
    }
    
    public void setDataNoAnimation(Map<?, Float> data) {
        this.data = data;
        total = 0;
        for (float v : this.data.values()) {
            total += v;
        }
        invalidate();
    }

    public void setStage(float stage) {
        this.stage = stage;
        invalidate();
    }

}
