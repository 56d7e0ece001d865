package app.profile;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.runnables.ActionRunnable;
import app.util2.ImageScaleListener;
import app.util2.ImageUtils;

/**
 * Loads the master's avatar on the dashboard. Once it is shown (as a circle), the dashboard is laid
 * out with its picture, so the one-time dashboard hints are started from here (ActionRunnable
 * case 5, posted so that it runs after this layout pass).
 */
public final class AvatarLoadListener extends ImageScaleListener {
    public final DashboardFragment fragment;

    public AvatarLoadListener(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        if (loadedImage != null && view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(ImageUtils.toCircleDrawable(loadedImage));
        }
        if (view != null) {
            view.post(new ActionRunnable(this, 5));
        }
    }
}
