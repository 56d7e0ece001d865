/*
 * A linear layout that paints a filled circle behind its children. The circle's centre and radius
 * are fractions of the view size, so the circle scales with the view. animateShow and animateHide
 * run a circular reveal around the same centre. Every touch is consumed, and each finger lift is
 * reported as inside or outside the circle.
 */
package ru.dalvetix.screens.settings.modern.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.LinearLayout;

public class CircleBackgroundLinearLayout extends LinearLayout {

    //настраиваемые параметры, все в пропорциях соответственно высоте/ширине вью
    public float radiusRatio = 0.45f;
    /**
     * Example: on a view 1000 wide and 2000 high, the default centre is (350, 1400) and the radius
     * is 0.45 × 2000 = 900.
     */
    public float centerXRatio = 0.35f;
    public float centerYRatio = 0.7f;

    public Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int radiusBasis = 0; //0 - высота, 1 - ширина - размер вью, на основе которого считается радиус
    /**
     * Either callback may be null, in which case the matching tap is ignored.
     */
    public Runnable onInsideClick;
    public Runnable onOutsideClick;

    public CircleBackgroundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(0xFF18AC2F);
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Children are drawn after onDraw, so the circle lies beneath them.
        super.onDraw(canvas);
        canvas.drawCircle(getCircleX(), getCircleY(), getRadius(), circlePaint);
    }

    public final void animateHide(Runnable endAction) {
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.GONE);
                endAction.run();
            }
        };
        // Precondition: the view is attached, since createCircularReveal needs that. The circle
        // shrinks from a radius equal to the view height down to zero.
        Animator animation = ViewAnimationUtils.createCircularReveal(this, (int) getCircleX(), (int) getCircleY(), getHeight(), 0);
        animation.addListener(listener);
        animation.start();
    }

    public final void animateShow() {
        // Does nothing when the view is not attached, because createCircularReveal cannot run on a
        // detached view.
        if (isAttachedToWindow()) {
            Animator animation = ViewAnimationUtils.createCircularReveal(this, (int) getCircleX(), (int) getCircleY(), 0, getHeight());
            animation.start();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action, including ACTION_DOWN, keeps the whole gesture in this
        // view, so the ACTION_UP arrives here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - getCircleX();
            float dy = event.getY() - getCircleY();
            // With the example size, a lift at (350, 1000) gives dx 0, dy -400 and a distance of
            // 400. That is within 900, so onInsideClick runs.
            double distance = Math.sqrt(dx*dx + dy*dy);
            if (distance <= getRadius()) {
                if (onInsideClick != null) {
                    onInsideClick.run();
                }
            } else {
                if (onOutsideClick != null) {
                    onOutsideClick.run();
                }
            }
            return true;
        }
        return true;
    }

    //Геттеры-сеттеры настраиваемых параметров
    public void setRadius(float ratio) {
        this.radiusRatio = ratio;
    }

    public float getRadius() {
        return (radiusBasis == 0 ? getHeight() : getWidth()) * radiusRatio;
    }

    @Override
    public void setX(float ratio) {
        this.centerXRatio = ratio;
    }

    public float getCircleX() {
        return getWidth() * centerXRatio;
    }

    @Override
    public void setY(float ratio) {
        this.centerYRatio = ratio;
    }

    public float getCircleY() {
        return getHeight() * centerYRatio;
    }
}
