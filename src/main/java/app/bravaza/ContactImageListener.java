/*
 * After the ImageScaleListener handling, swaps the loaded bitmap in the ImageView for a
 * rounded-rectangle drawable from ImageUtils. Any exception, including a failed cast, is sent to
 * Crashlytics instead of propagating.
 */
package app.bravaza;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util2.ImageScaleListener;
import app.util2.ImageUtils;

public final class ContactImageListener extends ImageScaleListener {
  @Override
  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    super.onLoadingComplete(imageUri, view, loadedImage);
    try {
      ((ImageView) view).setImageDrawable(ImageUtils.toRoundedRectDrawable(loadedImage));
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }
}
