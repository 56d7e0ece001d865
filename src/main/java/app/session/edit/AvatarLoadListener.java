/*
 * Once the base scale listener has handled a finished image load, shows the bitmap in the target
 * ImageView as a circular drawable. Any exception from the cast or the conversion is reported to
 * Crashlytics rather than thrown.
 */
package app.session.edit;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.util2.ImageScaleListener;
import app.util2.ImageUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class AvatarLoadListener extends ImageScaleListener {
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
