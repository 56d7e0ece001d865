/*
 * Image-loader listener for contact avatars. After the base ImageScaleListener handles each event,
 * a loaded bitmap is replaced by the drawable from ImageUtils.toCircleDrawable, while a failed
 * load or a null bitmap shows the profile placeholder.
 */
package ru.eldenex.screens.reports.filter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fonts.AppTypefaces;

import app.util2.ImageScaleListener;
import app.util2.ImageUtils;

import ru.dalvetix.R;
import com.nostra13.universalimageloader.core.assist.FailReason;

public final class ContactAvatarListener extends ImageScaleListener {

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
        ((ImageView) view).setImageResource(R.drawable.ic_profile_placeholder_icon);
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        // The view must be an ImageView. An exception here, from the cast or the conversion, is
        // sent to Crashlytics and swallowed, leaving whatever image the view already had.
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
