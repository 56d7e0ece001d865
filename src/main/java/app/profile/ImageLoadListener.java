package app.profile;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util2.ImageScaleListener;
import app.util2.ImageUtils;

/**
 * After the parent handler runs, the image is replaced with a circular version. A failure, for
 * example a view that is not an ImageView, is recorded in Crashlytics instead of crashing.
 */
public final class ImageLoadListener extends ImageScaleListener {

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);

		try {
			((ImageView) view).setImageDrawable(ImageUtils.toCircleDrawable(loadedImage));

		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);

		}
	}
}
