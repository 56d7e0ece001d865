/*
 * Handles finished avatar loads in the same way as ContactAvatarListener. After the base listener
 * runs, a bitmap becomes the ImageUtils.toCircleDrawable result, and a null bitmap shows the
 * placeholder. Failed loads are left to the base class and the display options' fail image.
 */
package ru.eldenex.screens.reports.filter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util2.ImageScaleListener;
import app.util2.ImageUtils;

import ru.dalvetix.R;

/**
 * Avatar listener for loading master avatars in the multi-selection list
 */
public final class MultiSelectAvatarListener extends ImageScaleListener {

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        // Errors from the cast or the conversion go to Crashlytics and are not rethrown.
        try {
            if (loadedImage != null) {
                ((ImageView) view).setImageDrawable(ImageUtils.toCircleDrawable(loadedImage));
            } else {
                ((ImageView) view).setImageResource(R.drawable.ic_profile_placeholder_icon);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
