/*
 * Shows a contact avatar in a list row once the image loader finishes. A null bitmap falls back to
 * the placeholder avatar, and a loaded bitmap is shown as a circular drawable. An exception while
 * building or setting that drawable is reported to Crashlytics instead of reaching the loader.
 */
package ru.eldenex.screens.reports.fragments.events.list;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;


import app.util2.ImageScaleListener;
import app.util2.ImageUtils;

import ru.dalvetix.R;
import com.nostra13.universalimageloader.core.assist.FailReason;

/** Фикс необработанных исключений.
 * */
public final class AvatarLoadListener extends ImageScaleListener {

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		super.onLoadingFailed(imageUri, view, failReason);
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);

		if (loadedImage == null) {
			((ImageView) view).setImageResource(R.drawable.ic_nc_avatar);
		} else {
			try {
				((ImageView) view).setImageDrawable(ImageUtils.toCircleDrawable(loadedImage));
			} catch (Exception ex) {
				FirebaseCrashlytics.getInstance().recordException(ex);
			}
		}
	}
}
