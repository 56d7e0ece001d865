/*
 * Rounds the corners of each loaded contact avatar after the base listener has run. A view that is
 * not an ImageView, or any failure while rounding, is recorded to Crashlytics instead of thrown.
 */
package app.adapters;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util2.ImageScaleListener;
import app.util2.ImageUtils;

public final class ContactImageLoadListener extends ImageScaleListener {
    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        try {
            ImageView imageView = (ImageView) view;
            imageView.setImageDrawable(ImageUtils.toRoundedRectDrawable(loadedImage));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
