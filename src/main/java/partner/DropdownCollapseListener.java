package partner;

import android.animation.Animator;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ru.dalvetix.screens.partner.DropdownLayout;

/**
 * Hides the rows under the header and restores wrap-content height when the dropdown's collapse
 * animation ends. Start, cancel and repeat do nothing, so a cancelled animation leaves the height as
 * it was.
 */
public final class DropdownCollapseListener implements Animator.AnimatorListener {
    public final DropdownLayout dropdown;

    public DropdownCollapseListener(final @NonNull DropdownLayout dropdown) {
        this.dropdown = dropdown;
    }

    @Override public void onAnimationStart(Animator animation) { }
    @Override public void onAnimationCancel(Animator animation) { }
    @Override public void onAnimationRepeat(Animator animation) { }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The rows below the header stayed visible while the height animated down; now they are
        // hidden, so the dropdown stays collapsed once it sizes itself again.
        for (int index = 1; index < dropdown.content.getChildCount(); index++) {
            dropdown.content.getChildAt(index).setVisibility(ViewGroup.GONE);
        }
        // Let the layout size itself again once the animation has finished
        dropdown.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Changing the layout params alone does not re-measure the view; this makes the new height
        // take effect.
        dropdown.requestLayout();
    }
}
