/*
 * Handles touch on a swipeable sandwich view. It settles the slide when the finger lifts and
 * passes every event to the view's gesture detector, whose answer it returns.
 */
package dashboard;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;


import ru.eldenex.screens.chatnote.chat.SandwichView;
import kotlin.jvm.internal.Intrinsics;

public final class SandwichTouchListener implements View.OnTouchListener {
    /**
     * The listener shares its gesture detector, main view and slide width with the view itself.
     */
    public final SandwichView sandwichView;

    public SandwichTouchListener(SandwichView sandwichView) {
        this.sandwichView = sandwichView;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // On release or cancel, snap open if dragged past half the slide width
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A left drag gives a negative translation, so it is negated first. With slideWidth
            // 200 and translationX -120, 120 is greater than 100 and the view animates open; at
            // -80 it animates closed.
            if (-sandwichView.getMainView().getTranslationX() > sandwichView.slideWidth / 2) {
                sandwichView.animateSlide(true, true);
            } else {
                sandwichView.animateSlide(false, true);
            }
        }
        // The detector also receives the up and cancel events after the snap has started.
        GestureDetector gestureDetector = sandwichView.gestureDetector;
        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(event);
        }
        // An uninitialized detector throws rather than returning a default result.
        Intrinsics.throwUninitializedPropertyAccessException("gestureDetector");
        throw null;
    }
}
