package partner;

import android.animation.Animator;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ru.dalvetix.screens.partner.DropdownLayout;

/**
 * Lets the dropdown size itself again once its expand animation has ended, so content added later
 * still fits. Start, cancel and repeat do nothing.
 */
public final class DropdownExpandListener implements Animator.AnimatorListener {
    public final DropdownLayout dropdown;

    public DropdownExpandListener(final @NonNull DropdownLayout dropdown) {
        this.dropdown = dropdown;
    }

    @Override public void onAnimationStart(Animator animation) { }
    @Override public void onAnimationCancel(Animator animation) { }
    @Override public void onAnimationRepeat(Animator animation) { }

    @Override
    public void onAnimationEnd(Animator animation) {
        dropdown.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dropdown.requestLayout();
    }
}
