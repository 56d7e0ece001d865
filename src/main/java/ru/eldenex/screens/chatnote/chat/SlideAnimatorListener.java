/*
 * Turns SandwichView animations into SlideListener calls by reading the main view's translation at
 * the start and at the end of each animation.
 */
package ru.eldenex.screens.chatnote.chat;

import android.animation.Animator;

public final class SlideAnimatorListener implements Animator.AnimatorListener {

	public final SandwichView slideView;

	public SlideAnimatorListener(SandwichView sandwichView) {
		this.slideView = sandwichView;
	}

	@Override
	public void onAnimationStart(Animator animator) {
		// Fires onOpened only when an animation starts from a partial slide, whichever way it then
		// moves.
		if (slideView.isMidSlide()) {
			final SandwichView.SlideListener listener = slideView.getListener();
			if (listener != null)
				listener.onOpened();
		}
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		// Fires onClosed when the view ends at rest at 0. Ending fully open at -slideWidth passes
		// the threshold and fires nothing.
		if (!slideView.isMidSlide() && !slideView.isPastThreshold()) {
			final SandwichView.SlideListener listener = slideView.getListener();
			if (listener != null)
				listener.onClosed();
		}
	}

	@Override
	public void onAnimationEnd(Animator animator, boolean isReverse) {
		// The default implementation forwards to the one-argument onAnimationEnd above.
		Animator.AnimatorListener.super.onAnimationEnd(animator, isReverse);
	}

	@Override
	public void onAnimationCancel(Animator animator) {
	}

	@Override
	public void onAnimationRepeat(Animator animator) {
	}
}
