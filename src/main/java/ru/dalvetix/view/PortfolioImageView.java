/*
 * Portfolio picture view that inflates a layout holding an image, a progress bar and a remove
 * button, and loads its picture only when loadImage is called. setPicture stores the URIs and id,
 * and loadImage fetches the image through Universal Image Loader. After success or failure, the
 * loaded flag stops later loads. The remove button is visible only when a remove listener exists
 * and no loading is shown. PictureHandler turns the confirm dialog's message into a call of that
 * listener with this view.
 */
package ru.dalvetix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;



import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ru.dalvetix.R;
import ru.dalvetix.model.Photo;


import app.util2.AppUtils;
import app.util2.CountryCodes;
import app.util2.ThrottledClickListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class PortfolioImageView extends RelativeLayout {
    public static final int DEFAULT_ID = 0;
    public ImageView imageView;
    public Context context;
    /**
     * Created with no Looper argument, so messages are handled on the thread that built the view.
     */
    public PictureHandler handler = new PictureHandler();
    /**
     * Becomes true when the first load finishes, whether it succeeds or fails. setPicture does not
     * clear it, so later loadImage calls do nothing even after a new URI is set.
     */
    public boolean loaded = false;
    public ProgressBar progressBar;
    public TransparentImageButton removeButton;
    public OnRemoveListener removeListener;
    /**
     * May be empty; getFullPictureUri then falls back to pictureUri.
     */
    public String fullPictureUri;
    /**
     * When equal to Photo.TEMPORARY_ID, setPicture shows the view in its loading state.
     */
    public int pictureId;
    public String pictureUri;

    /**
     * Only a message with what equal to 1 has an effect; every other message is ignored.
     */
    public class PictureHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            CountryCodes.Companion companion = CountryCodes.Companion;
            if (msg.what == 1) {
                // Assumes a remove listener is set; with none, this call throws
                // NullPointerException.
                PortfolioImageView.this.removeListener.onRemove(PortfolioImageView.this);
            }
        }
    }

    public final void loadImage() {
        // Nothing happens when the URI is empty per AppUtils.isNullOrEmpty or a load has already
        // finished. While a load is still running, loaded is false, so another call starts
        // displayImage again.
        if (!AppUtils.isNullOrEmpty(this.pictureUri) && !this.loaded) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            String str = this.pictureUri;
            ImageView imageView2 = this.imageView;
            DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
            // The options cache images in memory, keep the old content in the view during loading,
            // and apply EXIF orientation.
            displayOptionsBuilder.cacheInMemory(true);
            displayOptionsBuilder.resetViewBeforeLoading(false);
            displayOptionsBuilder.considerExifParams(true);
            imageLoader.displayImage(str, imageView2, displayOptionsBuilder.build(), new SimpleImageLoadingListener() {
                @Override
                public final void onLoadingStarted(String imageUri, View view) {
                    // The remove button stays hidden while loading.
                    PortfolioImageView.this.progressBar.setVisibility(View.VISIBLE);
                    PortfolioImageView.this.removeButton.setVisibility(View.GONE);
                }

                @Override
                public final void onLoadingFailed(String str, View view, FailReason failReason) {
                    // A failure also counts as loaded, so scrolling does not retry a broken URI.
                    PortfolioImageView.this.loaded = true;
                    PortfolioImageView.this.progressBar.setVisibility(View.GONE);
                    // The remove button returns only when a listener exists to handle removal.
                    if (PortfolioImageView.this.removeListener != null) {
                        PortfolioImageView.this.removeButton.setVisibility(View.VISIBLE);
                    }
                    Log.d("Portfolio", "Failed to open image: " + str + " " + failReason);
                }

                @Override
                public final void onLoadingComplete(String str, View view, Bitmap loadedImage) {
                    PortfolioImageView.this.loaded = true;
                    PortfolioImageView.this.progressBar.setVisibility(View.GONE);
                    if (PortfolioImageView.this.removeListener != null) {
                        PortfolioImageView.this.removeButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    public PortfolioImageView(Context context2) {
        super(context2);
        this.context = context2;
        // Inflates into this view with attachToRoot true, so v is this view itself and the lookups
        // below search its new children.
        View v = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.view_portfolio_image, this, true);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.removeButton = (TransparentImageButton) v.findViewById(R.id.portfolio_image_remove_button);
        // Removal asks first; a yes reaches the remove listener through the handler (message 1).
        this.removeButton.setOnClickListener(new ThrottledClickListener(view -> AppUtils.showConfirmDialog(this.context, this.handler,
                getResources().getString(R.string.alert_dialog_delete_service_title),
                getResources().getString(R.string.alert_dialog_delete_photo_msg),
                getResources().getString(R.string.alert_dialog_yes),
                getResources().getString(R.string.alert_dialog_no))));
        // Hidden until a remove listener is set or a load ends while one is present.
        this.removeButton.setVisibility(View.GONE);
        this.imageView = (ImageView) v.findViewById(R.id.portfolio_image);
        this.progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
    }

    public final void hideRemoveButton() {
        this.removeButton.setVisibility(View.GONE);
    }

    /**
     * Only stores the values; loading starts later through loadImage, for example when
     * PortfolioScrollListener finds the view visible.
     */
    public final void setPicture(String pictureUri2, String fullPictureUri2, int id) {
        this.pictureId = id;
        this.pictureUri = pictureUri2;
        this.fullPictureUri = fullPictureUri2;
        // A temporary id clears the image and shows the progress bar, which stays until a load
        // callback hides it.
        if (id == Photo.TEMPORARY_ID) {
            this.progressBar.setVisibility(View.VISIBLE);
            this.removeButton.setVisibility(View.GONE);
            this.imageView.setImageBitmap(null);
        }
    }

    public String getFullPictureUri() {
        // TextUtils.isEmpty treats null and "" alike, so either falls back to pictureUri, which
        // may itself be null.
        if (TextUtils.isEmpty(this.fullPictureUri)) {
            return getPictureUri();
        }
        return this.fullPictureUri;
    }

    public int getPictureId() {
        return this.pictureId;
    }

    public String getPictureUri() {
        return this.pictureUri;
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        this.removeListener = listener;
        // While the progress bar is visible, the button stays hidden, and the load callbacks show
        // it when loading ends.
        if (this.progressBar.getVisibility() != View.VISIBLE) {
            this.removeButton.setVisibility(View.VISIBLE);
        }
    }

    public interface OnRemoveListener {
        void onRemove(PortfolioImageView portfolioImageView);
    }
}
