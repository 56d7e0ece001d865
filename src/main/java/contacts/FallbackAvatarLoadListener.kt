/*
 * Finishes contact avatar loads for the image loader with the same handling as AvatarLoadListener,
 * but as a public class. A failure shows the contact placeholder. A completed load shows the
 * bitmap as a circular drawable, or the placeholder when the bitmap is null. Each callback runs
 * after the ImageScaleListener behaviour.
 */
package contacts

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import app.util2.ImageScaleListener
import app.util2.ImageUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import ru.dalvetix.R

import com.nostra13.universalimageloader.core.assist.FailReason
class FallbackAvatarLoadListener() : ImageScaleListener() {
    override fun onLoadingFailed(
        imageUri: String?,
        view: View?,
        failReason: FailReason?
    ) {
        super.onLoadingFailed(imageUri, view, failReason)
        (view as ImageView).setImageResource(R.drawable.ic_db_contact_avatar_placeholder)
    }

    override fun onLoadingComplete(
        imageUri: String?,
        view: View?,
        loadedImage: Bitmap?
    ) {
        super.onLoadingComplete(imageUri, view, loadedImage)
        try {
            // Any exception from the ImageView cast or the circle conversion goes to Crashlytics
            // and is not rethrown.
            if (loadedImage != null) {
                (view as ImageView).setImageDrawable(
                    ImageUtils.toCircleDrawable(loadedImage)
                )
            } else {
                (view as ImageView).setImageResource(R.drawable.ic_db_contact_avatar_placeholder)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}
