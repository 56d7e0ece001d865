/*
 * Sends one server delete per selected photo, starting the next request from the success callback.
 * For example, with [A, B, C] selected, if A succeeds and B fails, removedPhotos is [A], B has
 * been taken out of the selection, and C is left. On success the local record is deleted and the
 * photo's index is recorded, before the activity's list is changed.
 */
package ru.eldenex.screens.profile;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.data.SalonQueries;
import app.api.callbacks.SalonRepository;

import ru.dalvetix.model.Photo;

/**
 * Deletes the adapter's selected photos on the server one after another,
 * then runs onComplete (also on the first failure).
 */
public final class PhotoUploader implements Runnable {
	public final GalleryListActivity.PhotoAdapter adapter;
	public final ArrayList<Integer> removedIndices;
	public final ArrayList<Photo> removedPhotos;
	public final Runnable onComplete;

	public PhotoUploader(GalleryListActivity.PhotoAdapter adapter, ArrayList<Integer> removedIndices,
						 ArrayList<Photo> removedPhotos, Runnable onComplete) {
		this.adapter = adapter;
		this.removedIndices = removedIndices;
		this.removedPhotos = removedPhotos;
		this.onComplete = onComplete;
	}

	@Override
	public final void run() {
		if (!adapter.selectedPhotos.isEmpty()) {
			final Photo photo = adapter.selectedPhotos.remove(0);

			SalonRepository.getInstance().deleteGalleryPhoto(photo.id, new Callback<Object>() {
				@Override
				public final void success(Object s, Response response) {
					SalonQueries.deletePhoto(photo.id);

					// The index is looked up before the completion Runnable removes anything, so
					// every recorded index refers to the unfiltered photos list.
					removedIndices.add(adapter.getActivity().photos.indexOf(photo));
					removedPhotos.add(photo);

					PhotoUploader.this.run();
				}

				@Override
				public final void failure(RetrofitError error) {
					// One failure ends the chain. No further photos are deleted, and the photos
					// still selected are cleared later by setSelectionMode(false).
					onComplete.run();
				}
			});
		} else {
			onComplete.run();
		}
	}
}
