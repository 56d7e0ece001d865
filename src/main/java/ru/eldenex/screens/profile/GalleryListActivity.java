/*
 * Shows the current master's portfolio photos in a four-column grid, sorted by photo id, and lets
 * the user view or delete them. A tap opens the full-size viewer, unless selection mode is on. A
 * long tap turns selection mode on and puts a trash action in the header. That action confirms the
 * delete, then hands PhotoAdapter to PhotoUploader, which removes the selected photos one at a
 * time. When it finishes, the removed photos are dropped from the shared photos list and selection
 * mode is turned off. The photos list is shared by the adapter, the view holders and
 * PhotoUploader, and every position is an index into it.
 */
package ru.eldenex.screens.profile;

import helpers.ViewInflater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import java.util.ArrayList;
import java.util.Collections;

import activity.HeaderSecondaryActivity;
import app.data.SalonQueries;

import ru.dalvetix.R;
import ru.dalvetix.screens.ImageViewerActivity;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Photo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.dispatch2.SortComparator;

public class GalleryListActivity extends HeaderSecondaryActivity {

	public RecyclerView recyclerView;

	public PhotoAdapter adapter;
	/**
	 * The grid's only data source. Positions used for binding, notify calls and the viewer's start
	 * index are all indices into this list.
	 */
	public ArrayList<Photo> photos = new ArrayList<>();

	@Override
	public final int getContentLayoutId() {
		return R.layout.activity_gallery_list;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		recyclerView = findViewById(R.id.recycler);

		// The list is filled once, from the master held in GlobalData, and is not reloaded when
		// the activity resumes.
		photos.addAll(SalonQueries.getPhotosForMaster(GlobalData.getInstance().getCurrentMaster()));

		Collections.sort(photos, SortComparator.byPhotoId);

		RecyclerView.LayoutManager recyclerLayoutManager = new GridLayoutManager(this, 4);
		recyclerView.setLayoutManager(recyclerLayoutManager);

		adapter = new PhotoAdapter();

		recyclerView.setAdapter(adapter);

		setTitleText(getString(R.string.dash_profile_portfolio));
	}

	public final class PhotoAdapter extends RecyclerView.Adapter {
		/**
		 * PhotoUploader empties this list from the front while it deletes, and leaving selection
		 * mode clears it.
		 */
		public ArrayList<Photo> selectedPhotos = new ArrayList<>();

		public boolean selectionMode;

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view = ViewInflater.inflate(viewGroup, R.layout.view_db_portfolio_image_small,
					viewGroup, false);
			return new PhotoViewHolder(view);
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
			Photo photo = photos.get(position);

			holder.photo = photo;
			holder.adapter = this;

			Log.v("asfafsa", String.valueOf(photos.indexOf(photo)));

			ImageLoader imageLoader = ImageLoader.getInstance();

			// The image tag holds the thumbnail URL only after ThumbnailLoadListener reports
			// success. A rebind of an already loaded holder, such as the full-range refresh from
			// setSelectionMode, skips the reload, while a failed load is retried on the next bind.
			if (!photo.getSmall().equals(holder.image.getTag())) {
				if (!TextUtils.isEmpty(photo.getSmall())) {

					DisplayImageOptions.Builder opt = new DisplayImageOptions.Builder();

					opt.cacheOnDisk(true);
					opt.cacheInMemory(true);
					opt.considerExifParams(true);

					imageLoader.displayImage(photo.getSmall(),
							holder.image, opt.build(), new ThumbnailLoadListener(holder, photo));
				} else {
					// For a photo with no thumbnail URL, the recycled view is blanked and any load
					// still pending for it is cancelled, so an old image cannot arrive later over
					// this item.
					holder.image.setImageResource(0);
					imageLoader.cancelDisplayTask(holder.image);
					holder.image.setTag(null);
				}
			}

			// The icon view shows in every cell while selection mode is on. The next line decides
			// whether it shows the tick or an empty image.
			if (selectionMode) {
				holder.selectedIcon.setVisibility(View.VISIBLE);
			} else {
				holder.selectedIcon.setVisibility(View.GONE);
			}

			holder.selectedIcon.setImageResource(selectedPhotos.contains(photo) ? R.drawable.ic_item_selected : 0);
		}

		@Override
		public final int getItemCount() {
			return photos.size();
		}

		/**
		 * Every cell is rebound so the icon visibility follows the mode. Turning the mode off also
		 * clears the selection and the header action. Turning it on installs the trash action that
		 * starts the confirm, load and delete flow.
		 */
		public final void setSelectionMode(boolean selectionMode) {
			this.selectionMode = selectionMode;

			notifyItemRangeChanged(0, getItemCount());

			if (!selectionMode) {
				selectedPhotos.clear();
				setOption(0, null);
			} else {
				setOption(R.drawable.ic_trash_rounded, new Runnable() {
					@Override
					public void run() {

						new AlertDialog.Builder(GalleryListActivity.this)
								.setMessage(getString(R.string.dash_profile_portfolio_confirm_delete_multiple))
								.setNegativeButton(R.string.cancel, null)
								.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {

										Runnable r;

										ArrayList<Integer> removedIndices = new ArrayList<Integer>();
										ArrayList<Photo> removedPhotos = new ArrayList<Photo>();

										// A one-element array lets the completion Runnable read
										// the dialog, which is only created after the Runnable
										// exists.
										final AlertDialog[] loadingDialog = new AlertDialog[1];

										r = new Runnable() {
											@Override
											public void run() {
												if (loadingDialog[0] != null) {
													loadingDialog[0].dismiss();
												}

												// removeAll runs before setSelectionMode(false), so
												// the refresh that follows uses the shorter list.
												// RESULT_OK is set even when only some deletes
												// succeeded, or none.
												photos.removeAll(removedPhotos);
												GalleryListActivity.PhotoAdapter.this.setSelectionMode(false);
												GalleryListActivity.this.setResult(Activity.RESULT_OK);
											}
										};

										PhotoUploader uploader = new PhotoUploader(PhotoAdapter.this,
												removedIndices, removedPhotos, r);

										// The loading dialog is assigned before uploader.run().
										// With an empty selection, the completion Runnable runs at
										// once and can still dismiss the dialog.
										loadingDialog[0] = new AlertDialog.Builder(GalleryListActivity.this)
												.setMessage(R.string.loading_short)
												.setCancelable(false)
												.show();
										uploader.run();
									}
								})
								.show();
					}
				});
			}
		}

		final GalleryListActivity getActivity() {
			return GalleryListActivity.this;
		}
	}

	public final class PhotoViewHolder extends RecyclerView.ViewHolder {
		public final GalleryListActivity activity = GalleryListActivity.this;

		/**
		 * Set on every bind, so the click listeners always act on the photo currently shown in
		 * this recycled view.
		 */
		public Photo photo;

		public GalleryListActivity.PhotoAdapter adapter;

		public ImageView image;
		public ImageView selectedIcon;
		public ProgressBar progressBar;

		public PhotoViewHolder(View itemView) {
			super(itemView);

			image = itemView.findViewById(R.id.portfolio_image);
			selectedIcon = itemView.findViewById(R.id.selected);
			progressBar = itemView.findViewById(R.id.progress_bar);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// In selection mode a tap toggles the photo in selectedPhotos and rebinds only
					// its cell. For example, tapping a selected photo removes it and clears its
					// tick.
					if (adapter.selectionMode) {

						int position = photos.indexOf(photo);

						int selectedIndex = adapter.selectedPhotos.indexOf(photo);

						if (selectedIndex == -1) {
							adapter.selectedPhotos.add(photo);
						} else {
							adapter.selectedPhotos.remove(selectedIndex);
						}

						adapter.notifyItemChanged(position);
					} else {
						// Outside selection mode, the viewer receives the full-size paths of all
						// photos in grid order, plus the index of the tapped photo as "position".
						Photo photo = PhotoViewHolder.this.photo;
						if (photo != null) {
							ArrayList<String> uris = new ArrayList<>();
							for (Photo shown : photos) {
								uris.add(shown.photo);
							}
							Intent intent = new Intent(view.getContext(), ImageViewerActivity.class);
							intent.putExtra("position", photos.indexOf(photo));
							intent.putExtra("uri", uris);
							startActivity(intent);
						}
					}
				}
			});
			itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public final boolean onLongClick(View view) {
					// A long tap starts selection mode with the pressed photo already selected. It
					// is not consumed while the mode is on, so the normal click handler runs.
					if (!adapter.selectionMode) {

						adapter.setSelectionMode(true);

						int position = photos.indexOf(photo);

						adapter.selectedPhotos.add(photo);
						adapter.notifyItemChanged(position);

						return true;
					}

					return false;
				}
			});
		}
	}

	@Override
	public final void onBackPressed() {
		// Back first leaves selection mode, and only a second press closes the screen.
		if (adapter.selectionMode) {
			adapter.setSelectionMode(false);
		} else {
			super.onBackPressed();
		}
	}
}
