/*
 * ViewPager whose swipe handling can be switched off with setPagingEnabled; it starts disabled.
 */
package ru.eldenex.screens.dashboard.stories.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class DisableableViewPager extends ViewPager {
	public boolean pagingEnabled;

	public DisableableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.pagingEnabled = false;
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (this.pagingEnabled) {
			return super.onInterceptTouchEvent(event);

		}
		// Returning false from both touch methods neither intercepts nor consumes the gesture, so
		// children and parents still receive it; changing pages from code is unaffected.
		return false;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (this.pagingEnabled) {
			return super.onTouchEvent(event);

		}
		return false;
	}

	public void setPagingEnabled(boolean pagingEnabled) {
		this.pagingEnabled = pagingEnabled;
	}
}
