package ru.eldenex.screens.chatnote.chat;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

/**
 * A {@link GestureDetector.OnGestureListener} for the sandwich view.
 * If there was a scroll when we were in active state, then we assume that we are now in slide mode.
 * The flag is reported and reset by the next onDown or onSingleTapUp.
 */
public final class SandwichGestureListener implements GestureDetector.OnGestureListener {

    /**
     * The sandwich view whose active state, slide width and main view this listener reads and
     * moves.
     */
    public final SandwichView view;
    /**
     * True once a scroll happened while the view was active. The next onDown or onSingleTapUp
     * reports it and clears it.
     */
    public boolean scrolling;

    public SandwichGestureListener(SandwichView view) {
        this.view = view;
    }

    @Override
    public final boolean onDown(@NonNull MotionEvent e) {
        // Reports whether the gesture before this one was a slide, then clears the flag so each
        // slide is reported only once.
        final boolean canProcess = scrolling;
        scrolling = false;
        return canProcess;
    }

    @Override
    public final void onShowPress(@NonNull MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(@NonNull MotionEvent e) {
        final boolean canProcess = scrolling;
        scrolling = false;
        return canProcess;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, @NonNull MotionEvent e2,
                            float distanceX, float distanceY) {
        // Inactive views ignore scrolls entirely, but true is still returned below.
        if (view.getActive()) {
            scrolling = true;
            // The listener is called on every scroll step, not once per slide, so onOpened and
            // onClosed must be safe to repeat.
            if (view.isMidSlide()) {
                SandwichView.SlideListener listener = view.getListener();
                if (listener != null) {
                    listener.onOpened();
                }
            } else if (!view.isPastThreshold()) {
                SandwichView.SlideListener listener = view.getListener();
                if (listener != null) {
                    listener.onClosed();
                }
            }

            // The translation is clamped to [-slideWidth, 0]. For example, with slideWidth 200,
            // translation -150 and distanceX 80, desiredX is -230 and the view stops at -200.
            float min = -view.slideWidth;
            float desiredX = view.getMainView().getTranslationX() - distanceX;
            float newTranslationValue;
            if (min >= desiredX) {
                newTranslationValue = min;
            } else {
                newTranslationValue = desiredX;
            }
            final boolean notMoreThanZero = (0 <= newTranslationValue);
            if (notMoreThanZero) {
                newTranslationValue = 0;
            }
            // A zero duration moves the view at once, but the view's animation listener still gets
            // its callbacks.
            view.getMainView()
                    .animate()
                    .translationX(newTranslationValue)
                    .setDuration(0)
                    .setListener(view.getAnimationListener())
                    .start();
        }
        return true;
    }

    @Override
    public final void onLongPress(@NonNull MotionEvent e) {
    }

    @Override
    public final boolean onFling(MotionEvent e1, @NonNull MotionEvent e2,
                           float velocityX, float velocityY) {
        return true;
    }

}
