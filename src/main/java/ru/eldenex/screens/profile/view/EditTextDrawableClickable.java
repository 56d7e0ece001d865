/*
 * An EditText that keeps its compound drawables and reports taps on them to one listener as top,
 * bottom, left or right. setCompoundDrawables fills the stored fields, and onTouchEvent hit-tests
 * them on ACTION_DOWN. A left or right hit with a listener set cancels the event so the keyboard
 * stays closed.
 */
package ru.eldenex.screens.profile.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class EditTextDrawableClickable extends EditText {

	public Drawable rightDrawable, leftDrawable,
			topDrawable, bottomDrawable;

	public interface OnDrawableClickListener {
		enum DrawablePosition {TOP, BOTTOM, LEFT, RIGHT}

		void onDrawableClick(DrawablePosition target);
	}

	public OnDrawableClickListener drawableClickListener;

	public EditTextDrawableClickable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void finalize() throws Throwable {
		rightDrawable = leftDrawable = topDrawable = bottomDrawable = null;
		super.finalize();
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public int touchX, touchY;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	@SuppressWarnings("deprecation")
	public final boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is hit-tested, checking bottom, top, left and right in that order with
		// the first hit winning, and every other action goes straight to super.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchX = (int) event.getX();
			touchY = (int) event.getY();


			if (bottomDrawable != null) {
				Rect bounds = bottomDrawable.getBounds();
				if (bounds.contains(touchX, touchY)) {
					if (drawableClickListener != null) {
						drawableClickListener.onDrawableClick(OnDrawableClickListener.DrawablePosition.BOTTOM);
					}
					// Bottom and top hits still pass the event to super, so the field keeps its
					// normal touch handling.
					return super.onTouchEvent(event);
				}
			}
			if (topDrawable != null) {
				Rect bounds = topDrawable.getBounds();
				if (bounds.contains(touchX, touchY)) {
					if (drawableClickListener != null) {
						drawableClickListener.onDrawableClick(OnDrawableClickListener.DrawablePosition.TOP);
					}
					return super.onTouchEvent(event);
				}
			}
			if (leftDrawable != null) {
				Rect bounds = leftDrawable.getBounds();
				// 13dp rounded to pixels, so a density of 2.0 gives 26.
				int fuzzSize = (int) (13F * getResources().getDisplayMetrics().density + 0.5);

				int x = touchX;
				int y = touchY;
				// widen the hit area around the left drawable
				if (!bounds.contains(x, y)) {
					// Each coordinate is pulled back by the fuzz only when the result stays
					// positive, and then y becomes the smaller of the two, so a touch at (40, 30)
					// with fuzz 26 tests (14, 4).
					int shiftedX = touchX - fuzzSize;
					int shiftedY = touchY - fuzzSize;

					x = shiftedX > 0 ? shiftedX : x;
					y = shiftedY > 0 ? shiftedY : y;

					y = x < y ? x : y;
				}

				// A left hit with no listener falls through to the right-drawable check.
				if (bounds.contains(x, y) && drawableClickListener != null) {
					drawableClickListener.onDrawableClick(OnDrawableClickListener.DrawablePosition.LEFT);
					event.setAction(MotionEvent.ACTION_CANCEL);//use this to prevent the keyboard from coming up
					return false;
				}

			}
			if (rightDrawable != null) {
				Rect bounds = rightDrawable.getBounds();
				// The fuzz here is 13 raw pixels, not scaled by density.
				int fuzzSize = 13;

				int x = touchX + fuzzSize + getPaddingRight();
				int y = touchY - fuzzSize - getPaddingTop();

				// x becomes the distance of the touch from the right edge after the fuzz and right
				// padding: width 500, touchX 470 and padding 10 give x 493, w 7 and a tested x of
				// 7. y falls back to touchY when the shifted value is not positive.
				int w = getWidth() - x;
				x = w <= 0 ? w + fuzzSize : w;
				y = y <= 0 ? touchY : y;

				if (bounds.contains(x, y)) {
					if (drawableClickListener != null) {
						drawableClickListener.onDrawableClick(OnDrawableClickListener.DrawablePosition.RIGHT);
						event.setAction(MotionEvent.ACTION_CANCEL);//use this to prevent the keyboard from coming up
						return false;
					}
				}
			}
		}


		return super.onTouchEvent(event);
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		// Null arguments keep the drawable stored before, so a drawable stays hit-testable after
		// super clears it.
		if (left != null) {
			leftDrawable = left;
		}
		if (right != null) {
			rightDrawable = right;
		}
		if (top != null) {
			topDrawable = top;
		}
		if (bottom != null) {
			bottomDrawable = bottom;
		}
		super.setCompoundDrawables(left, top, right, bottom);
	}

	public void setDrawableClickListener(OnDrawableClickListener listener) {
		this.drawableClickListener = listener;
	}
}
