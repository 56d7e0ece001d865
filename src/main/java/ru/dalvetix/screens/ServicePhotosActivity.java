/*
 * Lets the user choose which of the current master's photos belong to one service's gallery, then
 * returns the edited service to the caller. onCreate reads the service from the intent and binds a
 * list adapter. loadPhotos then fills that adapter with sorted photos, filtered against the ids
 * held by the master's other services, and pre-selects the ids already in the service's gallery.
 * Checkbox toggles edit only the adapter's selectedIds set. Save copies that set into
 * service.gallery_ids and finishes with RESULT_OK. The menu picks an image and passes it on to a
 * square crop.
 */
package ru.dalvetix.screens;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;


import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.ui.CallbackAdapter;

import app.callbacks.FilterPredicate;

import app.util2.AppUtils;

import app.data.SalonQueries;

import app.calendar2.ImageCropper;

import helpers.ViewInflater;


import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.Service;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.dispatch2.SortComparator;

public class ServicePhotosActivity extends BaseScreenActivity {
	public static final int defaultCode = 0;
	public static final String EXTRA_SERVICE = "ServicePhotosActivity.EXTRA_SERVICE";
	public ListView listView;
	public PhotoAdapter adapter;
	public View saveButton;
	public Service service;

	public static void start(Fragment fragment, Service service) {
		// Returns without starting anything when the fragment is detached; request code 4 is what
		// the fragment receives back in onActivityResult.
		if (!fragment.isAdded() || fragment.getActivity() == null) return;
		Intent intent = new Intent(fragment.getActivity(), ServicePhotosActivity.class);
		intent.putExtra(EXTRA_SERVICE, (Parcelable) service);
		fragment.startActivityForResult(intent, 4);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra must be present, because a null service would throw on service.name in the
		// next line.
		service = getIntent().getParcelableExtra(EXTRA_SERVICE);
		String title = TextUtils.isEmpty(service.name) ? getString(R.string
				.service_service) : service.name;
		setActionBarTitle(title);
		setContentView(R.layout.activity_service_photos);
		listView = (ListView) findViewById(R.id.list_view);
		saveButton = findViewById(R.id.button_save);
		adapter = new PhotoAdapter();
		listView.setAdapter(adapter);
		loadPhotos();

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing first makes the selection replace the gallery ids rather than merge
				// with them; the new order follows HashSet iteration, not the list order.
				service.gallery_ids.clear();
				service.gallery_ids.addAll(adapter.selectedIds);
				Intent intent = new Intent();
				intent.putExtra(EXTRA_SERVICE, (Parcelable) service);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	public final void loadPhotos() {
		final Master master = GlobalData.getInstance().getCurrentMaster();
		List<Photo> photos = SalonQueries.getPhotosForMaster(master);
		// gallery ids attached to the master's other services
		final HashSet<Integer> ids = new HashSet<>();
		for (Service s : master.getServicesOrEmpty()) {
			// Ids are compared so that the edited service's own gallery stays out of the set built
			// from the other services.
			if (s.id != service.id) ids.addAll(s.gallery_ids);
		}
		photos = AppUtils.filter(photos, new FilterPredicate(ids, 0));
		Collections.sort(photos, SortComparator.byPhotoId);
		// setData copies both lists, so toggles change service.gallery_ids only when Save copies
		// them back.
		adapter.setData(photos, service.gallery_ids);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add_photo, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_add_photo) {
			// Request code 1549 marks the picked-image result that onActivityResult turns into a
			// crop.
			AppUtils.pickImage(this, 1549);
		}
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		ImageCropper.extractCroppedUri(requestCode, resultCode, data);
		// Only a successful pick starts a crop; data.getData() is the picked image's URI.
		if (resultCode == Activity.RESULT_OK && requestCode == 1549) {
			final Uri source = data.getData();
			ImageCropper.startSquareCrop(this, source);
			// The cropper's static callback is replaced with one tied to this activity, set right
			// after the crop starts.
			ImageCropper.callback = new CallbackAdapter(this, 15);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Checkbox state is never stored in row views: each bind rebuilds it from selectedIds, so the
	 * selection survives row recycling.
	 */
	public final class PhotoAdapter extends BaseAdapter {
		public ArrayList<Photo> photos = new ArrayList<>();
		public HashSet<Integer> selectedIds = new HashSet<>();
		public DisplayImageOptions displayOptions;

		public PhotoAdapter() {
			DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions
					.Builder();
			displayOptionsBuilder.cacheOnDisk(true);
			displayOptionsBuilder.cacheInMemory(false);
			displayOptions = displayOptionsBuilder.build();
		}

		public void setData(List<Photo> photos, ArrayList<Integer>
				photoIds) {
			this.photos.clear();
			this.photos.addAll(photos);
			this.selectedIds.clear();
			this.selectedIds.addAll(photoIds);
			this.notifyDataSetChanged();
		}

		@Override
		public final int getCount() {
			return photos.size();
		}

		@Override
		public final Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return photos.get(position).id;
		}

		@Override
		public final View getView(int position, View view, ViewGroup parent) {
			// A row's checkbox and click listeners are attached once, when the row is first
			// inflated; recycled rows keep them.
			if (view == null) {
				view = ViewInflater.inflate(parent, R.layout
						.list_item_photo_selection, parent, false);
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
				checkBox.setOnCheckedChangeListener(checkListener);
				view.setOnClickListener(clickListener);
			}
			Photo photo = (Photo) getItem(position);
			ImageView imageView = (ImageView) view.findViewById(R.id.photo_image);
			// Cancelling first stops an earlier load for a recycled view from landing in a row
			// that now shows another photo.
			ImageLoader.getInstance().cancelDisplayTask(imageView);
			ImageLoader.getInstance().displayImage(photo.getMedium(), imageView, displayOptions,
					new ServicePhotosActivity$PhotoAdapter$ImageLoadListener(imageView));

			CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
			// Detaching the listener is needed because the tag still holds the previous photo's id
			// at this point. For example, if a row that showed photo 7 (selected) is reused for
			// photo 9 (unselected), setChecked(false) would otherwise remove 7 from selectedIds.
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setChecked(this.selectedIds.contains(photo.id));
			checkBox.setOnCheckedChangeListener(checkListener);
			checkBox.setTag(photo.id);
			return view;
		}

		public CompoundButton.OnCheckedChangeListener checkListener =
				new CompoundButton.OnCheckedChangeListener() {
					@Override
					public final void onCheckedChanged(CompoundButton buttonView, boolean
							isChecked) {
						// The tag is set in every getView before the row can be tapped, so it
						// holds the photo id shown in the row.
						int photo_id = (Integer) buttonView.getTag();
						if (isChecked) {
							selectedIds.add(photo_id);
						} else {
							selectedIds.remove(photo_id);
						}
					}
				};

		public View.OnClickListener clickListener = new ServicePhotosActivity$PhotoAdapter$ToggleClickListener();
	}
}
