/*
 * A horizontal strip of portfolio photos held in a LinearLayout inside a scrolling gallery host,
 * with an add button and an empty placeholder. Each photo becomes a PortfolioImageView, and this
 * view is its click listener and, in most modes, its remove listener, so removals and taps come
 * back here. Removed ids collect in deletedIds, and getIds and getNewUris read back what remains.
 * The mode set through setType is read when each child is created, so set it before adding
 * pictures. The add button, empty view and placeholder background are toggled when the child count
 * reaches or leaves zero.
 */
package ru.dalvetix.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.model.Photo;
import ru.dalvetix.screens.ImageViewerActivity;

public class PortfolioView extends RelativeLayout implements PortfolioImageView.OnRemoveListener, View.OnClickListener {
    public interface RemoveFromPortfolioListener {
        void onPictureRemoved(int id, String uri);
    }
    
    public interface AddPortfolioListener {
        void onAddPortfolio();
    }
    
    public LinearLayout container;
    /**
     * Ids of pictures removed since the last setPicturesList, which clears it; getDeletedIds
     * returns this same list object.
     */
    public ArrayList<Integer> deletedIds = new ArrayList<Integer>();
    public HorizontalScrollGalleryHost galleryHost;
    
    public TransparentImageButton addButton;
    public TextView emptyView;
    
    public RemoveFromPortfolioListener removeListener;
    
    public AddPortfolioListener addListener;
    
    public Context context;
    
    /**
     * The drawable used as this view's background whenever the strip has no pictures.
     */
    public int emptyBackground = R.drawable.bg_add_photo_placeholder;
    
    /**
     * Read only when children are created: 2 hides a new picture's remove button in
     * addPictureView, 4 does so in setPicturesList, and 3 attaches no remove listener and does not
     * show the add button.
     */
    public int mode;
    
    /**
     * Loads the image at once, unlike setPicturesList. An index outside 0..childCount goes to the
     * front: with 3 children, index 3 appends at the end, while -1 or 4 inserts at position 0.
     */
    public final void addPictureView(Photo p, int index) {
        PortfolioImageView view = new PortfolioImageView(context);
        view.setPicture(p.getMedium(), p.photo, p.id);
        view.loadImage();
        if (mode == 2) {
            view.hideRemoveButton();
        } else if (mode != 3) {
            view.setOnRemoveListener(this);
        }
        view.setOnClickListener(this);
        if (index >= 0 && index <= container.getChildCount()) {
            container.addView(view, index);
        } else {
            container.addView(view, 0);
        }

        if (mode != 3) {
            addButton.setVisibility(View.VISIBLE);
        }
        // Any added picture ends the empty state, so the placeholder text and background are
        // removed.
        emptyView.setVisibility(View.GONE);
        container.postInvalidate();
        this.setBackground(null);
    }
    
    /**
     * Matches on both id and medium URI, so pictures that share an id are told apart by URI; only
     * the first match is removed. Temporary ids are not recorded as deleted.
     */
    public final void removePicture(Photo p) {
        for (int i = 0; i < container.getChildCount(); i++) {
            PortfolioImageView view = (PortfolioImageView)container.getChildAt(i);
            if (view.getPictureId() == p.id &&
                    view.getPictureUri().equals(p.getMedium())) {
                container.removeViewAt(i);
                container.postInvalidate();
                if (p.id != Photo.TEMPORARY_ID) {
                    deletedIds.add(p.id);
                }
                
                // The last picture is gone: hide the add button and show the empty view on the
                // placeholder background.
                if (container.getChildCount() == 0) {
                    addButton.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    setBackground(getResources().getDrawable(emptyBackground));
                }
                
                return;
            }
        }
    }
    
    /**
     * Swaps the picture in place. After the removal, i is still within 0..childCount, so the new
     * view takes the old index and the order is kept. The old id is not added to deletedIds.
     */
    public final void replacePicture(Photo oldPhoto, Photo newPhoto) {
        for (int i = 0; i < container.getChildCount(); i++) {
            PortfolioImageView view = (PortfolioImageView)container.getChildAt(i);
            if (view.getPictureId() == oldPhoto.id &&
                    view.getPictureUri().equals(oldPhoto.getMedium())) {
                container.removeViewAt(i);
                addPictureView(newPhoto, i);
                return;
            }
        }
    }
    
    /**
     * Inflates view_portfolio into this layout and wires the scroll host, add button and empty
     * view to listener objects that receive this view.
     */
    public PortfolioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_portfolio, this, true);

        container = (LinearLayout)view.findViewById(R.id.portfolio_container);
        galleryHost = (HorizontalScrollGalleryHost)view.findViewById(R.id.scrollView);
        galleryHost.setListener(new PortfolioScrollListener(this));
        addButton = (TransparentImageButton)view.findViewById(R.id.portfolio_add_button);
        addButton.setOnClickListener(new PortfolioActionClickListener(this));
        emptyView = (TextView)view.findViewById(R.id.portfolio_empty_view);
        emptyView.setOnClickListener(new PortfolioSecondActionClickListener(this));
    }
    
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    
    public ArrayList<Integer> getDeletedIds() {
        return deletedIds;
    }
    
    /**
     * Ids in child order. That order is the reverse of the list given to setPicturesList, and
     * later additions at index 0 come first.
     */
    public ArrayList<Integer> getIds() {
        ArrayList<Integer> ids = new ArrayList<Integer>(container.getChildCount());
        for (int i = 0; i < container.getChildCount(); i++) {
            PortfolioImageView v = (PortfolioImageView)container.getChildAt(i);
            ids.add(v.getPictureId());
        }
        
        return ids;
    }
    
    /**
     * Collects the URIs only of children whose id is 0.
     */
    public ArrayList<String> getNewUris() {
        ArrayList<String> uris = new ArrayList<String>();
        for (int i = 0; i < container.getChildCount(); i++) {
            PortfolioImageView view = (PortfolioImageView)container.getChildAt(i);
            if (view.getPictureId() == 0) {
                uris.add(view.getPictureUri());
            }
        }
        
        return uris;
    }
    
    public int getPicturesCount() {
        return container.getChildCount();
    }
    
    /**
     * Replaces every child and clears deletedIds. Each photo is inserted at index 0, so the
     * on-screen order is reversed: [A, B, C] ends up as C, B, A. Images are not loaded here but by
     * the delayed task below.
     */
    public void setPicturesList(List<Photo> photos) {
        deletedIds.clear();
        container.removeAllViews();
        for (Photo photo : photos) {
            int id = photo.id;
            String uri = photo.getMedium();
            PortfolioImageView view = new PortfolioImageView(context);
            view.setPicture(uri, photo.photo, id);
            if (mode == 4) {
                view.hideRemoveButton();
            } else if (mode != 3) {
                view.setOnRemoveListener(this);
            }
            view.setOnClickListener(this);
            container.addView(view, 0);
        }
        
        // Outside mode 3, the empty state follows the child count; mode 3 hides both the add
        // button and the empty view.
        if (mode != 3) {
            if (container.getChildCount() == 0) {
                addButton.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                setBackground(getResources().getDrawable(emptyBackground));
            } else {
                addButton.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                setBackground(null);
            }
        } else {
            addButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            setBackground(null);
        }
        
        // After 200 ms, each child is treated as portfolio_height wide to find where loading
        // starts: a scrollX of 300 with a step of 100 gives indices 3 through 7, capped at the
        // child count.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                final float step = getResources().getDimension(R.dimen.portfolio_height);
                int offset = (int)(galleryHost.getScrollX() / step);
                // Load images of the visible items and a few after them
                for (int i = offset; i < Math.min(container.getChildCount(), galleryHost.getScrollX() / step + 5); i++) {
                    ((PortfolioImageView)container.getChildAt(i)).loadImage();
                }
            }
        }, 200);
    }
    
    /**
     * Called from a child's remove button. The listener gets the id and URI first, then the id is
     * recorded in deletedIds whatever its value, and the child is removed.
     */
    @Override
    public final void onRemove(PortfolioImageView view) {
        if (removeListener != null) {
            int position;
            for (position = 0; position < container.getChildCount() && !container.getChildAt(position).equals(view); position++);
            removeListener.onPictureRemoved(view.getPictureId(), view.getPictureUri());
        }
        deletedIds.add(view.getPictureId());
        container.removeView(view);
        
        if (container.getChildCount() == 0) {
            addButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            setBackground(getResources().getDrawable(emptyBackground));
        }
    }
    
    public void setOnRemoveFromPortfolioListener(RemoveFromPortfolioListener listener) {
        removeListener = listener;
    }
    
    /**
     * While a picked photo is still being added, the add button and the empty view take no taps.
     */
    public void setAddingPhoto(boolean adding) {
        addButton.setEnabled(!adding);
        emptyView.setEnabled(!adding);
    }

    public void setOnAddPortfolioListener(AddPortfolioListener listener) {
        addListener = listener;
    }
    
    /**
     * Applies the background at once, even while pictures are shown; later empty states reuse it.
     */
    public void setEmptyBackgroundResource(int res) {
        emptyBackground = res;
        setBackground(getResources().getDrawable(res));
    }
    
    /**
     * Only mode 3 changes visibility here; the other effects of the mode apply to children created
     * afterwards.
     */
    public void setType(int mode) {
        this.mode = mode;
        if (mode == 3) {
            addButton.setVisibility(View.GONE);
        }
    }

    /**
     * Opens ImageViewerActivity with the full-size URIs of all children in display order and the
     * index of the tapped child; if the view is not found, the index stays 0.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        ArrayList uris = new ArrayList<>();
        int position = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            PortfolioImageView portfolioImageView = (PortfolioImageView)container.getChildAt(i);
            if (portfolioImageView.equals(view)) {
                position = i;
            }
            uris.add(portfolioImageView.getFullPictureUri());
        }
        
        intent.putExtra("position", position);
        intent.putExtra("uri", uris);
        context.startActivity(intent);
    }
}
