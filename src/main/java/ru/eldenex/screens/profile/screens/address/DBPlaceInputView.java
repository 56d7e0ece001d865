/*
 * A read-only text field that opens a place chooser instead of taking typed input. It keeps two
 * places: place, a preset from the host, and selectedPlace, the user's pick. getPlace prefers the
 * pick. The host wires in a fragment, listener, click delegate and preset flag through setters
 * before the user taps. Both a tap and gaining focus go through onClick, which runs the delegate
 * and then opens PlaceChooserActivity only when ConnectionManager reports online.
 */
package ru.eldenex.screens.profile.screens.address;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;


import app.connection.ConnectionManager;

import ru.dalvetix.model.Master;
import ru.dalvetix.model.Place;
import ru.dalvetix.screens.PlaceChooserActivity;
import ru.dalvetix.view.FontedTextView;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;

import app.calendarsync.DispatchingAction;

public class DBPlaceInputView extends EditTextDrawableClickable implements View.OnClickListener
{
	public Fragment hostFragment;
	public PlaceSelectionListener listener;
	public Place selectedPlace;
	public View.OnClickListener clickDelegate;
	public Place place;
	public boolean showPreset = false;
	
	public DBPlaceInputView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.setTypeface(FontedTextView.getTypeface(this.getContext()));
		this.setOnClickListener(this);
		this.setDrawableClickListener(new DispatchingAction(this, 19));
		// A null key listener blocks typing, so the text changes only through setPlace and
		// setPlaceSelected.
		this.setKeyListener(null);
		// Focusing the field opens the chooser as a tap does.
		this.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				onClick(v);
			}
		});
	}
	
	@Override
	public void onClick(View v)
	{
		if (this.clickDelegate != null)
			this.clickDelegate.onClick(v);
		// Offline, only the delegate runs and no chooser opens. The getContext cast requires the
		// view to sit in an Activity context.
		if (ConnectionManager.instance.isOnline())
		{
			// With a host fragment the result goes to that fragment under request code 1432.
			// Otherwise the activity route is used.
			if (this.hostFragment != null)
				PlaceChooserActivity.startForFragmentResult((Activity)this.getContext(), this.hostFragment, this.getPlace(), this.showPreset, 1432);
			else
				PlaceChooserActivity.startForResult((Activity)this.getContext(), this.getPlace(), this.showPreset);
		}
	}
	
	public void setPlaceSelected(Place selected)
	{
		this.selectedPlace = selected;
		// Passing null clears both the text and the pick, so getPlace falls back to place.
		this.setText((selected == null) ? "" : selected.getName());
		if (this.listener != null)
		{
			this.listener.onPlaceSelected(selected);
		}
	}
	
	public Place getPlace()
	{
		if (this.selectedPlace != null)
			return this.selectedPlace;
		return this.place;
	}
	
	public void setClickDelegate(View.OnClickListener clickDelegate)
	{
		this.clickDelegate = clickDelegate;
	}
	
	public void setFragment(Fragment fragment)
	{
		this.hostFragment = fragment;
	}
	
	public void setListener(PlaceSelectionListener listener)
	{
		this.listener = listener;
	}
	
	public void setPlace(Place place)
	{
		// The text follows place only while nothing is selected, so a later setPlace never
		// overwrites the name of a picked place.
		this.place = place;
		if (this.selectedPlace == null)
			this.setText((place == null) ? "" : place.getName());
	}
	
	public void setShowPreset(boolean showPreset)
	{
		this.showPreset = showPreset;
	}
	
	public interface PlaceSelectionListener
	{
		void onPlaceSelected(Place place);
	}
}
