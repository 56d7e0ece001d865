/*
 * Forwards only the end of an animation to a SlideUpCallback; SlideUpLayout.hide uses it to report
 * that the content has finished sliding out.
 */
package ru.dalvetix.screens.registration.view;

import android.animation.Animator;

public final class CallbackAnimatorListener implements Animator.AnimatorListener {
    public final SlideUpLayout.SlideUpCallback callback;

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.callback.onSlideFinished();
    }

    public CallbackAnimatorListener(SlideUpLayout.SlideUpCallback callback) {
        this.callback = callback;
    }
}
