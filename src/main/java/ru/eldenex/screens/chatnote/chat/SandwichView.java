/*
 * A swipeable row: child 1 is the main view, and it translates left by slideWidth pixels to reveal
 * whatever lies beneath. Touches go through SandwichTouchListener and a GestureDetector.
 * animateSlide moves the main view open or closed, and SlideAnimatorListener reports opening and
 * closing to the SlideListener.
 */
package ru.eldenex.screens.chatnote.chat;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import dashboard.SandwichTouchListener;

import app.util2.AppUtils;

public final class SandwichView extends FrameLayout {

	public boolean active;
	public SlideListener listener;
	public float slideWidth;
	public Animator.AnimatorListener animationListener;
	public GestureDetector gestureDetector;

	public SandwichView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.animationListener = new SlideAnimatorListener(this);
		// The default slide is 70dp, and bindItem overrides it for each row through
		// setSlideWidthDB.
		slideWidth = AppUtils.dpToPx(70.0F, context);
		gestureDetector = new GestureDetector(context, new SandwichGestureListener(this));
		setOnTouchListener(new SandwichTouchListener(this));
	}

	public View getMainView() {
		// Requires at least two children, and child 0 is never moved here.
		return getChildAt(1);
	}

	// True while the main view is neither fully open nor closed
	public boolean isMidSlide() {
		// Uses exact float comparison, so only a translation of exactly -slideWidth or exactly 0
		// counts as at rest.
		return -getMainView().getTranslationX() != slideWidth && getMainView().getTranslationX() != 0.0F;
	}

	public boolean isPastThreshold() {
		// With slideWidth at 200px, a translation of -101 is past the threshold and -100 is not.
		return -getMainView().getTranslationX() > slideWidth / 2.0F;
	}

	public void animateSlide(boolean open, boolean animate) {
		if (active) {
			// Inactive views ignore the call. Passing false for animate gives a zero-length
			// animation that still notifies animationListener.
			final long duration = animate ? 200L : 0L;
			final ViewPropertyAnimator animator;
			if (open) {
				animator = getMainView().animate().translationX(-slideWidth);
			} else {
				animator = getMainView().animate().translationX(0.0F);
			}
			animator.setDuration(duration).setListener(animationListener).start();
		}
	}

	public boolean getActive() {
		return active;
	}

	public Animator.AnimatorListener getAnimationListener() {
		return animationListener;
	}

	public SlideListener getListener() {
		return listener;
	}

	public void setListener(SlideListener listener) {
		this.listener = listener;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setAnimationListener(Animator.AnimatorListener animationListener) {
		this.animationListener = animationListener;
	}

	/**
	 * Takes dp and stores pixels, for example 128 from an unread row.
	 */
	public void setSlideWidthDB(int value) {
		slideWidth = AppUtils.dpToPx(value, getContext());
	}

	public interface SlideListener {
		void onOpened();
		void onClosed();
	}
}
