/*
 * Edits an existing service or creates a new one, saving it locally through change records.
 * onCreate takes the service from an id extra, a parcelled service, or name and group extras; it
 * keeps an unedited copy for comparison and binds the form views. refreshViews redraws the fields
 * from the held service whenever a picker or an activity result changes it. Cropped photos collect
 * in pendingPhotos, uploadNextPhoto sends them one at a time into uploadedPhotos, and saveService
 * adds their ids to the gallery, records the change and returns RESULT_OK.
 */
package ru.eldenex.screens.profile.screens.services;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fonts.AppTypefaces;

import app.calendar2.ImageCropper;
import app.convert.ItemFunctions;
import app.data.SalonQueries;
import app.listeners3.ClickDispatcher;
import app.reflect.EntityChangeTracker;
import app.util2.AppUtils;
import inputfilter.DecimalFilter;
import notifications.VisibilityFunction;
import services.callbacks.ServiceEditCallbacks;
import services.callbacks.ServiceEditCompositeCallback;
import services.callbacks.ServiceEditFocusListener;
import services.callbacks.ServiceEditPickerFocusListener;
import service.edit.BaseServiceFragment;
import sync2.ContactSynchronizer;
import app.api.callbacks.SalonRepository;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.Currency;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.Service;
import ru.dalvetix.sync.offline.sync.service.ServiceHolder;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;
import ru.eldenex.screens.profile.view.portfolio.DBPortfolioView;
import ru.eldenex.screens.profile.view.selectors.HorizontalSelectorMultichoiceView;
import ru.eldenex.screens.profile.view.selectors.HorizontalSelectorView;

import helpers.QueryBuilder;
import base.BaseActivity;

public class NPServiceEditActivity extends BaseActivity implements BaseServiceFragment.ServiceHost
{
	public static final String EXTRA_SERVICE_NAME = QueryBuilder.classPrefixed(NPServiceEditActivity.class, ".EXTRA_SERVICE_NAME");
	public static final String EXTRA_SERVICE_GROUP_ID = QueryBuilder.classPrefixed(NPServiceEditActivity.class, ".EXTRA_SERVICE_GROUP_ID");
	public static final String EXTRA_SERVICE_ID = QueryBuilder.classPrefixed(NPServiceEditActivity.class, ".EXTRA_SERVICE_ID");
	public static final String EXTRA_SERVICE = QueryBuilder.classPrefixed(NPServiceEditActivity.class, ".EXTRA_SERVICE");

	/**
	 * State as loaded, kept for recordChange in saveService and for the name check; it stays null
	 * for a new service.
	 */
	public Service originalService;
	/**
	 * Cropped local photos not yet uploaded, newest at index 0; uploadNextPhoto empties this list
	 * from the front.
	 */
	public ArrayList<Photo> pendingPhotos = new ArrayList();
	/**
	 * Server photos returned by the uploads, whose ids saveService adds to the gallery.
	 */
	public ArrayList<Photo> uploadedPhotos = new ArrayList();
	public ServiceHolder serviceHolder;
	public ClickDispatcher clickListener = new ClickDispatcher(this, 28);

	public EditTextDrawableClickable nameField;
	public EditTextDrawableClickable costField;
	public EditTextDrawableClickable durationField;
	public EditTextDrawableClickable descField;
	public TextView categoryView;
	public HorizontalSelectorMultichoiceView<String> placeView;
	public HorizontalSelectorView<String> availabilityView;
	public DBPortfolioView portfolioView;
	public View brakesView;
	public View saveView;
	public View deleteView;

	/**
	 * Opens the editor for a new service with the given name in the given group; the result comes
	 * back under request code 3032.
	 */
	public static void startForGroup(final Activity activity, final String serviceName, final ProfGroup profGroup)
	{
		Intent intent = new Intent(activity, NPServiceEditActivity.class);
		intent.putExtra(EXTRA_SERVICE_NAME, serviceName);
		intent.putExtra(EXTRA_SERVICE_GROUP_ID, profGroup.id);
		activity.startActivityForResult(intent, 3032);
	}

	// a service without a positive id has not been saved yet
	public final boolean isNewService()
	{
		return serviceHolder.getService().id < 1;
	}

	// the duplicate-name check applies to a new service and to a renamed one; an existing service
	// keeping its name would otherwise match itself
	public final boolean isNameCheckRequired()
	{
		return isNewService() || originalService == null || !getService().name.equals(originalService.name);
	}

	@Override
	public final Service getService()
	{
		return serviceHolder.getService();
	}

	@Override
	public final int getLayoutId()
	{
		return R.layout.activity_db_service_edit;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		serviceHolder = new ServiceHolder(this);
		Service extServ = null;

		if ( getIntent().hasExtra(EXTRA_SERVICE_ID) )
		{
			// The service is looked up in the local store, then passed through
			// EntityChangeTracker.applyChange with its id; a null result closes the screen before
			// any view is bound.
			int extra = getIntent().getIntExtra(EXTRA_SERVICE_ID, -1);
			extServ = EntityChangeTracker.applyChange(extra, SalonQueries.getServiceById(extra));

			if ( extServ == null )
			{
				finish();
				return;
			}
			else
			{
				serviceHolder.setService(extServ.copy());
				originalService = serviceHolder.getService().copy();
				setScreenTitle(getString(R.string.dash_profile_services_title));
			}
		}
		else
		{
			if ( !getIntent().hasExtra(EXTRA_SERVICE) )
			{
				// With no id extra and no service extra, a new service is built from the name and
				// group extras for the current master.
				Service service = new Service();
				service.name = getIntent().getStringExtra(EXTRA_SERVICE_NAME);
				service.group_id = getIntent().getIntExtra(EXTRA_SERVICE_GROUP_ID, 0);
				service.master_id = GlobalData.getInstance().getCurrentMaster().id;

				serviceHolder.setService(service);
				setScreenTitle(getString(R.string.dash_profile_services_create_title));
			}
			else
			{
				extServ = (Service) getIntent().getParcelableExtra(EXTRA_SERVICE);
				// A stored version with the same id takes precedence over the parcelled one.
				Service byId = SalonQueries.getServiceById(extServ.id);
				if ( byId != null )
				{
					extServ = byId;
				}

				serviceHolder.setService(extServ.copy());
				originalService = serviceHolder.getService().copy();
				setScreenTitle(getString(R.string.dash_profile_services_title));
			}
		}

		nameField = (EditTextDrawableClickable) findViewById(R.id.service_name);
		costField = (EditTextDrawableClickable) findViewById(R.id.service_cost);
		durationField = (EditTextDrawableClickable) findViewById(R.id.service_duration);
		descField = (EditTextDrawableClickable) findViewById(R.id.service_desc);
		categoryView = (TextView) findViewById(R.id.category);
		placeView = (HorizontalSelectorMultichoiceView<String>) findViewById(R.id.place);
		availabilityView = (HorizontalSelectorView<String>) findViewById(R.id.availability);
		portfolioView = (DBPortfolioView) findViewById(R.id.portfolio);
		brakesView = findViewById(R.id.brakes);
		saveView = findViewById(R.id.save);
		deleteView = findViewById(R.id.delete);

		// Delete is hidden for an unsaved service, and the breaks row is hidden unless the master
		// has time breaks enabled.
		deleteView.setVisibility(isNewService() ? View.GONE : View.VISIBLE);
		brakesView.setVisibility(GlobalData.getInstance().getCurrentMaster().timebreak_enabled ? View.VISIBLE : View.GONE);

		// With no key listener these fields cannot be typed into; their values are set through the
		// focus and click handlers and shown by refreshViews.
		durationField.setKeyListener(null);
		durationField.setOnFocusChangeListener(new ServiceEditFocusListener(this));
		descField.setKeyListener(null);
		descField.setOnFocusChangeListener(new ServiceEditPickerFocusListener(this));
		portfolioView.setType(1);

		nameField.setDrawableClickListener(new ServiceEditCompositeCallback(this, 0));
		descField.setDrawableClickListener(new ServiceEditCallbacks(this));

		Currency currency = GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault();
		// Currency id 1 shows the ruble sign as the hint, and any other currency shows its name.
		costField.setHint((currency.id == 1 ? "\u20bd" : currency.name));
		InputFilter[] cost_filters = costField.getFilters();
		// Copies the existing filters into an array one slot longer and puts DecimalFilter last,
		// so filters set in the layout stay in force.
		InputFilter[] filters = new InputFilter[cost_filters.length + 1];
		for ( int i = 0; i < cost_filters.length; i++ )
		{
			filters[i] = cost_filters[i];
		}
		filters[cost_filters.length] = new DecimalFilter();
		costField.setFilters(filters);

		findViewById(R.id.service_duration).setOnClickListener(clickListener);
		findViewById(R.id.service_duration_layout).setOnClickListener(clickListener);
		findViewById(R.id.service_desc).setOnClickListener(clickListener);
		findViewById(R.id.category).setOnClickListener(clickListener);
		findViewById(R.id.brakes).setOnClickListener(clickListener);
		findViewById(R.id.save).setOnClickListener(clickListener);
		findViewById(R.id.delete).setOnClickListener(clickListener);

		nameField.setText(serviceHolder.getService().name);
		// A null or zero price leaves the field empty so the hint shows; 0.00 also counts as zero,
		// because signum ignores scale.
		costField.setText(serviceHolder.getService().price == null || serviceHolder.getService().price.signum() == 0 ? "" : serviceHolder.getService().price.toString());

		// Only saved services have stored photos to show.
		if ( serviceHolder.getService().id > 0 )
		{
			List<Photo> photosForService = SalonQueries.getPhotosForService(serviceHolder.getService());
			for ( Photo photo : photosForService )
			{
				portfolioView.addPhotoView(photo, -1);
			}
		}

		refreshViews();
		AppTypefaces.apply(findViewById(R.id.root), VisibilityFunction.SERVICE_EDIT);
		portfolioView.setOnAddPortfolioListener(new ServiceEditCallbacks(this));
		portfolioView.setOnRemoveFromPortfolioListener(new DBPortfolioView.OnRemoveFromPortfolioListener()
		{
		});

	}

	public final void saveService()
	{
		// Uploaded photo ids join the gallery. A missing list becomes the uploaded ids in upload
		// order; otherwise each id is inserted at the front, which reverses them, so uploads A
		// then B onto gallery [C] give [B, A, C].
		if ( !uploadedPhotos.isEmpty() )
		{
			if ( serviceHolder.getService().gallery_ids == null )
			{
				serviceHolder.getService().gallery_ids = AppUtils.map(uploadedPhotos, ItemFunctions.photoId);
			}
			else if ( uploadedPhotos != null )
			{
				for ( Photo photo : uploadedPhotos )
				{
					serviceHolder.getService().gallery_ids.add(0, photo.id);
				}
			}
		}

		// A new service gets a local id from EntityChangeTracker and an EntityChanges record, and
		// a sync is started; an existing service records its difference from originalService.
		if ( isNewService() )
		{
			Service service = serviceHolder.getService();
			int nextLocalId = EntityChangeTracker.nextLocalId();
			serviceHolder.getService().id = nextLocalId;
			EntityChanges.createChanges(EntityChangeTracker.nextLocalId(), service).save();
			ContactSynchronizer.instance.startSync();
		}
		else
		{
			EntityChangeTracker.recordChange(serviceHolder.getService().id, originalService, serviceHolder.getService());
		}

		// Runs after the change is recorded, so a new service is stored with its local id.
		serviceHolder.getService().saveWithReferences();
		setResult(RESULT_OK);
		finish();
	}

	// uploads the pending photos one by one and saves the service after the last one
	public final void uploadNextPhoto()
	{
		// Requires at least one pending photo, because get(0) throws on an empty list.
		final Photo first = pendingPhotos.get(0);
		SalonRepository.getInstance().uploadGalleryFile(Uri.parse(first.photo), new Callback<Photo>()
		{
			@Override
			public final void success(final Photo photo, final Response response)
			{
				uploadedPhotos.add(photo);
				pendingPhotos.remove(first);
				// Each success removes the uploaded photo and recurses, so saveService runs only
				// after the last upload; a failure stops the chain, leaving the remaining photos
				// pending and nothing saved.
				if ( pendingPhotos.isEmpty() )
				{
					saveService();
				}
				else
				{
					uploadNextPhoto();
				}
			}

			// A request error is shown by the repository's callback. A file that cannot be read
			// comes back as a null error and is shown here, as the other photo uploads do.
			@Override
			public final void failure(RetrofitError retrofitError)
			{
				if ( retrofitError == null )
				{
					AppUtils.showErrorDialog(NPServiceEditActivity.this, getString(R.string.profile_error_loading_photo_title), getString(R.string.profile_error_loading_photo_desc));
				}
			}
		});
	}

	public final void refreshViews()
	{
		if ( serviceHolder.getService() != null )
		{
			descField.setText(serviceHolder.getService().getDescription());
			// Whole hours come from the floor of duration, and minutes from the fraction counted
			// in quarter hours: 1.75 gives 1 hour, and 0.75 / 0.25 = 3 quarters gives 45 minutes.
			durationField.setText(getString(R.string.hour_template, (int) Math.floor(serviceHolder.getService().duration)) + " " + getString(R.string.minutes_template, 15 * (int) ((serviceHolder.getService().duration - Math.floor(serviceHolder.getService().duration)) / 0.25f)));

			// A non-zero group id names the category from its profession group; otherwise a
			// non-zero master kind id names it from the master's kinds; with neither, the text is
			// left as it was.
			if ( serviceHolder.getService().group_id != 0 )
			{
				ProfGroup byId = SalonQueries.getProfGroupById(serviceHolder.getService().group_id);
				if ( byId != null )
				{
					categoryView.setText(byId.name);
				}
			}
			else if ( serviceHolder.getService().master_kind_id != 0 )
			{
				MasterKind masterKind = AppUtils.find(GlobalData.getInstance().getCurrentMaster().getMasterKinds(), new ServiceEditCompositeCallback(this, 1));
				if ( masterKind != null )
				{
					categoryView.setText(masterKind.name);
				}
			}

			String[] strings = {getString(R.string.dash_profile_services_place_salon), getString(R.string.dash_profile_services_place_client), getString(R.string.dash_profile_services_place_home)};
			List<String> items = Arrays.asList(strings);
			// Clearing before adding keeps repeated refreshes from duplicating the place items.
			placeView.items.clear();
			placeView.items.addAll(items);
			placeView.listener = new ServiceChoiceListener(this, items);
			placeView.renderItems();

			String[] vtStrings = {getString(R.string.dash_profile_services_availability_all), getString(R.string.dash_profile_services_availability_own), getString(R.string.dash_profile_services_availability_new), getString(R.string.dash_profile_services_availability_nobody)};
			final List<String> items1 = Arrays.asList(vtStrings);
			availabilityView.setItems(items1);
			availabilityView.setAdapter(new HorizontalSelectorView.SelectionAdapter()
			{
				@Override
				public final Object getSelection()
				{
					int index;
					// The index order must match vtStrings and the bind switch below: 0 visible, 1
					// only_for_contacts, 2 only_for_guests, 3 hidden; visible and any other state
					// select index 0.
					switch ( serviceHolder.getService().visibility_state )
					{
						case hidden:
							index = 3;
							break;
						case only_for_contacts:
							index = 1;
							break;
						case only_for_guests:
							index = 2;
							break;
						default:
							index = 0;
							break;
					}
					return items1.get(index);
				}

				@Override
				public final void bind(Object o, int position)
				{
					// Positions outside 0 to 3 leave the visibility unchanged.
					switch ( position )
					{
						case 0:
							serviceHolder.getService().visibility_state = Service.Visibility.visible;
							break;
						case 1:
							serviceHolder.getService().visibility_state = Service.Visibility.only_for_contacts;
							break;
						case 2:
							serviceHolder.getService().visibility_state = Service.Visibility.only_for_guests;
							break;
						case 3:
							serviceHolder.getService().visibility_state = Service.Visibility.hidden;
							break;
					}

				}
			});
		}

	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Compares only the low 16 bits, dropping any higher bits the support library adds to
		// request codes started from fragments.
		final int activityResult = requestCode & 65535;

		if ( resultCode == RESULT_OK )
		{
			// A crop result becomes a local photo at the front of the pending list and a preview
			// in the portfolio, and the method returns before refreshViews.
			if ( activityResult == 203 )
			{
				Uri croppedUri = ImageCropper.extractCroppedUri(activityResult, resultCode, data);

				Photo photo = new Photo();
				photo.master_id = GlobalData.getInstance().getCurrentMaster().id;
				photo.setPhoto(croppedUri.toString());
				pendingPhotos.add(0, photo);

				portfolioView.addPhotoView(photo, 1);
				return;
			}
			// A picked image is handed to the cropper, whose result arrives later under 203.
			if ( activityResult == 1006 )
			{
				ImageCropper.startCropFromActivity(this, data.getData());
				return;
			}
		}

		// Cancelled results and any other request codes refresh the form from the held service.
		refreshViews();
	}

	@Override
	public final void onSaveRequested()
	{
		// Called through the ServiceHost interface; it only redraws the form from the held
		// service.
		refreshViews();
	}
}
