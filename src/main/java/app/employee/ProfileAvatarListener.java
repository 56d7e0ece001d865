/*
 * When the image loader finishes an employee avatar on the salon profile screen, this runs the
 * base scaling listener first and then replaces the image with a rounded-rectangle drawable made
 * from the loaded bitmap.
 */
package app.employee;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util2.ImageScaleListener;
import app.util2.ImageUtils;

public final class ProfileAvatarListener extends ImageScaleListener {
    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        try {
            ((ImageView) view).setImageDrawable(ImageUtils.toRoundedRectDrawable(loadedImage));
        } catch (Exception e) {
            // A failure in the cast or the rounding is reported to Crashlytics, so the loader
            // callback does not crash.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
