/*
 * An overlay made of a dimming background and a content container that slides up from the bottom
 * edge. initViews inflates view_slide_up_layout. Calls to addView(View, LayoutParams) are sent
 * into the container, while the one-argument addView used by initViews keeps the inflated frame as
 * a direct child. show waits for a first layout if needed, then animateIn fades the background to
 * backgroundColor and slides the container up, both over 300 ms. hide runs the reverse and reports
 * the end through a SlideUpCallback.
 */
package ru.dalvetix.screens.registration.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util2.AppUtils;

import fonts.AppTypefaces;

import ru.dalvetix.R;

public class SlideUpLayout extends FrameLayout {
    public static final int DEFAULT_MODE = 0;
    public int backgroundColor;
    public FrameLayout backgroundView;
    public FrameLayout containerView;
    public OnSlideUpListener slideUpListener;

    public interface OnSlideUpListener {
    }

    public interface SlideUpCallback {
        void onSlideFinished();
    }

    public FrameLayout getContainer() {
        return this.containerView;
    }

    public TextView getTitleView() {
        return (TextView) findViewById(R.id.slide_title);
    }

    public void setBackgroundClickListener(View.OnClickListener listener) {
        this.backgroundView.setOnClickListener(listener);
    }

    // Only stores the dim color used by the slide animations
    @Override
    public void setBackgroundColor(int backgroundColor) {
        // The new value takes effect on the next show or hide.
        this.backgroundColor = backgroundColor;
    }

    public void setOnSlideUpListener(OnSlideUpListener slideUpListener) {
        this.slideUpListener = slideUpListener;
    }

    public void setTitle(int stringRes) {
        TextView textView = (TextView) findViewById(R.id.slide_title);
        textView.setTypeface(AppTypefaces.gilroyBold);
        textView.setText(stringRes);
        textView.setVisibility(View.VISIBLE);
    }

    public void setTitle(String text) {
        TextView textView = (TextView) findViewById(R.id.slide_title);
        textView.setTypeface(AppTypefaces.gilroyBold);
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
    }

    public void setTopContentPadding(int dp) {
        FrameLayout.LayoutParams containerLayoutParams = (FrameLayout.LayoutParams) this.containerView.getLayoutParams();
        // The dp value is converted with AppUtils.dpToPx and truncated to whole pixels.
        float pxFromDp = AppUtils.dpToPx(dp, getContext());
        // The margin is reapplied through setLayoutParams, which requests a new layout pass.
        containerLayoutParams.topMargin = (int) pxFromDp;
        // Reassigning the params makes the new margin take effect.
        this.containerView.setLayoutParams(containerLayoutParams);
    }

    public SlideUpLayout(Context context) {
        super(context);
        this.backgroundColor = -1610612736;
        initViews();
    }

    public SlideUpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.backgroundColor = -1610612736;
        initViews();
    }

    public final void addContent(View contentView) {
        this.containerView.addView(contentView);
    }

    @Override
    public final void addView(View child, ViewGroup.LayoutParams params) {
        this.containerView.addView(child, params);
    }

    public final void initViews() {
        View content = LayoutInflater.from(getContext()).inflate(R.layout.view_slide_up_layout, this, false);
        this.backgroundView = (FrameLayout) content.findViewById(R.id.background);
        this.containerView = (FrameLayout) content.findViewById(R.id.container);
        addView(content);
    }

    public final void hide(SlideUpCallback callback) {
        // hide always starts from fully dimmed and fully shown, whatever the current state.
        this.backgroundView.setBackgroundColor(this.backgroundColor);
        this.containerView.setTranslationY(0.0f);
        AccelerateInterpolator animationInterpolator = new AccelerateInterpolator(2.0f);
        ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        ValueAnimator bgColorAnimation = new ValueAnimator();
        // ArgbEvaluator blends each colour channel separately; plain int interpolation between
        // colours would pass through unrelated colours.
        bgColorAnimation.setIntValues(this.backgroundColor, 0);
        bgColorAnimation.setEvaluator(argbEvaluator);
        bgColorAnimation.setDuration(300L);
        bgColorAnimation.setInterpolator(animationInterpolator);
        bgColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                SlideUpLayout.this.backgroundView.setBackgroundColor((Integer) valueAnimator.getAnimatedValue());
            }
        });
        // Moving by the view's own height places the content just below the visible area.
        ViewPropertyAnimator contentMoveAnim = this.containerView.animate().translationY(getHeight()).setDuration(300L).setInterpolator(animationInterpolator);
        // containerView.animate() returns the view's single animator, so this listener replaces
        // the one from animateIn and animateIn replaces it in turn. Without that replacement, this
        // callback would fire again at the end of the next show.
        contentMoveAnim.setListener(new CallbackAnimatorListener(callback));
        contentMoveAnim.start();
        bgColorAnimation.start();
    }

    public final void show() {
        // Height is zero before the first layout, and the content could not then be placed below
        // the visible area.
        if (getHeight() == 0) {
            // Wait for the first layout so the content can start below the visible area
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public final void onGlobalLayout() {
                    // Removed first, so the slide-in runs once rather than on every later layout.
                    SlideUpLayout.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    SlideUpLayout.this.animateIn();
                }
            });
        } else {
            animateIn();
        }
    }

    public final void animateIn() {
        this.backgroundView.setBackgroundColor(0);
        // The content starts just below the bottom edge, and the background starts fully
        // transparent.
        this.containerView.setTranslationY(getHeight());
        DecelerateInterpolator animationInterpolator = new DecelerateInterpolator(2.0f);
        ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setIntValues(0, this.backgroundColor);
        valueAnimator.setEvaluator(argbEvaluator);
        valueAnimator.setDuration(300L);
        valueAnimator.setInterpolator(animationInterpolator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator2) {
                SlideUpLayout.this.backgroundView.setBackgroundColor((Integer) valueAnimator2.getAnimatedValue());
            }
        });
        ViewPropertyAnimator contentMoveAnim = this.containerView.animate().translationY(0.0f).setDuration(300L).setInterpolator(animationInterpolator);
        contentMoveAnim.setListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                // The listener is dropped after each completed slide-in, so it must be set again
                // before the next show.
                if (SlideUpLayout.this.slideUpListener != null) {
                    SlideUpLayout.this.slideUpListener = null;
                }
            }
        });
        contentMoveAnim.start();
        valueAnimator.start();
    }
}
