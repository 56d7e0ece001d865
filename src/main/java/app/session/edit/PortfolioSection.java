/*
 * Runs the session photo gallery on the edit screen. attach styles the PortfolioView and its empty
 * placeholder. onEventReady loads the event's stored photos and installs the add and remove
 * listeners. Adding a photo goes through the image picker (request 8249) and then the cropper,
 * whose callback appends the cropped photo to the draft with a temporary id and shows it at once.
 * saveChanges reports whether the draft holds any photo.
 */
package app.session.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import fonts.AppTypefaces;

import app.calendar2.ImageCropper;
import app.data.SalonQueries;
import app.event.EventActivity;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Photo;
import ru.dalvetix.view.PortfolioView;

public final class PortfolioSection extends SessionEditSection {

    public PortfolioView portfolio;
    public Event event;
    public TextView emptyView;

    @Override
    public final void attach(EventActivity activity, View rootView) {
        this.rootView = rootView;
        this.activity = activity;
        //Portfolio
        portfolio = (PortfolioView) findView(R.id.session_portfolio);
        // Type 3 applies until onEventReady switches the view to type 2.
        portfolio.setType(3);
        portfolio.emptyView.setText(R.string.portfolio_empty_for_session);
        portfolio.setEmptyBackgroundResource(R.drawable.bg_add_photo_placeholder_session);
        emptyView = portfolio.findViewById(R.id.portfolio_empty_view);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_nc_photos, 0, 0);
        emptyView.setTextColor(-2565928);
        emptyView.setTextSize(10.0F);
        emptyView.setTypeface(AppTypefaces.regular);
        TextView galleryTitle = (TextView) findView(R.id.gallery_title);
        Typeface typefaceMedium = AppTypefaces.gilroyMedium;
        AppTypefaces.apply(typefaceMedium, galleryTitle);
    }

    @Override
    public final boolean saveChanges(Event session) {
        // Returns true only when the draft has at least one photo.
        return !getSession().photos.isEmpty();
    }

    @Override
    public void onEventReady(Event session) {
        super.onEventReady(session);

        event = session;
        // Stored photos are queried only when the event lists images. Otherwise the empty
        // placeholder is shown instead.
        if (session.images != null && !session.images.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            ArrayList<Photo> photos = (ArrayList<Photo>) SalonQueries.getPhotosForEvent(session);
            portfolio.setPicturesList(photos);
            portfolio.addButton.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        portfolio.setType(2);
        portfolio.setOnAddPortfolioListener(new PortfolioAddListener(this));
        portfolio.setOnRemoveFromPortfolioListener(new PortfolioRemoveListener(this));
    }

    @Override
    public void onEventUpdated(Event event) {

    }

    @Override
    public final void onActivityResult(int request, int result, Intent data) {
        // Runs for every result before the RESULT_OK check, so the cropper sees its own results as
        // well as the picker's.
        ImageCropper.extractCroppedUri(request, result, data);
        if (result != Activity.RESULT_OK) {
            return;
        }

        if (request == 8249) {
            if (data == null || data.getData() == null) {
                return;
            }
            Uri photoUri = data.getData();
            if (photoUri == null) {
                Toast.makeText(activity, R.string.choose_image_error, Toast.LENGTH_LONG).show();
                return;
            }

            // The crop runs as a separate activity. The callback below is stored in a field on
            // ImageCropper and replaces any earlier one, so only the latest pick is added.
            ImageCropper.startCropFromActivity(activity, photoUri);
            // The cropped photo joins the draft with a temporary id and is shown at once.
            ImageCropper.callback = output -> {
                Photo photo = new Photo();
                // Without a loaded event, the photo keeps its default event_id.
                if (event != null) {
                    photo.event_id = event.id;
                }
                photo.setPhoto(output.toString());
                photo.id = Photo.TEMPORARY_ID;
                getSession().photos.add(photo);
                portfolio.addPictureView(photo, -1);
                emptyView.setVisibility(View.GONE);
                portfolio.addButton.setVisibility(View.VISIBLE);
            };
        }
    }
}
