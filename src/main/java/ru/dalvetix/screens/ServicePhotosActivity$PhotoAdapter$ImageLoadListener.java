/*
 * Switches a photo thumbnail between three looks during one image-loader request. While the photo
 * loads, the view shows an animated spinner at its own size; when it completes, the view is
 * cropped to fill; when it fails, the view is cleared to transparent. Cancellation leaves the view
 * as it is. A new listener is built for each row bind and holds the target view for the later
 * callbacks.
 */
package ru.dalvetix.screens;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;


import ru.dalvetix.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public final class ServicePhotosActivity$PhotoAdapter$ImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
	public final ImageView imageView;

	public ServicePhotosActivity$PhotoAdapter$ImageLoadListener(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		imageView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
	}

	@Override
	public final void onLoadingStarted(String imageUri, View imageForEmptyUri) {
		imageView.setImageResource(R.drawable.progress_spinner_animated);
		// CENTER_INSIDE keeps the spinner from being scaled up; onLoadingComplete sets CENTER_CROP
		// back for the photo itself.
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}
}
