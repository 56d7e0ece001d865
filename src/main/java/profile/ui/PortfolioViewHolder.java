/*
 * Drives the profile card that shows the master's portfolio cover. It finds the label, button, add
 * button and cover image in the given view, sets the font on the label and button, attaches click
 * handlers and loads the cover. The holder keeps a copy of the current master taken at
 * construction. Each time the cover is read, getMaster combines that copy's id with the current
 * master through EntityChangeTracker.applyChange.
 */
package profile.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import settings.notification.ClickDispatcher;
import app.connection.ConnectivityAwareActivity;
import fonts.AppTypefaces;
import app.dashboard.hints.HintClickListener;
import app.reflect.EntityChangeTracker;
import app.util2.ImageUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public final class PortfolioViewHolder {
    public ConnectivityAwareActivity host;
    public Master master;
    public ImageView portfolioAddButton;
    public TextView portfolioButton;
    public TextView portfolioLabel;
    public ImageView portfolioViewImage;
    public View ui_profile_portfolio;

    public final Master getMaster() {
        // loadCover calls this twice, once for the emptiness check and once for the URL, so
        // applyChange runs again on each call.
        return EntityChangeTracker.applyChange(this.master.id, GlobalData.getInstance().getCurrentMaster());
    }

    public PortfolioViewHolder(ConnectivityAwareActivity connectivityAwareActivity, View view) {
        this.host = connectivityAwareActivity;
        // Stores a copy, so later changes to the global master do not alter this field; only its
        // id is read afterwards.
        this.master = GlobalData.getInstance().getCurrentMaster().copy();
        this.portfolioLabel = (TextView) view.findViewById(R.id.portfolio);
        this.portfolioButton = (TextView) view.findViewById(R.id.cover_button);
        this.portfolioAddButton = (ImageView) view.findViewById(R.id.cover_add_button);
        this.portfolioViewImage = (ImageView) view.findViewById(R.id.cover_image);
        this.ui_profile_portfolio = view.findViewById(R.id.profile_portfolio);
        // Applies the same font to both text views in one call.
        AppTypefaces.applyFont(AppTypefaces.gilroyMedium, this.portfolioLabel, this.portfolioButton);
        this.portfolioLabel.setSelected(true);
        // One listener instance serves both the label and the button, so either click reaches the
        // same handler. The image and the add button below likewise share one HintClickListener.
        View.OnClickListener clickDispatcher = new ClickDispatcher(this, 28);
        this.portfolioLabel.setOnClickListener(clickDispatcher);
        this.portfolioButton.setOnClickListener(clickDispatcher);
        clickDispatcher = new HintClickListener(this, 5);
        this.portfolioViewImage.setOnClickListener(clickDispatcher);
        this.portfolioAddButton.setOnClickListener(clickDispatcher);
        // The cover is requested once, at construction. Calling loadCover again shows a changed
        // cover.
        loadCover();
    }

    public final void loadCover() {
        // With no cover URL, nothing is requested and the image view keeps whatever it already
        // shows.
        if (!TextUtils.isEmpty(getMaster().cover_photo)) {
            ImageLoader instance = ImageLoader.getInstance();
            DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
            // The cover is cached on disk but not in memory. EXIF parameters are honoured, so the
            // photo's stored orientation is applied.
            displayOptionsBuilder.cacheOnDisk(true);
            displayOptionsBuilder.cacheInMemory(false);
            displayOptionsBuilder.considerExifParams(true);
            instance.displayImage(getMaster().cover_photo, this.portfolioViewImage, displayOptionsBuilder.build(), new CoverImageLoadListener());
        }
    }

    /**
     * The start and failure hooks are empty, so a failed load leaves the previous image in place.
     */
    public static final class CoverImageLoadListener extends SimpleImageLoadingListener {
        @Override
        public final void onLoadingFailed(String str, View view, FailReason appTypefaces) {
        }

        /**
         * Replaces the shown bitmap with ImageUtils.transformBitmap applied to the full-size image
         * with 64. The view is cast to ImageView, which holds for this holder's cover image.
         */
        @Override
        public final void onLoadingComplete(String str, View view, Bitmap bitmap) {
            ((ImageView) view).setImageBitmap(ImageUtils.transformBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), 64));
        }

        @Override
        public final void onLoadingStarted(String imageUri, View view) {
        }
    }
}
