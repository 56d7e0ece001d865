/*
 * Rounds the loaded avatar bitmap into the view and swaps the hint for the image once a remote
 * avatar finishes loading for ProfileRegistrationFragment.
 */
package app.master.portfolio;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.util2.ImageScaleListener;
import app.util2.ImageUtils;

public final class AvatarImageListener extends ImageScaleListener {
	public final ProfileRegistrationFragment fragment;

	public AvatarImageListener(ProfileRegistrationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);

		// The fragment sets avatarView to null in onDestroyView, so this check skips touching the
		// views after the fragment's view is gone.
		if (fragment.avatarView != null) {
			((ImageView) view).setImageDrawable(ImageUtils.toRoundedRectDrawable(loadedImage));

			fragment.avatarView.setVisibility(View.VISIBLE);
			fragment.avatarHintView.setVisibility(View.GONE);
		}
	}
}
