package ru.eldenex.screens.profile.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView that reports taps on its compound drawables by position, the read-only twin of
 * EditTextDrawableClickable (same listener shape). A tap counts for a drawable when it lands in
 * the strip that drawable takes at its side of the view.
 */
public class TextViewDrawableClickable extends TextView {

	public interface OnDrawableClickListener {
		enum DrawablePosition {TOP, BOTTOM, LEFT, RIGHT}

		void onDrawableClick(DrawablePosition target);
	}

	public OnDrawableClickListener drawableClickListener;

	public TextViewDrawableClickable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawableClickListener(OnDrawableClickListener listener) {
		this.drawableClickListener = listener;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (drawableClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
			OnDrawableClickListener.DrawablePosition hit = hitDrawable((int) event.getX(), (int) event.getY());
			if (hit != null) {
				drawableClickListener.onDrawableClick(hit);
				// A tap on a drawable does not reach the text (its links and click listener).
				event.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(event);
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/** The drawable under the point, or null; (x, y) in view coordinates. */
	public OnDrawableClickListener.DrawablePosition hitDrawable(int x, int y) {
		Drawable[] drawables = getCompoundDrawables();
		if (drawables[2] != null && x >= getWidth() - getPaddingRight() - drawables[2].getBounds().width()) {
			return OnDrawableClickListener.DrawablePosition.RIGHT;
		}
		if (drawables[0] != null && x <= getPaddingLeft() + drawables[0].getBounds().width()) {
			return OnDrawableClickListener.DrawablePosition.LEFT;
		}
		if (drawables[1] != null && y <= getPaddingTop() + drawables[1].getBounds().height()) {
			return OnDrawableClickListener.DrawablePosition.TOP;
		}
		if (drawables[3] != null && y >= getHeight() - getPaddingBottom() - drawables[3].getBounds().height()) {
			return OnDrawableClickListener.DrawablePosition.BOTTOM;
		}
		return null;
	}
}
