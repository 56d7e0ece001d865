/*
 * Shows and edits the photo gallery of a session. attach must run first to bind the views.
 * updatePortfolio runs from onEventReady and onEventUpdated, fills the gallery from the database,
 * and allows adding and removing photos only for active events that are not done. A picked image
 * goes through the cropper, and the cropped uri becomes a temporary Photo that is appended to the
 * photos list and shown at once. saveChanges then maps that list into event.images.
 */
package app.sessioncard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Delete;

import java.util.ArrayList;

import fonts.AppTypefaces;
import app.util2.AppUtils;
import app.calendar2.ImageCropper;
import app.ui.ContactsMapperArgs;
import app.data.SalonQueries;
import app.event.EventActivity;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Photo;
import ru.dalvetix.view.PortfolioView;

public final class PortfolioSection extends SessionSection {

    /**
     * onActivityResult ignores any request code other than this one.
     */
    private static final int REQ_CODE_CHOOSE_IMAGE = 8249;

    public PortfolioView portfolioView;
    public TextView emptyView;
    public TextView galleryTitle;

    public Event event;
    public ArrayList<Photo> photos = new ArrayList<>();

    @Override
    public void attach(EventActivity activity, View rootView) {
        this.rootView = rootView;
        this.activity = activity;
        portfolioView = (PortfolioView) findView(R.id.session_portfolio);
        // Type 3 is also the read-only type used by updatePortfolio; type 2 is set only for
        // editable events.
        portfolioView.setType(3);
        portfolioView.emptyView.setText(R.string.portfolio_empty_for_session);
        portfolioView.setEmptyBackgroundResource(R.drawable.bg_add_photo_placeholder_session);
        emptyView = portfolioView.findViewById(R.id.portfolio_empty_view);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_nc_photos, 0, 0);
        emptyView.setTextColor(0xffd8d8d8);
        emptyView.setTextSize(10);
        emptyView.setTypeface(AppTypefaces.regular);
        galleryTitle = (TextView) findView(R.id.gallery_title);
        AppTypefaces.setTypeface(AppTypefaces.gilroyBold, galleryTitle);
    }

    public void updatePortfolio(Event event) {
        this.event = event;
        // update visibility
        portfolioView.setVisibility(View.VISIBLE);
        galleryTitle.setVisibility(View.VISIBLE);
        // update state of Add button
        if (event.images == null || event.images.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            // This local list shadows the photos field, so database photos are shown but never
            // added to the list that saveChanges copies.
            ArrayList<Photo> photos = (ArrayList<Photo>) SalonQueries.getPhotosForEvent(event);
            portfolioView.setPicturesList(photos);
            portfolioView.addButton.setVisibility(View.VISIBLE);
        }
        // Editing is allowed only when the event is not done and isActive holds; otherwise the
        // read-only branch runs.
        if (event.state != Event.EventState.done && event.isActive()) {
            portfolioView.setType(2);
            portfolioView.setOnAddPortfolioListener(
                    new PortfolioView.AddPortfolioListener() {
                        @Override
                        public void onAddPortfolio() {
                            AppUtils.pickImage(activity, REQ_CODE_CHOOSE_IMAGE);
                        }
                    });
            // set listener for removing photos
            portfolioView.setOnRemoveFromPortfolioListener(new PortfolioView.RemoveFromPortfolioListener() {
                @Override
                public void onPictureRemoved(int id, String picture) {
                    // Pictures with a positive id are ignored. Only an entry with id zero or
                    // below, matched by its picture string, is removed, and only the first match.
                    if (id > 0) {
                        return;
                    }
                    for (int i = 0; i < photos.size(); i++) {
                        if (photos.get(i).photo.equals(picture)) {
                            photos.remove(i);
                            // delete from database
                            new Delete().from(Photo.class)
                                    .where("PhotoId=?", id)
                                    .execute();
                            break;
                        }
                    }
                }
            });
        } else {
            portfolioView.setType(3);
            // In read-only mode, the gallery and its title are hidden when there are no pictures.
            portfolioView.setVisibility(portfolioView.getPicturesCount() > 0 ? View.VISIBLE : View.GONE);
            galleryTitle.setVisibility(portfolioView.getPicturesCount() > 0 ? View.VISIBLE
                    : View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The cropper receives every activity result, before this section filters by request code.
        ImageCropper.extractCroppedUri(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || requestCode != REQ_CODE_CHOOSE_IMAGE
                || data == null || data.getData() == null) {
            return;
        }
        Uri selectedUri = data.getData();
        if (selectedUri == null) {
            Toast.makeText(activity, R.string.choose_image_error, Toast.LENGTH_LONG).show();
            return;
        }
        ImageCropper.startCropFromActivity(activity, selectedUri);
        // The callback is a static field, so each pick overwrites it and only the latest
        // assignment receives the cropped uri.
        ImageCropper.callback = uri -> {
            // The cropped photo is kept as unsaved (temporary id) and shown at once.
            Photo photo = new Photo();
            if (event != null) {
                photo.event_id = event.id;
            }
            photo.setPhoto(uri.toString());
            // The temporary id marks the photo as unsaved and separates it from stored photos.
            photo.id = Photo.TEMPORARY_ID;
            photos.add(photo);
            portfolioView.addPictureView(photo, -1);
            emptyView.setVisibility(View.GONE);
        };
    }

    @Override
    public boolean saveChanges(Event event) {
        boolean photosAdded = false;
        if (!photos.isEmpty()) {
            // Each photo is mapped and appended to any existing images. The list is not cleared,
            // so calling this twice appends the same photos twice.
            ArrayList photosListAdd = AppUtils.map(photos, ContactsMapperArgs.instance23);
            if (event.images == null) {
                event.images = new ArrayList<>();
            }
            event.images.addAll(photosListAdd);
            photosAdded = true;
        }
        // Returns true only when at least one locally added photo was copied into the event.
        return photosAdded;
    }

    @Override
    public void onEventReady(Event event) {
        // The base handling runs before the gallery is rebuilt.
        super.onEventReady(event);
        updatePortfolio(event);
    }

    @Override
    public void onEventUpdated(Event event) {
        updatePortfolio(event);
    }
}
