/*
 * Shows one portfolio photo with a progress bar and a remove button. bind stores the preview uri,
 * the full uri and the id; loadImage then fetches the preview once through Universal Image Loader
 * and crops it. When loading ends, the remove button is shown if a remove listener is set. The
 * remove button also appears after setOnRemoveListener, but only while no load is in progress, and
 * the handler passes message 1 to that listener's onRemove. The loaded flag keeps loadImage from
 * fetching twice until a caller clears it.
 */
package ru.eldenex.screens.profile.view.portfolio;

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

import app.dashboard.hints.ClickRouter;
import fonts.AppTypefaces;
import ru.dalvetix.R;
import ru.dalvetix.model.Photo;
import ru.dalvetix.view.TransparentImageButton;
import app.util2.AppUtils;
import app.util2.ImageUtils;
import app.util2.ThrottledClickListener;


import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

public final class PortfolioImageView extends RelativeLayout {
    public static final int ZERO = 0;
    public String pictureUri;
    public String fullPictureUri;
    public int pictureId;
    public Context context;
    public OnRemoveListener removeListener;
    public Handler handler;
    public ImageView imageView;
    public ProgressBar progressBar;
    public TransparentImageButton removeButton;

    /**
     * Set on load success or failure; bind does not clear it, so a reused view needs it reset
     * before loadImage fetches again.
     */
    public boolean loaded = false;

    public PortfolioImageView(Context context) {
        super(context);
        // Handler() binds to the Looper of the thread that builds the view; a message with what 1
        // calls onRemove, which needs removeListener to be set.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int command = msg.what;
                if (command == 1) {
                    removeListener.onRemove(PortfolioImageView.this);
                }
            }
        };
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.view_db_portfolio_image, this, true);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));

        removeButton = (TransparentImageButton) layout
            .findViewById(R.id.portfolio_image_remove_button);
        // Taps go through ThrottledClickListener before reaching the ClickRouter.
        removeButton.setOnClickListener(new ThrottledClickListener(new ClickRouter(this, 15)));
        // Stays hidden until setOnRemoveListener, or a finished load with a listener set, shows
        // it.
        removeButton.setVisibility(GONE);
        imageView = (ImageView) layout.findViewById(R.id.portfolio_image);
        progressBar = (ProgressBar) layout.findViewById(R.id.progress_bar);
    }

    public void bind(String pictureUri, String fullPictureUri, int pictureId) {
        this.pictureId = pictureId;
        this.pictureUri = pictureUri;
        this.fullPictureUri = fullPictureUri;

        // A temporary id gives the view its loading look: spinner on, remove button off, old
        // bitmap cleared.
        if (pictureId == Photo.TEMPORARY_ID) {
            progressBar.setVisibility(View.VISIBLE);
            removeButton.setVisibility(View.GONE);
            imageView.setImageBitmap(null);
        }
    }

    public String getFullPictureUri() {
        // A null or empty full uri falls back to the preview uri.
        if (TextUtils.isEmpty(fullPictureUri)) {
            return getPictureUri();
        }
        return fullPictureUri;
    }

    public String getPictureUri() {
        return pictureUri;
    }

    public int getPictureId() {
        return pictureId;
    }

    public void loadImage() {
        // Skipped when there is no preview uri, or when the image has already loaded or failed.
        if (!AppUtils.isNullOrEmpty(pictureUri) && !loaded) {
            ImageLoader loader = ImageLoader.getInstance();
            DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
            // Images are cached on disk but not in memory, and EXIF orientation is applied when
            // decoding.
            options.cacheOnDisk(true);
            options.cacheInMemory(false);
            options.considerExifParams(true);
            loader.displayImage(pictureUri, imageView, options.build(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            progressBar.setVisibility(View.VISIBLE);
                            removeButton.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                      FailReason failReason) {
                            // A failure also counts as loaded, so loadImage does not retry until
                            // the flag is reset.
                            loaded = true;
                            progressBar.setVisibility(View.GONE);
                            if (removeListener != null) {
                                removeButton.setVisibility(View.VISIBLE);
                            }
                            Log.d("Portfolio", "Failed to open image: " + imageUri + " " + failReason);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            loaded = true;
                            ImageView imageView = (ImageView) view;
                            Bitmap cropped = ImageUtils
                                .cropToAspect(loadedImage, loadedImage.getWidth(),
                                    loadedImage.getHeight(), 64);
                            imageView.setImageBitmap(cropped);
                            progressBar.setVisibility(View.GONE);
                            // The remove button comes back only for views with a remove listener,
                            // so views without one keep it hidden.
                            if (removeListener != null) {
                                removeButton.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    }

    public void setOnRemoveListener(OnRemoveListener removeListener) {
        this.removeListener = removeListener;

        // During a load the button stays hidden, and the load callbacks show it when loading
        // finishes.
        if (progressBar.getVisibility() != View.VISIBLE) {
            removeButton.setVisibility(View.VISIBLE);
        }
    }

    public interface OnRemoveListener {
        void onRemove(PortfolioImageView portfolioImageView);
    }
}
