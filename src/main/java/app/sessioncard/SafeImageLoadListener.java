package app.sessioncard;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util2.ImageScaleListener;
import app.util2.ImageUtils;

/**
 * After the parent class has handled a loaded bitmap, the view's image is replaced by a circular
 * drawable. Any exception, such as a view that is not an ImageView, is sent to Crashlytics instead
 * of being thrown.
 */
public final class SafeImageLoadListener extends ImageScaleListener {
    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        super.onLoadingComplete(imageUri, view, bitmap);
        try {
            ((ImageView) view).setImageDrawable(ImageUtils.toCircleDrawable(bitmap));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
