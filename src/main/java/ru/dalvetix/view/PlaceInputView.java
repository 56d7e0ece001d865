/*
 * A text field that shows a place name and opens PlaceChooserActivity on tap to pick another. It
 * keeps two places: a preset one from setPlace and one the user picked through setPlaceSelected.
 * The picked one wins in getPlace, hasPlace and the shown text. A click first runs the optional
 * delegate and then, only while ConnectionManager reports being online, starts the chooser for a
 * fragment result or for an activity result.
 */
package ru.dalvetix.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.connection.ConnectionManager;

import ru.dalvetix.model.Place;
import ru.dalvetix.screens.PlaceChooserActivity;

public class PlaceInputView extends TextView implements View.OnClickListener {

    public Place place;
    public Place selectedPlace;

    public View.OnClickListener clickDelegate;
    public Fragment fragment;
    public PlaceSelectionListener listener;
    public boolean showPreset = false;

    public final boolean hasPlace() {
        return selectedPlace != null || place != null;
    }

    public Place getPlace() {
        return selectedPlace != null ? selectedPlace : place;
    }

    public void setClickDelegate(View.OnClickListener clickDelegate) {
        this.clickDelegate = clickDelegate;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * The preset only changes the text while nothing has been picked; once selectedPlace is set,
     * the field keeps showing the picked name.
     */
    public void setPlace(Place place) {
        this.place = place;

        if (selectedPlace == null) {
            setText(place == null ? "" : place.getName());
        }
    }

    /**
     * Passing null clears the pick, so getPlace falls back to the preset, but the text is left
     * empty.
     */
    public void setPlaceSelected(Place place) {
        selectedPlace = place;
        setText(place == null ? "" : place.getName());
        if (listener != null) {
            listener.onPlaceSelected();
        }
    }

    public void setShowPreset(boolean showPreset) {
        this.showPreset = showPreset;
    }

    public PlaceInputView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setTypeface(FontedTextView.getTypeface(getContext()));
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (clickDelegate != null) {
            clickDelegate.onClick(v);
        }
        // Offline taps do nothing beyond the delegate. The context is cast to Activity, so the
        // view must live in an activity.
        if (ConnectionManager.instance.isOnline()) {
            if (fragment != null) {
                PlaceChooserActivity.startForFragmentResult(
                        (Activity) getContext(),
                        fragment,
                        getPlace(),
                        showPreset,
                        1432
                );
            } else {
                PlaceChooserActivity.startForResult((Activity) getContext(), getPlace(), showPreset);
            }
        }
    }

    public interface PlaceSelectionListener {
        void onPlaceSelected();
    }
}
