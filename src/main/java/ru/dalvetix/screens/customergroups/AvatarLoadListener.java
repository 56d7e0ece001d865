/*
 * Rounds loaded contact avatars. After the base ImageScaleListener handling, the bitmap is shown
 * in the target view as a rounded-rectangle drawable.
 */
package ru.dalvetix.screens.customergroups;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util2.ImageScaleListener;
import app.util2.ImageUtils;

public final class AvatarLoadListener extends ImageScaleListener
{

    @Override
    public final void onLoadingComplete(String s, View view, Bitmap bitmap)
    {
        super.onLoadingComplete(s, view, bitmap);
        // A failed cast or conversion is only reported to Crashlytics and is not rethrown.
        try
        {
            ((ImageView)view).setImageDrawable(ImageUtils.toRoundedRectDrawable(bitmap));
        }
        catch (Exception exception)
        {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

}
