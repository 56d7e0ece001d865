/*
 * Shows a horizontal strip of portfolio photos in a RecyclerView, backed by the photos list. Every
 * add, replace and remove edits that list first and then sends the matching adapter notifications.
 * Positions 0 to 4 are photo cells; once there are more than five photos, position 5 becomes a
 * "more" cell with the hidden count, so the adapter never reports more than six items. New photos
 * go in at the front, and updateEmptyState swaps the add layout for the empty view whenever the
 * list is empty. Removing a photo also goes to the remove listener, which must be a
 * PortfolioPresenter: it either drops a pending entry or deletes the photo through
 * SalonRepository.
 */
package ru.eldenex.screens.profile.view.portfolio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.api.callbacks.SalonRepository;
import app.dashboard.hints.ClickRouter;
import app.dispatch2.SortComparator;
import fonts.AppTypefaces;
import app.dashboard.listeners.DashboardClickListener;
import profile.ui.PhotoDeleteCallback;
import profile.ui.PortfolioPresenter;
import ru.dalvetix.R;
import ru.dalvetix.model.Photo;
import app.vaccination.UiActionRunnable;
import app.util2.AppUtils;

public class DBPortfolioNew extends FrameLayout
    implements PortfolioImageView.OnRemoveListener {
    public static final int ZERO = 0;
    public static final int DEFAULT_STATE = 0;
    public interface OnAddPortfolioListener {
    }
    public interface OnRemoveFromPortfolioListener {
    }
    public interface OnGalleryShowListener {
    }
    public PhotoAdapter adapter;
    public RecyclerView recycler;
    public View addLayout;
    public View addButton;
    public View emptyView;
    public OnAddPortfolioListener addPortfolioListener;
    public OnRemoveFromPortfolioListener removeListener;
    public OnGalleryShowListener galleryShowListener;
    public DashboardClickListener clickListener = new DashboardClickListener(this, 0);
    public ArrayList<Photo> photos = new ArrayList<>();

    public DBPortfolioNew(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_db_portfolio_new, this, true);
        addLayout = findViewById(R.id.portfolio_add_layout);
        addButton = findViewById(R.id.portfolio_add_button);
        emptyView = findViewById(R.id.portfolio_empty_view);

        recycler = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager uLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recycler.setLayoutManager(uLayoutManager);
        adapter = new PhotoAdapter();
        recycler.setAdapter(adapter);

        // One router instance serves both the add button and the empty view, so both react to a
        // tap the same way.
        View.OnClickListener adding = new ClickRouter(this, 16);
        addButton.setOnClickListener(adding);
        emptyView.setOnClickListener(adding);
    }

    public void setOnAddPortfolioListener(OnAddPortfolioListener addListener) {
        addPortfolioListener = addListener;
    }

    public void setOnRemoveFromPortfolioListener(
        OnRemoveFromPortfolioListener removeListener) {
        this.removeListener = removeListener;
    }

    public void setOnGalleryShowListener(OnGalleryShowListener listener) {
        galleryShowListener = listener;
    }

    @Override
    public void onRemove(PortfolioImageView portfolioImageView) {
        // The photo is found by matching its id against the tapped cell's picture id.
        Photo photo = AppUtils.firstOrNull(photos, shown -> shown.id == portfolioImageView.getPictureId());
        removePhoto(photo);
    }

    public void setPicturesList(List<Photo> photos) {
        // Sorts the caller's own list in place by SortComparator.byPhotoId, then copies its
        // elements, so later changes to that list do not reach the adapter.
        Collections.sort(photos, SortComparator.byPhotoId);
        this.photos.clear();
        this.photos.addAll(photos);
        updateEmptyState();
        adapter.notifyDataSetChanged();
    }

    public void replacePhoto(Photo replaced, Photo replacement) {
        // indexOf matches by equals; if the old photo is not in the list, nothing changes.
        int replacedIndex = photos.indexOf(replaced);
        if (replacedIndex >= ZERO) {
            photos.set(replacedIndex, replacement);
            adapter.notifyItemChanged(replacedIndex);
        }
    }

    public void addPhoto(Photo photo) {
        // New photos always go to position 0, so every older photo shifts one place right.
        photos.add(ZERO, photo);
        // Growing from five to six photos: the old fifth photo is pushed to index 5, where it is
        // hidden behind the newly added "more" cell.
        if (photos.size() == 6) {
            adapter.notifyItemRemoved(4);
            adapter.notifyItemInserted(5);
        } else if (showToggle()) {
            adapter.notifyItemRemoved(4);
            adapter.notifyItemChanged(5);
        }
        adapter.notifyItemInserted(ZERO);
        // The former first photo, now at 1, is rebound so onBindViewHolder clears the 100 dp left
        // margin that only the first photo gets.
        if (photos.size() > 1) {
            adapter.notifyItemChanged(1);
        }

        postDelayed(new UiActionRunnable(this, 7), 50);
        updateEmptyState();
    }

    /**
     * Notifications mirror addPhoto. Going from 6 to 5 photos drops the "more" cell at 5. With five
     * or more photos left, position 4 is refilled from the hidden photos.
     */
    public void removePhoto(Photo photo) {
        // The index is read before removal because the notification below needs the old position.
        int ind = photos.indexOf(photo);

        photos.remove(photo);
        // Dropping from six to five photos means the "more" cell at 5 is no longer counted.
        if (photos.size() == 5) {
            adapter.notifyItemRemoved(5);
        }
        adapter.notifyItemRemoved(ind);
        // Example: with 7 photos and index 1 removed, 6 remain; cell 1 goes away and the photo
        // formerly at index 5 slides into cell 4.
        if (photos.size() >= 5) {
            adapter.notifyItemInserted(4);
        }
        // Cell 0 is rebound so whichever photo is now first gets the 100 dp left margin.
        if (!photos.isEmpty()) {
            adapter.notifyItemChanged(ZERO);
        }
        updateEmptyState();

        // Any listener that is not a PortfolioPresenter throws ClassCastException here, after the
        // list and adapter have already changed.
        PortfolioPresenter presenter = (PortfolioPresenter) removeListener;
        int id = photo.id;
        String photoUri = photo.photo;
        // Photos that were never uploaded are only dropped from the pending list
        if (id <= 0) {
            // Pending entries are matched by photo uri, and only the first match is removed; if
            // none matches, nothing else happens.
            for (int i = 0; i < presenter.photos.size(); i++) {
                if (presenter.photos.get(i).photo.equals(photoUri)) {
                    presenter.photos.remove(i);
                    return;
                }
            }
            return;
        }
        // Photos with a positive id are deleted through SalonRepository, and PhotoDeleteCallback
        // receives the presenter and the id.
        SalonRepository.getInstance().deleteGalleryPhoto(id, new PhotoDeleteCallback(presenter, id));
    }

    public final class MoreViewHolder extends RecyclerView.ViewHolder {
        public final DBPortfolioNew outer = DBPortfolioNew.this;
        public TextView count;

        public MoreViewHolder(View itemView) {
            super(itemView);

            count = (TextView) itemView.findViewById(R.id.count);
            AppTypefaces.setTypeface(AppTypefaces.regular, count);

            itemView.setOnClickListener(new ClickRouter(this, 17));
        }


    }

    public final class PhotoViewHolder extends RecyclerView.ViewHolder {
        public PortfolioImageView imageView;

        public PhotoViewHolder(PortfolioImageView itemView) {
            super(itemView);
            this.imageView = itemView;
            // Each photo cell reports removals to this view's onRemove.
            imageView.setOnRemoveListener(DBPortfolioNew.this);
            this.imageView.setOnClickListener(clickListener);
        }
    }

    /**
     * True once the photos outgrow the five photo cells, which makes the adapter add the "more"
     * cell.
     */
    private boolean showToggle() {
        return photos.size() > 5;
    }

    /**
     * Position 5 and beyond is the "more" cell; getItemCount caps the count at 6, so only position
     * 5 reaches it.
     */
    private boolean isLast(int ind) {
        return ind >= 5;
    }


    public final class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // Type 2 is the "more" cell and type 1 a photo cell.
            return isLast(position) ? 2 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            switch (viewType) {
                case 2:
                    View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_db_more, parent, false);
                    return new MoreViewHolder(v);
                default:
                    PortfolioImageView imageView = new PortfolioImageView(getContext());
                    // These RecyclerView.LayoutParams replace the LinearLayout params set by the
                    // PortfolioImageView constructor; onBindViewHolder casts to this type to set
                    // margins.
                    imageView.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.WRAP_CONTENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT));
                    return new PhotoViewHolder(imageView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type == 2) {
                MoreViewHolder mvh = (MoreViewHolder) holder;
                // Counts the photos beyond the five shown, e.g. 8 photos give 3.
                int restPhotos = photos.size() - 5;
                mvh.count.setText(mvh.count.getContext().getString(R.string.dash_rating_more,
                    Integer.toString(restPhotos)));
            } else {
                PhotoViewHolder pvh = (PhotoViewHolder) holder;
                Photo photo = photos.get(position);
                pvh.imageView
                    .bind(photo.getMedium(), photo.photo, photo.id);
                // Holders are recycled, so the loaded flag is cleared; otherwise loadImage would
                // skip fetching the newly bound uri.
                pvh.imageView.loaded = false;
                pvh.imageView.loadImage();
                // Margins are set in both branches because a recycled holder may still carry the
                // 100 dp margin from an earlier first-photo binding.
                if (photos.get(0).equals(photo)) {
                    RecyclerView.LayoutParams childLayoutParams = (RecyclerView.LayoutParams) pvh.imageView
                        .getLayoutParams();
                    childLayoutParams
                        .setMargins(AppUtils.dpToPxMargin(100f, getContext()), ZERO, ZERO, ZERO);
                } else {
                    RecyclerView.LayoutParams childLayoutParams = (RecyclerView.LayoutParams) pvh.imageView
                        .getLayoutParams();
                    childLayoutParams
                        .setMargins(ZERO, ZERO, ZERO, ZERO);
                }

            }
        }

        @Override
        public int getItemCount() {
            // For example, 3 photos give 3 items and 9 photos give 6.
            return showToggle() ? 6 : photos.size();
        }
    }

    /**
     * Called after each list change; with no photos, the empty view takes the add layout's place.
     */
    public void updateEmptyState() {
        if (photos.isEmpty()) {
            addLayout.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
        } else {
            addLayout.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
        }
    }
}
