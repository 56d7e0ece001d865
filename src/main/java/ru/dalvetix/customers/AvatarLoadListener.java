/*
 * Image-loader listener for contact avatars. After the superclass has handled the loaded bitmap,
 * it puts a rounded-rect drawable made from that bitmap into the view and records any exception in
 * Crashlytics.
 */
package ru.dalvetix.customers;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util2.ImageScaleListener;
import app.util2.ImageUtils;

public final class AvatarLoadListener extends ImageScaleListener
{
   @Override
   public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
   {
      super.onLoadingComplete(imageUri, view, loadedImage);

      try
      {
         // The cast throws for a view that is not an ImageView; the catch below records that case
         // instead of letting it escape.
         final ImageView imageView = (ImageView)view;
         Drawable roundBitmap = ImageUtils.toRoundedRectDrawable(loadedImage);
         imageView.setImageDrawable(roundBitmap);
      }
      catch (Exception e)
      {
         // Send to firebase
         FirebaseCrashlytics.getInstance().recordException(e);
      }
   }
}
