/*
 * Updates one partner ImageView as an image load ends. A failure shows a transparent drawable and
 * a cancel shows the animated progress spinner. A success queues a ViewPostAction on the view
 * carrying the loaded bitmap.
 */
package partner;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;


import ru.dalvetix.R;
import ru.dalvetix.screens.partner.PartnerDetailsActivity;

import app.onboarding4.ViewPostAction;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;


public final class PartnerImageLoadListener implements ImageLoadingListener {
    public final PartnerDetailsActivity activity;
    public final ImageView imageView;

    public PartnerImageLoadListener(final PartnerDetailsActivity activity, final ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    /**
     * Nothing happens on start, so the view keeps whatever it showed until the load ends.
     */
    @Override public void onLoadingStarted(String imageUri, View view) { }

    @Override
    public void onLoadingFailed(final String imageUri,
                                final View view,
                                final FailReason failReason) {
        this.imageView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onLoadingComplete(final String imageUri,
                                  final View view,
                                  final Bitmap loadedImage) {
        // Queued with post rather than applied here, so the action runs later from the view's
        // message queue with the loaded bitmap.
        imageView.post(new ViewPostAction(this, imageView, loadedImage, 1));
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // The spinner is centred without scaling it up, so its size does not depend on the view's
        // size.
        imageView.setImageResource(R.drawable.progress_spinner_animated);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }
}
