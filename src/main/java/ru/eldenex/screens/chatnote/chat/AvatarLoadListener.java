/*
 * Finishes an image load by running the parent listener first, then setting the bitmap on the
 * target ImageView as a drawable from ImageUtils.toDrawable. Any exception, including one from a
 * target that is not an ImageView, goes to Crashlytics instead of propagating.
 */
package ru.eldenex.screens.chatnote.chat;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util2.ImageScaleListener;
import app.util2.ImageUtils;

public final class AvatarLoadListener extends ImageScaleListener {

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);
		try {
			((ImageView) view).setImageDrawable(ImageUtils.toDrawable(loadedImage));
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}
}
