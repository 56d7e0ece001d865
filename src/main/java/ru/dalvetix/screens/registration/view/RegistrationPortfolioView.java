/*
 * A horizontal gallery of PortfolioImageView children kept in a LinearLayout inside a
 * HorizontalScrollGalleryHost. setPicturesList rebuilds the whole row, addPicture inserts one
 * picture and onRemove takes one out. After each change, the add button, the empty placeholder and
 * the background are switched to match whether the row is empty. A picture id above zero marks a
 * stored picture, and zero marks a local one not yet uploaded. Clicking any picture opens
 * ImageViewerActivity with every full-size URI and the clicked position.
 */
package ru.dalvetix.screens.registration.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.api.callbacks.SalonRepository;

import registration.service.edit.ServiceResultCallback;

import registration4.PortfolioScrollListener;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.model.Photo;
import ru.dalvetix.screens.ImageViewerActivity;
import ru.dalvetix.view.HorizontalScrollGalleryHost;
import ru.dalvetix.view.PortfolioImageView;
import ru.dalvetix.view.TransparentImageButton;

public class RegistrationPortfolioView extends RelativeLayout implements PortfolioImageView.OnRemoveListener, View.OnClickListener {
    public PortfolioAddListener addListener;
    public TransparentImageButton addButton;
    public Context context;
    public LinearLayout container;
    /**
     * Ids of pictures removed since the last setPicturesList; new pictures add 0 here.
     */
    public ArrayList<Integer> deletedIds;
    public View emptyView;
    public PortfolioRemoveListener removeListener;
    public HorizontalScrollGalleryHost scrollGallery;
    /**
     * Selects remove-button and add-button behaviour; the constructor sets 2.
     */
    public int type;

    public interface PortfolioAddListener {
        void onAddPortfolio();
    }

    public interface PortfolioRemoveListener {
        void onRemoveFromPortfolio(Photo photo, int position);
    }

    @Override
    public final void onRemove(PortfolioImageView view) {
        if (this.removeListener != null) {
            int index = 0;
            // The index is found before the view is detached, so the listener receives the
            // position the picture occupied.
            while (index < this.container.getChildCount() && !this.container.getChildAt(index).equals(view)) {
                index++;
            }
            int pictureId = view.getPictureId();
            // Uploaded pictures are deleted on the server; the listener drops new ones from its
            // pending list.
            if (pictureId > 0) {
                SalonRepository.getInstance().deleteGalleryPhoto(pictureId, new ServiceResultCallback(pictureId));
            }
            Photo photo = new Photo();
            photo.id = pictureId;
            photo.photo = view.getFullPictureUri();
            this.removeListener.onRemoveFromPortfolio(photo, index);
        }
        // Recorded whether or not a remove listener is set.
        this.deletedIds.add(Integer.valueOf(view.getPictureId()));
        this.container.removeView(view);
        // Removing the last picture switches to the empty placeholder.
        if (this.container.getChildCount() == 0) {
            this.addButton.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
            setBackground(getResources().getDrawable(R.drawable.bg_add_photo_placeholder));
        }
    }

    public ArrayList<Integer> getDeletedIds() {
        return this.deletedIds;
    }

    public ArrayList<Integer> getIds() {
        // Ids are returned in display order, including 0 for pictures not yet uploaded.
        ArrayList<Integer> ids = new ArrayList<>(this.container.getChildCount());
        for (int i = 0; i < this.container.getChildCount(); i++) {
            Integer foo = Integer.valueOf(((PortfolioImageView) this.container.getChildAt(i)).getPictureId());
            boolean add = ids.add(foo);
        }
        return ids;
    }

    public ArrayList<String> getNewUris() {
        ArrayList<String> picturePathList = new ArrayList<>();
        for (int i = 0; i < this.container.getChildCount(); i++) {
            PortfolioImageView imageView = (PortfolioImageView) this.container.getChildAt(i);
            // Only pictures with id 0 are collected, using their regular URI, not the full one.
            if (imageView.getPictureId() == 0) {
                boolean add = picturePathList.add(imageView.getPictureUri());
            }
        }
        return picturePathList;
    }

    public int getPicturesCount() {
        return this.container.getChildCount();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.context, ImageViewerActivity.class);
        ArrayList<String> pictures = new ArrayList<>();
        int selectedPos = 0;
        for (int i = 0; i < this.container.getChildCount(); i++) {
            PortfolioImageView imageView = (PortfolioImageView) this.container.getChildAt(i);
            // If v is not in the row, position 0 is sent.
            if (imageView.equals(v)) {
                selectedPos = i;
            }
            pictures.add(imageView.getFullPictureUri());
        }
        intent.putExtra("position", selectedPos);
        intent.putExtra("uri", pictures);
        this.context.startActivity(intent);
    }

    public final void addPicture(Photo picture, int position) {
        PortfolioImageView imageView = new PortfolioImageView(this.context);
        imageView.setPicture(picture.getMedium(), picture.photo, picture.id);
        imageView.loadImage();
        // In addPicture, type 2 hides the remove button, type 3 attaches no remove listener and
        // any other type allows removal.
        if (this.type != 2) {
            if (this.type != 3) {
                imageView.setOnRemoveListener(this);
            }
        } else {
            imageView.hideRemoveButton();
        }
        imageView.setOnClickListener(this);
        // An out-of-range position, such as -1, inserts at the front.
        if (position >= 0 && position <= this.container.getChildCount()) {
            this.container.addView(imageView, position);
        } else {
            this.container.addView(imageView, 0);
        }
        // Type 3 never shows the add button.
        if (this.type != 3) {
            this.addButton.setVisibility(View.VISIBLE);
        }
        this.emptyView.setVisibility(View.GONE);
        // The image is loaded at once above; postInvalidate requests a redraw, and the call may
        // come from any thread.
        this.container.postInvalidate();
        setBackground(null);
    }

    public void setPicturesList(List<Photo> pictureList) {
        this.deletedIds.clear();
        this.container.removeAllViews();
        // Each view is inserted at index 0, so the list is shown reversed: [A, B, C] displays C,
        // B, A. Images are not loaded here; the delayed pass below loads them.
        for (Photo photo : pictureList) {
            int id = photo.id;
            String medium = photo.getMedium();
            PortfolioImageView imageView = new PortfolioImageView(this.context);
            imageView.setPicture(medium, photo.photo, id);
            // Here it is type 4, not 2, that hides the remove button.
            if (this.type != 4) {
                if (this.type != 3) {
                    imageView.setOnRemoveListener(this);
                }
            } else {
                imageView.hideRemoveButton();
            }
            imageView.setOnClickListener(this);
            this.container.addView(imageView, 0);
        }
        // Type 3 hides both the add button and the placeholder, even when there are no pictures.
        if (this.type != 3) {
            if (this.container.getChildCount() == 0) {
                this.addButton.setVisibility(View.GONE);
                this.emptyView.setVisibility(View.VISIBLE);
                setBackground(getResources().getDrawable(R.drawable.bg_add_photo_placeholder));
            } else {
                this.addButton.setVisibility(View.VISIBLE);
                this.emptyView.setVisibility(View.GONE);
                setBackground(null);
            }
        } else {
            this.addButton.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.GONE);
            setBackground(null);
        }
        // The 200 ms delay lets the new children lay out first. The loop starts at scrollX /
        // itemWidth and stops before min(count, start + 5), using the portfolio_height dimension
        // as the item width. With scrollX 450 and a width of 100 px it loads indices 4 through 9.
        postDelayed(new Runnable() {
            @Override
            public final void run() {
                // Load the images currently scrolled into view plus a few ahead
                float portfolioItemWidth = RegistrationPortfolioView.this.getResources().getDimension(R.dimen.portfolio_height);
                for (int i = (int) (RegistrationPortfolioView.this.scrollGallery.getScrollX() / portfolioItemWidth);
                        i < Math.min(RegistrationPortfolioView.this.container.getChildCount(),
                        (RegistrationPortfolioView.this.scrollGallery.getScrollX() / portfolioItemWidth) + 5.0f); i++) {
                    ((PortfolioImageView) RegistrationPortfolioView.this.container.getChildAt(i)).loadImage();
                }
            }
        }, 200L);
    }

    public void setOnAddPortfolioListener(PortfolioAddListener listener) {
        this.addListener = listener;
    }

    public void setOnRemoveFromPortfolioListener(PortfolioRemoveListener listener) {
        this.removeListener = listener;
    }

    /**
     * Type 3 hides the add button at once; other types do not show it again here.
     */
    public void setType(int type) {
        this.type = type;
        if (type == 3) {
            this.addButton.setVisibility(View.GONE);
        }
    }

    public RegistrationPortfolioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.type = 2;
        this.deletedIds = new ArrayList<>();
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        View view = inflater.inflate(R.layout.view_portfolio_registration, this, true);
        this.container = (LinearLayout) view.findViewById(R.id.portfolio_container);
        this.scrollGallery = (HorizontalScrollGalleryHost) view.findViewById(R.id.scrollView);
        // Scroll, add-button and empty-view events are handled by helper listener classes that
        // receive this view.
        this.scrollGallery.setListener(new PortfolioScrollListener(this));
        this.addButton = (TransparentImageButton) view.findViewById(R.id.portfolio_add_button);
        this.addButton.setOnClickListener(new PortfolioClickListener(this));
        this.emptyView = view.findViewById(R.id.portfolio_empty_view);
        this.emptyView.setOnClickListener(new PortfolioActionListener(this));
    }
}
