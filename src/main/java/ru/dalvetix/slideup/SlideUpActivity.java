/*
 * Serves as the base for screens shown as a panel sliding up over a background. onCreate wraps the
 * subclass's createContentView result in a full-size SlideUpLayout, shows it and makes it the
 * content view. Back presses and outside taps both go through dismissSlideUp, which hides the
 * keyboard and animates the panel out. SlideUpCloseListener then finishes the activity.
 */
package ru.dalvetix.slideup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.registration.view.SlideUpLayout;

import app.util2.AppUtils;

public abstract class SlideUpActivity extends BaseScreenActivity {

	public static final int NO_ANIMATION = 0;

	public SlideUpLayout slideUpLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slideUpLayout = new SlideUpLayout(this);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		slideUpLayout.setLayoutParams(layoutParams);
		View content = createContentView(LayoutInflater.from(this));
		content.setLayoutParams(layoutParams);
		slideUpLayout.addContent(content);

		slideUpLayout.show();

		// Taps on the panel are consumed, so they do not close it through the background.
		slideUpLayout.getContainer().setOnClickListener(v -> { });

		setContentView(slideUpLayout);

		// A tap outside the panel closes it like back does.
		slideUpLayout.setBackgroundClickListener(v -> dismissSlideUp());
	}

	/**
	 * Called once from onCreate after super.onCreate. The returned view is sized to fill the
	 * panel.
	 */
	public abstract View createContentView(LayoutInflater inflater);

	@Override
	public final void onBackPressed() {
		dismissSlideUp();
	}

	public final void dismissSlideUp() {
		// The keyboard is hidden only when some view has focus, since the call needs that view.
		if (getCurrentFocus() != null) {
			AppUtils.hideKeyboard(this, getCurrentFocus());
		}
		slideUpLayout.hide(new SlideUpCloseListener(this));
	}
}
