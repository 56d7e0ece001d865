/*
 * Reflects loading progress in one ImageView: a spinner centred inside the view while loading, a
 * transparent drawable on failure and the bitmap on success. A cancelled load leaves whatever was
 * already shown.
 */
package app.partner.offers;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;


import ru.dalvetix.R;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;


public final class PartnerBannerLoadListener implements ImageLoadingListener
{
    public final ImageView imageView;


    public PartnerBannerLoadListener(ImageView imageView)
    {
        this.imageView = imageView;
    }


    @Override
    public final void onLoadingStarted(String imageUri, View view)
    {
        imageView.setImageResource(R.drawable.progress_spinner_animated);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }


    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason)
    {
        // Colour 0x0 has zero alpha, so the view shows nothing in place of the spinner.
        imageView.setImageDrawable(new ColorDrawable(0x0));
    }


    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
    {
        // Posted so the bitmap is set through the view's message queue; the scale type set when
        // loading started stays in place.
        imageView.post(() -> imageView.setImageBitmap(loadedImage));
    }


    @Override
    public final void onLoadingCancelled(String imageUri, View view)
    {
    }
}
