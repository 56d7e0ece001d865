/*
 * Shows and edits the current master's profile: contact fields, specialization, avatar, cover and
 * portfolio. Form values go into the shared global master on pause and after the about-text edit,
 * and are recorded against a copy taken in onViewCreated, which fillForm passes back to the change
 * tracker. Pickers and crops return through onActivityResult by request code. Several portfolio
 * images picked at once become temporary entries in photos and upload one at a time through
 * PhotoUploadRunnable and GalleryPhotoUploadCallback. Each resume refills the form, loads services
 * and stored photos off the main thread, rebuilds the portfolio and, unless the avatar or cover
 * picker just returned, reloads master and gallery.
 */
package app.screens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.analytics.Analytics.AnalyticsEvent;
import app.api.callbacks.SalonRepository;
import app.connection.ConnectionManager;
import app.data.SalonQueries;
import app.handlers.ClickRouter;
import app.inputcontent.ActionDispatcher;
import helpers.QueryBuilder;
import app.reflect.EntityChangeTracker;
import app.salon.flows.ProfessionServiceNavigator;
import app.ui.CallbackAdapter;
import app.calendar2.ImageCropper;
import app.calendar2.InviteSection;
import app.util2.AppUtils;
import app.util2.ImageScaleListener;
import app.util2.ImageUtils;
import app.util2.ThrottledClickListener;
import sync2.ContactSynchronizer;
import ui.BindingFragment;
import ui.BindingHolder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.Place;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.ActivityProfileServiceOutside;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.ChangePhoneActivity;
import ru.dalvetix.screens.EditAboutMasterActivity;
import ru.dalvetix.screens.MasterReviewActivity;
import ru.dalvetix.screens.PlaceChooserActivity;
import ru.dalvetix.screens.ServiceActivity;
import ru.dalvetix.screens.SpecializationChooseActivity;
import ru.dalvetix.screens.profile.ProfileMasterPersonalSiteActivity;
import ru.dalvetix.screens.profile.ProfileServicesActivity;
import ru.dalvetix.screens.profs_service_flow.ProfessionServiceCreateActivity;
import ru.dalvetix.view.AddressView;
import ru.dalvetix.view.CountryPhoneView;
import ru.dalvetix.view.PlaceInputView;
import ru.dalvetix.view.PortfolioView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import profile.ProfileUpdater;

/**
 * Receives its own portfolio view's add and remove events; bindViews registers it for both.
 */
public class MasterProfileFragment extends BindingFragment<MasterProfileFragment.ProfileHolder> implements PortfolioView.AddPortfolioListener, PortfolioView.RemoveFromPortfolioListener {

    public static final int DEFAULT_VALUE = 0;
    public static final int placeholder = 0;
    /**
     * Intent extra key under which onCancelled passes the names of the loaded services to
     * ServiceActivity.
     */
    private static final String SERVICE_NAMES = "service_names";
    /**
     * Built in onCreate; it pairs the storage permission with a runnable that opens the image
     * chooser under request code 5, and onAddPortfolio triggers it.
     */
    public BaseScreenActivity.PermissionRequest permissionRequest;
    /**
     * Copy of the global master taken in onViewCreated; its id and object are the baseline passed
     * to EntityChangeTracker in saveProfile and fillForm, and to ProfileUpdater in the avatar crop
     * callback.
     */
    public Master master;
    public ProfessionServiceNavigator serviceSelector;
    /**
     * Runnable of the current multi-photo batch; GalleryPhotoUploadCallback posts this field again
     * after each upload, so it has to hold the batch being processed.
     */
    public PhotoUploadRunnable uploadTask;
    /**
     * Recreated by each fillForm and removed from the email field's message queue in onStop.
     */
    public MasterEmailSaver saveRunnable;
    /**
     * Filled and sorted by name in onResume's background task; onCancelled reads the names from
     * it.
     */
    public ArrayList<Service> services = new ArrayList<>();
    /**
     * Photos picked locally but not yet replaced by server copies, each with TEMPORARY_ID. They
     * are appended after the stored photos whenever the portfolio is rebuilt, and leave the list
     * when their upload finishes or they are removed in the portfolio.
     */
    public ArrayList<Photo> photos = new ArrayList<>();
    /**
     * Set false when the avatar or cover picker returns, which makes the next onResume skip its
     * server reload; onResume then sets it back to true.
     */
    public Boolean shouldRefresh = true;
    /**
     * True only while fillForm writes the stored email into the email field.
     */
    public boolean ignoreEmailChange = false;
    /**
     * Kept so fillForm can detach the previous watcher before adding a new one; without that, each
     * resume would stack another watcher on the email field.
     */
    private TextWatcher emailWatcher;
    public boolean servicesAddMode = false;

    @Override
    public ProfileHolder createBinding(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        return new ProfileHolder(view);
    }

    /**
     * Rebuilds the portfolio from the photos stored for the current master, then appends the
     * fragment's pending uploads at position -1, so a temporary photo stays visible until its
     * upload resolves. Nothing happens when the portfolio view is absent.
     */
    public static void applyPhotos(MasterProfileFragment activity) {
        if (activity.binding.portfolioView != null) {
            final List<Photo> photos = SalonQueries.getPhotosForMaster(GlobalData.getInstance().getCurrentMaster());
            activity.binding.portfolioView.setPicturesList(photos);

            for (Photo photo : activity.photos) {
                activity.binding.portfolioView.addPictureView(photo, -1);
            }
        }
    }

    /** The server kept the photo, so the stored portfolio is shown again. */
    public static void onDeletePhotoFailed(MasterProfileFragment fragment) {
        applyPhotos(fragment);
    }

    @Override
    public void onPictureRemoved(int serviceId, String url) {
        // A non-positive id marks a photo that exists only locally, so only the first pending
        // entry with the same URL is removed; a positive id is deleted on the server, with
        // ResponseCallback holding the fragment and that id.
        if (serviceId <= 0) {
            for (int i = 0; i < photos.size(); i++) {
                if (photos.get(i).photo.equals(url)) {
                    photos.remove(i);
                    break;
                }
            }
        } else {
            SalonRepository.getInstance().deleteGalleryPhoto(serviceId, new ResponseCallback(this, serviceId));
        }
    }

    @Override
    public void onConnectionStateChanged(ConnectionManager.ConnectionState connectionState) {
        switch (connectionState) {
            case ONLINE:
                break;

            case OFFLINE:
                break;
        }

        // Both controls follow isOnlineAllowed(), not the state argument, so the switch above does
        // not change the result.
        binding.phoneEditButton.setEnabled(isOnlineAllowed());
        binding.specializationLayout.setEnabled(isOnlineAllowed());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keeps only the low 16 bits so codes carrying extra upper bits still match the cases
        // below; for example 0x10005 becomes 5.
        requestCode = requestCode & 0xffff;

        // Called before the result check, so the service navigator also sees cancelled results.
        serviceSelector.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Code 1432 returns the place chosen in PlaceChooserActivity into the place input.
        if (resultCode == Activity.RESULT_OK && requestCode == 1432) {
            binding.placeInput.setPlaceSelected((Place) data.getParcelableExtra(PlaceChooserActivity.placeExtraKey));
        }

        switch (requestCode) {
            case 15: {
                // Code 15 comes back from ChangePhoneActivity; after the toast the master is
                // loaded again through loadMe.
                Toast.makeText(getActivity(), getResources().getString(R.string.toast_change_phone), Toast.LENGTH_LONG).show();
                SalonRepository repository = SalonRepository.getInstance();
                repository.loadMe(new MasterLoadCallback(this), false);
                break;
            }

            case 5: {
                // Code 5 is the portfolio chooser. Several selected images arrive as clip data and
                // are uploaded as a batch; a single image arrives as data and goes to a square
                // crop with ActionDispatcher as the callback.
                ArrayList<Uri> uris = new ArrayList<Uri>();
                if (data.getClipData() != null) {
                    for (int i = 0, itemCount = data.getClipData().getItemCount(); i < itemCount; i++) {
                        uris.add(data.getClipData().getItemAt(i).getUri());
                    }
                    if (!uris.isEmpty() && getActivity() != null) {
                        // The latch starts at the number of selected images and the dialog shows
                        // that count; for three images the message starts at 3 and drops by one
                        // per finished upload.
                        final CountDownLatch latch = new CountDownLatch(uris.size());
                        final ProgressDialog dialog = new ProgressDialog(getActivity());
                        dialog.setTitle(R.string.profile_photos_loading);
                        dialog.setMessage(getString(R.string.profile_photos_loading_remains, latch.getCount()));
                        dialog.setCancelable(false);
                        dialog.show();
                        ArrayList<Photo> pics = new ArrayList<Photo>();
                        for (Uri uri : uris) {
                            Photo pic = new Photo();
                            pic.master_id = GlobalData.getInstance().getCurrentMaster().id;
                            String photoPath = uri.toString();
                            pic.setPhoto(photoPath);
                            // Each picked image becomes a temporary Photo holding its local URI
                            // string, added to photos and shown at once, so the portfolio does not
                            // wait for the server.
                            pic.id = Photo.TEMPORARY_ID;
                            photos.add(pic);
                            binding.portfolioView.addPictureView(pic, -1);
                            pics.add(pic);
                        }
                        Handler handler = new Handler();
                        // Stored in uploadTask before the first post because the upload callback
                        // reposts that field for every following photo.
                        uploadTask = new PhotoUploadRunnable(this, pics, latch, dialog, handler);
                        handler.post(uploadTask);
                    }
                } else {
                    if (data.getData() == null) {
                        return;
                    } else {
                        ImageCropper.startCropWithRatio(this, data.getData(), 1);
                        ImageCropper.callback = new ActionDispatcher(this, 19);
                    }
                }

                break;
            }

            // Code 3: one image is cropped square, and the crop callback adds it as a temporary
            // photo and posts a single PhotoUploadTask rather than a batch.
            case 3:
                if (data == null) {
                    return;
                }
                if (data.getData() == null) {
                    if (isAdded()) {
                        Toast.makeText(getActivity(), R.string.choose_image_error, Toast.LENGTH_LONG).show();
                    }
                } else {
                    ImageCropper.startCropWithRatio(this, data.getData(), 1);
                    // ImageCropper.callback is a static field, so this assignment replaces any
                    // callback set by an earlier crop request.
                    ImageCropper.callback = croppedUri -> {
                        Photo photo = new Photo();
                        photo.master_id = GlobalData.getInstance().getCurrentMaster().id;
                        photo.setPhoto(croppedUri.toString());
                        photo.id = Photo.TEMPORARY_ID;
                        photos.add(photo);
                        binding.portfolioView.addPictureView(photo, -1);
                        new Handler().post(new PhotoUploadTask(this, photo));
                    };
                }
                break;
            case 4:
                // Code 4: the edited about text goes straight into the global master, and
                // saveProfile then records it with the rest of the form.
                GlobalData.getInstance().getCurrentMaster().about = data.getStringExtra(EditAboutMasterActivity.resultAboutTextKey);
                saveProfile(new SalonRepository.ApiCallback<Object>());
                break;
            case 1:
                // Code 1 is the avatar picker; this suppresses the server reload in the onResume
                // that follows the return.
                shouldRefresh = false;
                if (data == null) {
                    return;
                }
                ImageCropper.startCropWithRatio(this, data.getData(), 1);
                // The avatar is written to the shared global profile before it is saved together
                // with this fragment's master.
                ImageCropper.callback = croppedUri -> {
                    GlobalData.getInstance().getCurrentMaster().avatar = croppedUri.toString();
                    ProfileUpdater.saveMaster(master.id, master, GlobalData.getInstance().getCurrentMaster());
                };
                break;
            case 2:
                // Code 2 is the cover picker: the same reload suppression as the avatar, a crop
                // with ratio 2, and CallbackAdapter as the callback.
                shouldRefresh = false;
                if (data == null) {
                    return;
                }
                ImageCropper.startCropWithRatio(this, data.getData(), 2);
                ImageCropper.callback = new CallbackAdapter(this, 18);
                break;

            case 203:
                // Code 203 is handed to ImageCropper together with the result code and data.
                ImageCropper.extractCroppedUri(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void bindViews(View view) {
        // Add service and the specialization row both open the specialization chooser, and do
        // nothing while there is no current master.
        binding.addServiceButton.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsEvent.ViewProfileMenuCategoryServices.send();

                if (GlobalData.getInstance().getCurrentMaster() == null) return;

                startActivity(new Intent(getActivity(), SpecializationChooseActivity.class));
            }
        }));
        binding.phoneEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(GlobalData.getInstance().getCurrentMaster().phone)) {
                }
                // The phone currently in the form is passed along, and the result returns as code
                // 15.
                Intent intent = new Intent(getActivity(), ChangePhoneActivity.class);
                CountryPhoneView.FullPhone phone = binding.phoneView.getFullPhone();
                intent.putExtra("phone_number", phone.fullPhone);
                intent.putExtra("country_code", phone.countryCode);
                startActivityForResult(intent, 15);
            }
        });

        binding.specializationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalData.getInstance().getCurrentMaster() == null) return;
                startActivity(new Intent(getActivity(), SpecializationChooseActivity.class));
            }
        });

        // Avatar image and hint share one listener that picks an image under code 1; the avatar
        // starts invisible and fillForm's loader shows it.
        final View.OnClickListener addAvatarListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvent.AddAvatar.send();
                AppUtils.pickImage(MasterProfileFragment.this, 1);
            }
        };
        binding.avatarImage.setOnClickListener(addAvatarListener);
        binding.avatarHint.setOnClickListener(addAvatarListener);
        binding.avatarImage.setVisibility(View.INVISIBLE);

        binding.coverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvent.AddCover.send();
                AppUtils.pickImage(MasterProfileFragment.this, 2);
            }
        });
        // The portfolio's add and remove events reach onAddPortfolio and onPictureRemoved.
        binding.portfolioView.setOnAddPortfolioListener(this);
        binding.portfolioView.setOnRemoveFromPortfolioListener(this);
        binding.portfolioView.setType(1);
        binding.placeInput.setFragment(this);
        binding.aboutMeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvent.ViewProfileMenuAboutMe.send();
                String currentText = GlobalData.getInstance().getCurrentMaster().about;
                Intent intent = new Intent(getActivity(), EditAboutMasterActivity.class);
                intent.putExtra(EditAboutMasterActivity.aboutTextExtraKey, currentText);
                // The edited text comes back as code 4.
                startActivityForResult(intent, 4);
            }
        });
        binding.siteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvent.ViewProfileMenuSite.send();
                QueryBuilder.openActivity(getActivity(), ProfileMasterPersonalSiteActivity.class);
            }
        });
        binding.reviewsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvent.ViewProfileMenuReviews.send();
                // Reviews need a connection; offline a short toast is shown instead.
                if (isOnlineAllowed()) {
                    Intent intent = new Intent(getActivity(), MasterReviewActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), R.string.not_available_offline, Toast.LENGTH_SHORT).show();
                }
            }
        });
        binding.outsideServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvent.ViewProfileMenuDelivery.send();

                QueryBuilder.openActivity(getActivity(), ActivityProfileServiceOutside.class);
            }
        });
        binding.vaccinationView.setOnClickListener(new ClickRouter(this, 3));

        binding.showServicesButton.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsEvent.ViewProfileMenuViewServices.send();

                // Leaves add mode so the navigator's listener opens ProfileServicesActivity. When
                // the master is missing or not eligible, onCancelled is called directly, which
                // with add mode off also opens ProfileServicesActivity.
                servicesAddMode = false;
                Master currentMaster = GlobalData.getInstance().getCurrentMaster();
                if (currentMaster != null && serviceSelector.isEligible(currentMaster)) {
                    ProfessionServiceCreateActivity.startForResult(MasterProfileFragment.this);
                } else {
                    serviceSelector.listener.onCancelled();
                }
            }
        }));
    }

    /**
     * Fills the form from the tracked state of the master copy, loads avatar and cover, and renews
     * the email saver and watcher. It stops early if the view is gone or the fragment is not
     * resumed; onResume calls it after super.onResume, when isResumed is already true.
     */
    public void fillForm() {
        final int curId = master.id;
        Master curMaster = master;
        // Uses the same id and baseline copy that saveProfile passes to recordChange; the returned
        // master, not the copy, is what the form shows.
        curMaster = EntityChangeTracker.applyChange(curId, curMaster);

        if (binding.nameEdit == null || curMaster == null) return;

        if (!isResumed()) return;

        binding.nameEdit.setText(curMaster.first_name, TextView.BufferType.EDITABLE);
        binding.lastNameEdit.setText(curMaster.last_name, TextView.BufferType.EDITABLE);

        String newEmail = curMaster.email;
        // The flag is raised only around this setText.
        ignoreEmailChange = true;
        binding.emailEdit.setText(newEmail, TextView.BufferType.EDITABLE);
        ignoreEmailChange = false;
        binding.addressView.setAddressString(curMaster.address);
        binding.phoneView.setPhoneNumber(curMaster.phone, curMaster.country_code);
        Place place = curMaster.place;
        if (place != null) {
            binding.placeInput.setPlace(place);
        }

        //Display phone status message
        if (!curMaster.is_phone_verified && !TextUtils.isEmpty(curMaster.phone)) {
            binding.phoneStatusText.setVisibility(View.VISIBLE);
            binding.phoneEditButton.setText(R.string.profile_phone_confirm);
        } else {
            binding.phoneStatusText.setVisibility(View.GONE);
            binding.phoneEditButton.setText(R.string.profile_phone_edit);
        }

        List<MasterKind> kinds = curMaster.getMasterKinds();
        String mastersText = "";
        // List.toString wraps the names in brackets, and substring drops the first and last
        // character; for kinds printing as A and B, "[A, B]" becomes "A, B".
        if (kinds != null && kinds.size() > 0) {
            mastersText = kinds.toString();
            mastersText = mastersText.substring(1, mastersText.length() - 1);
        }
        binding.specializationText.setText(mastersText);
        final String avatar = curMaster.avatar;
        if (!AppUtils.isNullOrEmpty(avatar)) {

            // Cached on disk but not in memory.
            final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheOnDisk(true);
            builder.cacheInMemory(false);

            ImageLoader.getInstance().displayImage(avatar, binding.avatarImage, builder.build(), new ImageScaleListener() {
                @Override
                public void onLoadingComplete(final String imageUri, final View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);

                    // With a vaccination certificate, the badge is scaled onto a circular copy of
                    // the image across the rectangle from 0,0 to the loaded width and height, and
                    // the badge bitmap is recycled once drawn.
                    if (GlobalData.getInstance().getCurrentMaster().has_vaccination_certificate) {
                        final Context context = getContext();
                        final Bitmap bitmap = ImageUtils.drawableToBitmap(ImageUtils.toCircleDrawable(loadedImage));
                        final Rect rect = new Rect(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
                        final Canvas canvas = new Canvas(bitmap);
                        final Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_vaccinated_avatar);
                        canvas.drawBitmap(logo, new Rect(0, 0, logo.getWidth(), logo.getHeight()), rect, new Paint(Paint.ANTI_ALIAS_FLAG));
                        logo.recycle();

                        loadedImage = bitmap;
                    }

                    ((ImageView) view).setImageDrawable(ImageUtils.toRoundedRectDrawable(loadedImage));

                    // The avatar stays hidden and the hint visible until an image actually loads.
                    if (binding.avatarImage != null) {
                        binding.avatarImage.setVisibility(View.VISIBLE);
                    }
                    if (binding.avatarHint != null) {
                        binding.avatarHint.setVisibility(View.GONE);
                    }
                }

            });
        }

        final String coverPhoto = curMaster.cover_photo;

        if (!AppUtils.isNullOrEmpty(coverPhoto)) {

            final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

            builder.cacheOnDisk(true);
            builder.cacheInMemory(false);

            ImageLoader.getInstance().displayImage(coverPhoto, binding.coverImage, builder.build(), new ImageScaleListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (binding.coverImage != null) {
                        binding.coverImage.setVisibility(View.VISIBLE);
                        binding.coverGradient.setVisibility(View.VISIBLE);
                        binding.coverText.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // On failure the cover image and gradient are hidden and the placeholder text
                    // is shown again.
                    super.onLoadingFailed(imageUri, view, failReason);
                    if (binding.coverImage != null) {
                        binding.coverImage.setVisibility(View.GONE);
                        binding.coverGradient.setVisibility(View.GONE);
                        binding.coverText.setVisibility(View.VISIBLE);
                    }

                }

            });
        }

        // The saver is replaced on each fill, so onStop cancels the instance from the latest fill.
        saveRunnable = new MasterEmailSaver(this);
        if (emailWatcher != null) {
            binding.emailEdit.removeTextChangedListener(emailWatcher);
        }
        emailWatcher = new DelayedTextWatcher(this);
        binding.emailEdit.addTextChangedListener(emailWatcher);
    }

    /**
     * Copies the form into the global master, records the change against the baseline copy and
     * reports success to the callback at once with a null Response. Without a current master
     * nothing happens and the callback is never called.
     */
    public void saveProfile(Callback<Object> callback) {
        Master currentMaster = GlobalData.getInstance().getCurrentMaster();
        if (currentMaster != null) {
            currentMaster.first_name = binding.nameEdit.getText().toString();
            currentMaster.last_name = binding.lastNameEdit.getText().toString();

            CountryPhoneView.FullPhone phone = this.binding.phoneView.getFullPhone();
            currentMaster.phone = phone.fullPhone;
            // The nickname is set to the same full phone string.
            currentMaster.moiprofi_nickname = phone.fullPhone;
            currentMaster.country_code = phone.countryCode;

            currentMaster.address = binding.addressView.getAddressString();
            currentMaster.place = binding.placeInput.getPlace();
            currentMaster.email = binding.emailEdit.getText().toString();

            // The baseline is the copy from onViewCreated; the new state is the global master just
            // edited.
            EntityChangeTracker.recordChange(master.id, master, GlobalData.getInstance().getCurrentMaster());

            callback.success(GlobalData.getInstance().getCurrentMaster(), null);

            // Contact sync starts and the repository cache is cleared only after the callback has
            // returned.
            ContactSynchronizer.instance.startSync();
            SalonRepository.getInstance().clearCache();
        }
    }

    @Override
    public void onAddPortfolio() {
        // When the request goes ahead it opens the chooser under code 5; see onCreate.
        permissionRequest.requestIfNeeded(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The chooser is launched only while the fragment is attached, and any exception from
        // starting it is reported to Crashlytics instead of being thrown. The permission request
        // itself uses code 22.
        permissionRequest = new BaseScreenActivity.PermissionRequest("android.permission.WRITE_EXTERNAL_STORAGE", new Runnable() {
            @Override
            public void run() {
                final Intent intent = AppUtils.createPickImageIntent();
                try {
                    if (isAdded()) {
                        startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_image)), 5);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }, 22);
        addPermissionRequest(permissionRequest);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.schedule_share, menu);
        menu.findItem(R.id.menu_item_share);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Share sends an invite and reports the item as handled; other items go to the
            // superclass.
            case R.id.menu_item_share:
                InviteSection.sendInvite(getActivity());
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPause() {
        if (getView() != null) {
            // Focus is cleared before the form is read into the master.
            getView().clearFocus();
        }
        // The form is saved on every pause, with callbacks that do nothing.
        saveProfile(new Callback<Object>() {
            @Override
            public void success(Object result, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
        // After the save, a warning is shown whenever the fragment pauses with no place chosen.
        if (!binding.placeInput.hasPlace()) {
            AppUtils.showAlert(getActivity(), getString(R.string.warning_title), getString(R.string.profile_error_loading_place));
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        fillForm();

        // Load services in background
        new AsyncTask<Void, Void, Void>() {
            // Shadows the fragment's photos field, which is why the pending photos below are
            // reached through MasterProfileFragment.this.
            private List<Photo> photos;

            @Override
            protected Void doInBackground(Void... params) {
                services = (ArrayList) SalonQueries.getServicesForMaster(GlobalData.getInstance().getCurrentMaster());
                // Sorted with ServiceNameComparator before onCancelled lists their names.
                Collections.sort(services, new ServiceNameComparator());
                photos = SalonQueries.getPhotosForMaster(GlobalData.getInstance().getCurrentMaster());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (getActivity() != null) {
                    // Applies the current connection state to the phone and specialization
                    // controls.
                    onConnectionStateChanged(isOnlineAllowed() ? ConnectionManager.ConnectionState.ONLINE : ConnectionManager.ConnectionState.OFFLINE);
                    if (binding.portfolioView != null) {
                        binding.portfolioView.setPicturesList(photos);
                        for (Photo photo : MasterProfileFragment.this.photos) {
                            binding.portfolioView.addPictureView(photo, -1);
                        }
                        // Skipped once after the avatar or cover picker; the master reload also
                        // needs a connection, while the gallery load does not.
                        if (shouldRefresh) {
                            if (isOnlineAllowed()) {
                                SalonRepository repository = SalonRepository.getInstance();
                                repository.loadMe(new MasterLoadCallback(MasterProfileFragment.this), false);
                            }
                            SalonRepository.getInstance().loadGallery(GlobalData.getInstance().getCurrentMaster().id, new ServiceListCallback2(MasterProfileFragment.this));
                        }
                        // Reset here, so the skip lasts for one resume only; it sits inside the
                        // portfolio check, so without a portfolio view the flag stays as it was.
                        shouldRefresh = true;
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onStop() {
        // Drops any pending post of the current saver from the email field's queue.
        binding.emailEdit.removeCallbacks(saveRunnable);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Baseline copy taken once per created view; later edits go into the global master.
        master = GlobalData.getInstance().getCurrentMaster().copy();
        serviceSelector = new ProfessionServiceNavigator(new ProfessionServiceNavigator.NavigationListener() {
            @Override
            public void onServiceSelected(Service service) {
                // Outside add mode a chosen service opens the services list; in add mode nothing
                // happens here.
                if (!servicesAddMode) {
                    ProfileServicesActivity.launch(getActivity());
                }
            }

            @Override
            public void onCancelled() {
                // In add mode a cancel opens ServiceActivity with the names of the loaded
                // services; otherwise it opens the services list.
                if (servicesAddMode) {
                    final Intent intent = new Intent(getActivity(), ServiceActivity.class);
                    final ArrayList<CharSequence> names = new ArrayList<CharSequence>();
                    for (Service service : services) {
                        names.add(service.name);
                    }
                    intent.putCharSequenceArrayListExtra(SERVICE_NAMES, names);
                    startActivity(intent);
                } else {
                    ProfileServicesActivity.launch(getActivity());
                }
            }
        });
    }

    /**
     * Looks up each view of fragment_profile once by id; an id missing from the layout leaves its
     * field null, which is why some callers check these fields for null.
     */
    public final class ProfileHolder extends BindingHolder {
        public EditText nameEdit;
        public EditText lastNameEdit;
        public CountryPhoneView phoneView;
        public TextView phoneEditButton;
        public ImageView avatarImage;
        public View avatarHint;
        public TextView phoneStatusText;
        public AddressView addressView;
        public EditText emailEdit;
        public TextView specializationText;
        public View addServiceButton;
        public RelativeLayout specializationLayout;
        public View showServicesButton;
        public TextView coverText;
        public RelativeLayout coverLayout;
        public ImageView coverImage;
        public ImageView coverGradient;
        public PortfolioView portfolioView;
        public PlaceInputView placeInput;
        public View aboutMeView;
        public View siteButton;
        public View reviewsButton;
        public View outsideServiceButton;
        public View vaccinationView;

        public ProfileHolder(View root) {
            super(root);
            nameEdit = (EditText) root.findViewById(R.id.profile_name);
            lastNameEdit = (EditText) root.findViewById(R.id.profile_last_name);
            phoneView = (CountryPhoneView) root.findViewById(R.id.registration_view_phone);
            phoneEditButton = (TextView) root.findViewById(R.id.profile_phone_edit);
            avatarImage = (ImageView) root.findViewById(R.id.profile_avatar);
            avatarHint = root.findViewById(R.id.choose_avatar_hint);
            phoneStatusText = (TextView) root.findViewById(R.id.tv_status_change_phone);
            addressView = (AddressView) root.findViewById(R.id.registration_view_address);
            emailEdit = (EditText) root.findViewById(R.id.registration_view_email);
            specializationText = (TextView) root.findViewById(R.id.profile_specialization);
            addServiceButton = root.findViewById(R.id.service_list_add_service);
            specializationLayout = (RelativeLayout) root.findViewById(R.id.profile_specialization_ll);
            showServicesButton = root.findViewById(R.id.service_list_show);
            coverText = (TextView) root.findViewById(R.id.profile_cover_text);
            coverLayout = (RelativeLayout) root.findViewById(R.id.profile_cover);
            coverImage = (ImageView) root.findViewById(R.id.profile_cover_image);
            coverGradient = (ImageView) root.findViewById(R.id.profile_cover_gradient);
            portfolioView = (PortfolioView) root.findViewById(R.id.profile_portfolio);
            placeInput = (PlaceInputView) root.findViewById(R.id.place_title);
            aboutMeView = root.findViewById(R.id.profile_about_me);
            siteButton = root.findViewById(R.id.page_address);
            reviewsButton = root.findViewById(R.id.profile_reviews);
            outsideServiceButton = root.findViewById(R.id.outside_service);
            vaccinationView = root.findViewById(R.id.vaccination);
        }

    }

}
