/*
 * Once the superclass has handled a finished image load, shows the bitmap as a circular drawable
 * in the target view; any exception there, such as a view that is not an ImageView, goes to
 * Crashlytics instead of propagating.
 */
package profile.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util2.ImageScaleListener;
import app.util2.ImageUtils;

public final class AvatarImageLoadListener extends ImageScaleListener {
    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        try {
            ((ImageView) view).setImageDrawable(ImageUtils.toCircleDrawable(loadedImage));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
