/*
 * Image loader listener that shows a centred spinner while an image loads. When loading starts, it
 * saves the view's scale type, switches to CENTER and sets the spinner drawable. On completion,
 * failure or cancellation it puts the saved scale type back. Views that are not ImageViews are
 * ignored.
 */
package app.util2;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;


import ru.dalvetix.R;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

public class ImageScaleListener extends SimpleImageLoadingListener {

    /**
     * A single field, so it holds the scale type captured by the most recent onLoadingStarted.
     */
    public ImageView.ScaleType scaleType;

    @Override
    public final void onLoadingCancelled(String imageUri, View view) {
        if (view != null && ImageView.class.isAssignableFrom(view.getClass())) {
            ImageView iv = (ImageView) view;
            iv.setScaleType(this.scaleType);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason reason) {
        if (view != null && ImageView.class.isAssignableFrom(view.getClass())) {
            ImageView iv = (ImageView) view;
            iv.setScaleType(this.scaleType);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        if (view != null && ImageView.class.isAssignableFrom(view.getClass())) {
            ImageView iv = (ImageView) view;
            iv.setScaleType(this.scaleType);
        }
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        if (view != null && ImageView.class.isAssignableFrom(view.getClass())) {
            ImageView iv = (ImageView) view;
            // Captured before being replaced, so the three finishing callbacks can restore it.
            this.scaleType = iv.getScaleType();

            // CENTER draws the spinner at its own size instead of scaling it to fill the view.
            iv.setScaleType(ImageView.ScaleType.CENTER);
            iv.setImageResource(R.drawable.progress_spinner_animated);
        }
    }
}
