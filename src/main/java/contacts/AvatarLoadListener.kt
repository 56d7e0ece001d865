/*
 * Finishes each contact avatar load for the image loader. A failed load puts the contact
 * placeholder into the view. A completed load shows the bitmap as a circular drawable, or the
 * placeholder when no bitmap arrived. Each callback first runs the ImageScaleListener behaviour
 * and then overwrites the view's image.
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
internal class AvatarLoadListener() :
    ImageScaleListener() {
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
            // Exceptions from the ImageView cast or from ImageUtils.toCircleDrawable are recorded
            // to Crashlytics and swallowed, so the view keeps whatever image it already had.
            if (loadedImage != null) {
                (view as ImageView).setImageDrawable(
                    ImageUtils.toCircleDrawable(loadedImage)
                )
            } else {
                (view as ImageView).setImageResource(R.drawable.ic_db_contact_avatar_placeholder)
            }
        } catch (e2: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e2)
        }
    }
}
