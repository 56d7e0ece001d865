/*
 * Draws a loaded avatar as a circle: after the base listener's own handling, a non-null bitmap is
 * set on the image view as a circular drawable, and a null bitmap leaves the view unchanged here.
 */
package ru.eldenex.screens.chatnote.notifications;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.util2.ImageScaleListener;
import app.util2.ImageUtils;

public final class AvatarImageListener extends ImageScaleListener {

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        if (loadedImage != null) {
            ImageView imgView = (ImageView) view;
            if (imgView != null) {
                imgView.setImageDrawable(ImageUtils.toCircleDrawable(loadedImage));
            }
        }
    }

}
