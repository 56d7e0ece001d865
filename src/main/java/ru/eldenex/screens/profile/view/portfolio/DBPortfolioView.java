/*
 * Lays out portfolio photos as PortfolioImageView children of a LinearLayout inside a horizontal
 * scroll gallery. Whenever photos are added, the add button is placed at child 0, even where it is
 * hidden. setPicturesList rebuilds the children and starts a delayed lazy load of the visible
 * ones. addPhotoView inserts one photo, and onRemove takes one out and records its id in
 * deletedIds. When a remove listener is set, onRemove also has SalonRepository delete an uploaded
 * photo, or drops a new one from the NPServiceEditActivity pending list. getIds, getDeletedIds,
 * getNewUris and getPicturesCount read the current state back from the children.
 */
package ru.eldenex.screens.profile.view.portfolio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import app.api.callbacks.SalonRepository;
import app.dashboard.listeners.PortfolioScrollListener;
import ru.dalvetix.R;
import ru.dalvetix.model.Photo;
import ru.dalvetix.screens.ImageViewerActivity;
import ru.dalvetix.view.HorizontalScrollGalleryHost;
import ru.dalvetix.view.TransparentImageButton;
import ru.eldenex.screens.profile.screens.services.NPServiceEditActivity;
import ru.eldenex.screens.profile.screens.services.ResultCodeCallback;
import app.util2.AppUtils;

public class DBPortfolioView extends RelativeLayout
    implements PortfolioImageView.OnRemoveListener, View.OnClickListener {
    public LinearLayout container;
    public ImageView emptyView;
    /**
     * Ids of photos removed since the last setPicturesList, which clears it; ids are added even
     * for photos with no server id.
     */
    public ArrayList<Integer> deletedIds;
    public HorizontalScrollGalleryHost scrollGallery;
    public TransparentImageButton addButton;
    /**
     * Type 3 hides the add button and gives photos no remove listener. Type 4 in setPicturesList
     * and type 2 in addPhotoView show photos with the remove button hidden and no listener.
     */
    public int viewType;
    public Context context;

    public DBPortfolioView(Context context, AttributeSet attrs) {
        super(context, attrs);

        deletedIds = new ArrayList<>();
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.view_db_portfolio, this, true);

        container = (LinearLayout) layout.findViewById(R.id.portfolio_container);
        scrollGallery = (HorizontalScrollGalleryHost) layout.findViewById(R.id.scrollView);
        scrollGallery.setListener(new PortfolioScrollListener(this));
        addButton = (TransparentImageButton) layout.findViewById(R.id.portfolio_add_button);
        addButton.setOnClickListener(new AddButtonClickListener(this));
        emptyView = (ImageView) layout.findViewById(R.id.portfolio_empty_view);
        emptyView.setOnClickListener(new EmptyViewClickListener(this));
    }

    public OnRemoveFromPortfolioListener removeListener;

    public void setOnRemoveFromPortfolioListener(OnRemoveFromPortfolioListener removeListener) {
        this.removeListener = removeListener;
    }

    public OnAddPortfolioListener addListener;

    public void setOnAddPortfolioListener(OnAddPortfolioListener addListener) {
        this.addListener = addListener;
    }

    public void setType(int type) {
        this.viewType = type;

        // Only type 3 hides the button here; other values leave its visibility unchanged.
        if (viewType == 3) {
            addButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRemove(PortfolioImageView portfolioImageView) {
        if (removeListener != null) {
            int ind = 0;
            // Finds the removed view's index; if the view is not found, the loop leaves ind at the
            // child count.
            for (ind = 0; ind < container.getChildCount(); ind++) {
                if (container.getChildAt(ind).equals(portfolioImageView)) {
                    break;
                }
            }
            int pictureId = portfolioImageView.getPictureId();
            // With a remove listener set, the view sits in NPServiceEditActivity, whose pending
            // photos hold the ones not uploaded yet.
            NPServiceEditActivity activity = (NPServiceEditActivity) context;
            // Uploaded photos are deleted on the server, new ones only locally
            if (pictureId > 0) {
                SalonRepository.getInstance().deleteGalleryPhoto(pictureId, new ResultCodeCallback(pictureId));
            } else if (ind - 1 < activity.pendingPhotos.size()) {
                activity.pendingPhotos.remove(ind - 1);
            }
        }

        // Recorded for each removed view, including ones never uploaded.
        deletedIds.add(portfolioImageView.getPictureId());
        container.removeView(portfolioImageView);

        // No photo views remain when the only child left is the add button, or when there are no
        // children at all and the button is elsewhere.
        if (container.getChildCount() == (addButton.getParent() == container ? 1 : 0)) {
            addButton.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
            setBackground(getResources().getDrawable(R.drawable.bg_add_photo_placeholder));
        }
    }

    public void setPicturesList(List<Photo> pictures) {
        deletedIds.clear();
        // Rebuilds from scratch: all children are removed first, the add button included.
        container.removeAllViews();
        for (Photo photo : pictures) {
            PortfolioImageView imageView = new PortfolioImageView(context);
            imageView.bind(photo.getMedium(), photo.photo, photo.id);
            if (viewType == 4) {
                imageView.removeButton.setVisibility(GONE);
            } else if (viewType != 3) {
                imageView.setOnRemoveListener(this);
            }
            imageView.setOnClickListener(this);
            // Each photo is inserted at index 0, so the container shows the list reversed;
            // pictures A, B, C end up as C, B, A before the add button goes in front.
            container.addView(imageView, 0);
        }

        if (viewType != 3) {
            if (container.getChildCount() == 0) {
                addButton.setVisibility(GONE);
                emptyView.setVisibility(VISIBLE);
                setBackground(getResources().getDrawable(R.drawable.bg_add_photo_placeholder));
            } else {
                addButton.setVisibility(VISIBLE);
                emptyView.setVisibility(GONE);
                setBackground(null);
            }
        } else {
            addButton.setVisibility(GONE);
            emptyView.setVisibility(GONE);
            setBackground(null);
        }

        // The add button is detached from any parent and reinserted at index 0 as a 60 dp square.
        if (container.getChildCount() > 0) {
            if (addButton.getParent() != null) {
                ((ViewGroup) addButton.getParent()).removeView(addButton);
            }
            LinearLayout.LayoutParams addButtonLayoutParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(60, getContext()),
                AppUtils.dpToPx(60, getContext()), Gravity.CENTER);
            int halfMargin = AppUtils.dpToPx(8, getContext());
            // The left margin is twice the 8 dp half margin, i.e. 16 dp; the other sides get 8 dp.
            addButtonLayoutParams.setMargins(2 * halfMargin, halfMargin, halfMargin, halfMargin);
            addButton.setLayoutParams(addButtonLayoutParams);
            container.addView(addButton, 0);
        }

        //LazyLoading.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The portfolio_height dimension is used as the width of one cell.
                float wid = getResources().getDimension(R.dimen.portfolio_height);
                // First cell near the left edge, e.g. scrollX 300 with a 100 px cell gives 3.
                int firstPosition = (int) (scrollGallery.getScrollX() / wid);
                // Loads at most five cells from there, capped by the child count; with the example
                // above, indices 3 to 7. The add button and any other non-photo child are skipped.
                for (int i = firstPosition; i < Math.min(container.getChildCount(), scrollGallery.getScrollX() / wid + 5); i++) {
                    View v = container.getChildAt(i);
                    if (v instanceof PortfolioImageView) {
                        PortfolioImageView imageView = (PortfolioImageView) v;
                        imageView.loadImage();
                    }
                }
            }
        }, 200);
    }

    public ArrayList<Integer> getIds() {
        ArrayList<Integer> ids = new ArrayList<>(container.getChildCount());
        for (int i = 0; i < container.getChildCount(); i++) {
            // The add button is skipped, so the ids follow the on-screen order of photo views
            // only.
            if (!(container.getChildAt(i) instanceof PortfolioImageView)) {
                continue;
            }
            PortfolioImageView view = (PortfolioImageView) container.getChildAt(i);
            ids.add(view.getPictureId());
        }

        return ids;
    }

    public ArrayList<Integer> getDeletedIds() {
        return deletedIds;
    }

    public ArrayList<String> getNewUris() {
        ArrayList<String> uris = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (!(container.getChildAt(i) instanceof PortfolioImageView)) {
                continue;
            }
            PortfolioImageView view = (PortfolioImageView) container.getChildAt(i);
            // Only id 0 counts as new; any other id, positive or negative, is left out.
            if (view.getPictureId() == 0) {
                uris.add(view.getPictureUri());
            }
        }

        return uris;
    }

    public int getPicturesCount() {
        // Subtracts the add button when it is a child, e.g. 4 children with the button give 3.
        return container.getChildCount() - (addButton.getParent() == container ? 1 : 0);
    }

    public void addPhotoView(Photo photo, int position) {
        PortfolioImageView imageView = new PortfolioImageView(context);
        imageView.bind(photo.getMedium(), photo.photo, photo.id);
        // Unlike setPicturesList, loading starts at once rather than in the delayed pass.
        imageView.loadImage();

        // Type 2 hides the remove button, type 3 leaves it without a listener, and all other types
        // get this view as remove listener.
        if (viewType == 2) {
            imageView.removeButton.setVisibility(GONE);
        } else if (viewType != 3) {
            imageView.setOnRemoveListener(this);
        }
        imageView.setOnClickListener(this);

        // An empty container first gets the add button at index 0, so new photos land after it.
        if (container.getChildCount() == 0) {
            if (addButton.getParent() != null) {
                ((ViewGroup) addButton.getParent()).removeView(addButton);
            }
            LinearLayout.LayoutParams addButtonLayoutParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(60, getContext()),
                AppUtils.dpToPx(60, getContext()), Gravity.CENTER);
            int halfMargin = AppUtils.dpToPx(8, getContext());
            addButtonLayoutParams.setMargins(2 * halfMargin, halfMargin, halfMargin, halfMargin);
            addButton.setLayoutParams(addButtonLayoutParams);
            container.addView(addButton, 0);
        }


        // Out-of-range positions fall back to 1, just after the add button. The bound is checked
        // after the button may have been added, e.g. position 5 in an empty view becomes 1.
        if (position < 0 || position > container.getChildCount()) {
            position = 1;
        }
        container.addView(imageView, position);

        // The add button shows again unless the type is 3; the empty view and the placeholder
        // background are cleared either way.
        if (viewType != 3) {
            addButton.setVisibility(VISIBLE);
        }

        emptyView.setVisibility(GONE);
        container.postInvalidate();
        setBackground(null);
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(context, ImageViewerActivity.class);
        ArrayList<String> uris = new ArrayList<>();
        int ind = 0;
        for (int j = 0; j < container.getChildCount(); j++) {
            View v1 = container.getChildAt(j);
            if (v1 instanceof PortfolioImageView) {
                PortfolioImageView view = (PortfolioImageView) v1;
                if (view.equals(v)) {
                    // The position is one lower than the child index because of the add button at
                    // child 0; if the tapped view is not found, the position stays 0.
                    ind = j - 1;
                }
                // Each photo's full uri is collected in container order; getFullPictureUri falls
                // back to the preview uri.
                uris.add(view.getFullPictureUri());
            }
        }
        // ImageViewerActivity receives the start index and the uri list as the extras "position"
        // and "uri".
        i.putExtra("position", ind);
        i.putExtra("uri", uris);
        context.startActivity(i);
    }

    public void setEmptyBackgroundResource(int resourceId) {
        // setPicturesList, onRemove and addPhotoView later overwrite this background with null or
        // the placeholder.
        setBackground(getResources().getDrawable(resourceId));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    public interface OnAddPortfolioListener {
    }

    public interface OnRemoveFromPortfolioListener {
    }
}
