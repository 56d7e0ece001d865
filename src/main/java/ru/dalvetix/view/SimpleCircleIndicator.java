/*
 * A row or column of indicator dots for paged content. setPageCount builds one plain View per
 * page, sized and spaced from styled attributes or a 5 dp default, and setCurrentItem moves the
 * highlight. Four shared animators do the work: an animated and a zero-duration one for selecting,
 * and the same pair for deselecting, each retargeted at one dot at a time. In continuous mode,
 * dots before the current one stay filled like a progress bar; otherwise moving the highlight
 * empties the previous dot.
 */
package ru.dalvetix.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;


import ru.dalvetix.R;

public class SimpleCircleIndicator extends LinearLayout {
    public int childMargin;
    public int childWidth;
    public int childHeight;

    public SimpleCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        // -1 marks a size that was not given; it is replaced below by defaultSpacing.
        childMargin = -1;
        childWidth = -1;
        childHeight = -1;

        activeAnimatorRes = R.animator.scale_with_alpha;
        inactiveAnimatorRes = 0;

        activeDrawableRes = R.drawable.white_radius;
        inactiveDrawableRes = R.drawable.white_radius;

        continuous = true;
        currentPage = 0;
        currentItem = 0;

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleCircleIndicator);
            // Attributes are read by styleable index: 8 is width, 5 height, 6 margin, 0 and 1 the
            // selecting and deselecting animators, 2 and 3 the active and inactive drawables, 7
            // orientation and 4 gravity.
            childWidth = typedArray.getDimensionPixelSize(8, -1);
            childHeight = typedArray.getDimensionPixelSize(5, -1);
            childMargin = typedArray.getDimensionPixelSize(6, -1);
            activeAnimatorRes = typedArray.getResourceId(0, R.animator.scale_with_alpha);
            inactiveAnimatorRes = typedArray.getResourceId(1, 0);
            activeDrawableRes = typedArray.getResourceId(2, R.drawable.white_radius);
            inactiveDrawableRes = typedArray.getResourceId(3, activeDrawableRes);
            // An orientation value of 1 means vertical and anything else horizontal; a missing or
            // negative gravity falls back to centre.
            setOrientation(typedArray.getInt(7, -1) == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            setGravity(typedArray.getInt(4, -1) < 0 ? Gravity.CENTER : typedArray.getInt(4, -1));
            typedArray.recycle();
        }

        childWidth = childWidth < 0 ? defaultSpacing() : childWidth;
        childHeight = childHeight < 0 ? defaultSpacing() : childHeight;
        childMargin = childMargin < 0 ? defaultSpacing() : childMargin;

        // An attribute can yield a zero resource id, so the animator and drawable ids fall back to
        // defaults, and the inactive drawable falls back to the active one.
        activeAnimatorRes = activeAnimatorRes == 0 ? R.animator.scale_with_alpha : activeAnimatorRes;

        selectedAnimator = AnimatorInflater.loadAnimator(context, activeAnimatorRes);
        // A second copy of the same animator with zero duration snaps dots to their final state
        // without animation.
        selectedInstantAnimator = AnimatorInflater.loadAnimator(context, activeAnimatorRes);
        selectedInstantAnimator.setDuration(0);

        unselectedAnimator = createItemAnimator(context);

        unselectedInstantAnimator = createItemAnimator(context);
        unselectedInstantAnimator.setDuration(0);

        activeDrawableRes = activeDrawableRes == 0 ? R.drawable.white_radius : activeDrawableRes;
        inactiveDrawableRes = inactiveDrawableRes == 0 ? activeDrawableRes : inactiveDrawableRes;
    }

    /**
     * 5 dp in pixels, rounded to the nearest whole pixel: density 2.0 gives 10.5 and then 10,
     * density 1.5 gives 8.
     */
    public final int defaultSpacing() {
        float screenDensity = getResources().getDisplayMetrics().density;
        return (int)(5.0F * screenDensity + 0.5F);
    }


    /**
     * Moves the highlight from currentPage to position. Running animators are finished first,
     * because each one is shared and may still be bound to another dot.
     */
    private void setPage(int position) {
        if (unselectedAnimator.isRunning()) {
            unselectedAnimator.end();
            unselectedAnimator.cancel();
        }

        if (selectedAnimator.isRunning()) {
            selectedAnimator.end();
            selectedAnimator.cancel();
        }

        if (currentPage >= 0) {
            View prevItem = getChildAt(currentPage);
            // The old dot is emptied with animation when moving backwards or in non-continuous
            // mode; moving forward in continuous mode keeps it filled.
            if (prevItem != null && (position < currentPage || !continuous)) {
                prevItem.setBackgroundResource(inactiveDrawableRes);
                unselectedAnimator.setTarget(prevItem);
                unselectedAnimator.start();
            }
            // Dots strictly between the old and new positions are snapped at once: filled going
            // forward, emptied going back. From 1 to 4, dots 2 and 3 fill and dot 4 animates in;
            // from 4 to 1, dot 4 animates out, dots 3 and 2 empty, and dot 1 animates in again.
            if (continuous) {
                boolean forward = position > currentPage;
                Animator instant = forward ? selectedInstantAnimator : unselectedInstantAnimator;
                for (int i = Math.min(currentPage, position) + 1; i < Math.max(currentPage, position); i++) {
                    View item = getChildAt(i);
                    if (item != null) {
                        item.setBackgroundResource(forward ? activeDrawableRes : inactiveDrawableRes);
                        instant.setTarget(item);
                        // Calling end right after start applies the animator's end values at once.
                        instant.start();
                        instant.end();
                    }
                }
            }
        }

        // A position with no matching child only updates currentPage.
        View currentItem = getChildAt(position);
        if (currentItem != null) {
            currentItem.setBackgroundResource(activeDrawableRes);
            selectedAnimator.setTarget(currentItem);
            selectedAnimator.start();
        }

        currentPage = position;
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    /**
     * Appends one dot with the given background, with margins on the two sides along the
     * orientation (0 is horizontal). The given animator then snaps the dot to its state, after any
     * run still bound to an earlier dot is finished.
     */
    public final void addIndicatorItem(int orientation, int availableRes, Animator unavailableAnimator) {
        if (unavailableAnimator.isRunning()) {
            unavailableAnimator.end();
            unavailableAnimator.cancel();
        }

        View v = new View(getContext());
        v.setBackgroundResource(availableRes);
        addView(v, childWidth, childHeight);
        LayoutParams temp = (LayoutParams)v.getLayoutParams();
        if (orientation == 0) {
            temp.leftMargin = childMargin;
            temp.rightMargin = childMargin;
        } else {
            temp.topMargin = childMargin;
            temp.bottomMargin = childMargin;
        }
        v.setLayoutParams(temp);
        unavailableAnimator.setTarget(v);
        unavailableAnimator.start();
    }

    /**
     * With no deselecting animator resource, the selecting animator is replayed backwards through
     * ReverseInterpolator.
     */
    public final Animator createItemAnimator(Context context) {
        Animator animator;
        if (inactiveAnimatorRes != 0) {
            animator = AnimatorInflater.loadAnimator(context, inactiveAnimatorRes);
        } else {
            animator = AnimatorInflater.loadAnimator(context, activeAnimatorRes);
            animator.setInterpolator(new ReverseInterpolator());
        }

        return animator;
    }

    /**
     * Recreates one dot per page: dots at or before currentItem start filled and later ones empty.
     * A count of 0 or less leaves no dots.
     */
    public final void rebuildItems() {
        removeAllViews();
        int itemCount = pageCount;
        if (itemCount <= 0) {
            return;
        }

        int currentItem = this.currentItem;
        int orientation = getOrientation();
        for (int i = 0; i < itemCount; i++) {
            if (i <= currentItem) {
                addIndicatorItem(orientation, activeDrawableRes, selectedInstantAnimator);
            } else {
                addIndicatorItem(orientation, inactiveDrawableRes, unselectedInstantAnimator);
            }
        }
    }

    /**
     * currentPage is the last position passed to setPage; currentItem is the value from
     * setCurrentItem that rebuildItems fills up to.
     */
    public int currentPage;
    public int currentItem;

    public int pageCount;

    public Animator selectedAnimator;
    public Animator selectedInstantAnimator;
    public Animator unselectedAnimator;
    public Animator unselectedInstantAnimator;

    public int activeAnimatorRes;
    public int inactiveAnimatorRes;

    public int activeDrawableRes;
    public int inactiveDrawableRes;

    public boolean continuous;

    public void setPageCount(int cnt) {
        this.pageCount = cnt;
        rebuildItems();
    }


    /**
     * Call this after setPageCount; a position with no dot only records the page.
     */
    public void setCurrentItem(int item) {
        currentItem = item;
        setPage(item);
    }


    /**
     * Maps progress v to |1 - v|, so 0 becomes 1 and 1 becomes 0, which plays an animation
     * backwards.
     */
    public final class ReverseInterpolator implements Interpolator {

        @Override
        public final float getInterpolation(float v) {
            return Math.abs(1F - v);
        }
    }
}
