/*
 * Shows a loaded contact avatar in its ImageView after the base ImageScaleListener handling, and
 * falls back to the placeholder drawable when loading gave no bitmap.
 */
package ru.eldenex.screens.contacts.edit;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.util2.ImageScaleListener;
import app.util2.ImageUtils;

import ru.dalvetix.R;

public final class AvatarDisplayListener extends ImageScaleListener {

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        super.onLoadingComplete(imageUri, view, loadedImage);

        ImageView imageView = (ImageView) view;

        // The view is cast to ImageView above, so any other view type fails before this branch.
        if (loadedImage != null) {

            imageView.setImageDrawable(ImageUtils.toDrawable(loadedImage));
        } else {
            imageView.setImageResource(R.drawable.ic_db_contact_avatar_placeholder);
        }
    }
}
