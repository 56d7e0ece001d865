package ru.dalvetix.slideup;

import ru.dalvetix.screens.registration.view.SlideUpLayout;

/**
 * Finishes the slide-up activity once the hide animation ends. It passes 0, 0 to
 * overridePendingTransition, so no extra system transition plays.
 */
public final class SlideUpCloseListener implements SlideUpLayout.SlideUpCallback {
	public final SlideUpActivity activity;
	public final Runnable closeAction;

	public SlideUpCloseListener(SlideUpActivity activity) {
		this.activity = activity;
		this.closeAction = null;
	}

	@Override
	public final void onSlideFinished() {
		if (closeAction != null) closeAction.run();
		activity.finish();
		activity.overridePendingTransition(0, 0);
	}
}
