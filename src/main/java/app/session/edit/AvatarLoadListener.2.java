package app.session.edit;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util2.ImageScaleListener;
import app.util2.ImageUtils;

/**
 * After the base handling, shows the bitmap as a circle. The view must be an ImageView, and any
 * failure is only reported to Crashlytics.
 */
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
