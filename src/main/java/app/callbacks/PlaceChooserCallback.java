/*
 * Completes the place chooser from a server list of places. The first place whose name equals the
 * typed name becomes the activity result and closes the screen; with no match the screen stays
 * open.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;

import app.api.callbacks.SalonRepository;
import app.util2.AppUtils;

import java.util.List;

import retrofit.client.Response;

import ru.dalvetix.model.Place;
import ru.dalvetix.screens.PlaceChooserActivity;

public final class PlaceChooserCallback extends SalonRepository.ApiCallback<List<Place>> {
	public final PlaceChooserActivity activity;
	public final String placeName;

	public PlaceChooserCallback(PlaceChooserActivity activity, String placeName) {
		this.activity = activity;
		this.placeName = placeName;
	}

	@Override public void success(List<Place> places, Response response) {
		AppUtils.showProgress(false);
		if (activity.isFinishing()) {
			return;
		}

		// The name comparison is case-sensitive, and the loop stops at the first match, so later
		// places with the same name are ignored.
		for (Place p : places) {
			if (p.getName().equals(placeName)) {
				AppUtils.hideKeyboard(activity, activity.searchInput);

				Intent dataIntent = new Intent();
				dataIntent.putExtra(PlaceChooserActivity.placeExtraKey, p);
				activity.setResult(Activity.RESULT_OK, dataIntent);

				activity.finish();
				break;
			}
		}
	}
}
