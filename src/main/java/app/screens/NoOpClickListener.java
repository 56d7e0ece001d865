package app.screens;

import android.view.View;

/**
 * Attaching this makes a view clickable, so taps stop there.
 */
public final class NoOpClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {

	}
}
