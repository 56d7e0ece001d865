/*
 * Once the base scale listener has handled a finished load, a non-null bitmap is shown as a
 * rounded-rectangle drawable. The target view must be an ImageView.
 */
package app.screens;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.util2.ImageScaleListener;
import app.util2.ImageUtils;

public final class AvatarLoadListener extends ImageScaleListener {
    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        if (loadedImage != null) {
            ((ImageView) view).setImageDrawable(ImageUtils.toRoundedRectDrawable(loadedImage));
        }
    }
}
