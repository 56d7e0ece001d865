/*
 * Slide-up dialog that edits one Service. It fills the name and price fields, shows summary text
 * for duration, description, category, places and availability, and routes taps on those rows and
 * on save to a ClickRouter. Single-field editors send the changed service back through
 * onActivityResult, which replaces this.service and calls refreshViews. A photo goes from gallery
 * pick to crop to pendingPhotos, then through upload to uploadedPhotos. Once the queue is empty,
 * saveService attaches the uploaded ids and posts the service on the activity's event bus.
 */
package registration.service.edit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.api.callbacks.SalonRepository;
import app.util2.AppUtils;
import app.calendar2.ImageCropper;
import app.convert.ServicesStep;
import app.data.SalonQueries;
import app.handlers.ClickRouter;
import app.inputcontent.ActionDispatcher;
import app.salon.flows.ReportFunction;
import app.ui.base.BaseSlideUpDialogFragment;
import inputfilter.DecimalFilter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;
import ru.dalvetix.screens.registration.view.RegistrationPortfolioView;

public class ServiceEditFragment extends BaseSlideUpDialogFragment {
    public EditText nameInput;
    public TextView durationText;
    public EditText priceInput;
    public TextView descriptionText;
    public TextView categoryText;
    public TextView placeText;
    public TextView availabilityText;
    public RegistrationPortfolioView portfolio;
    public ClickRouter clickListener;
    public Service service;
    public ArrayList<Photo> pendingPhotos;
    public ArrayList<Photo> uploadedPhotos;

    public static final int DEFAULT = 0;

    /**
     * The photo lists and the click router exist from construction, so they are ready before any
     * view or result callback touches them.
     */
    public ServiceEditFragment() {
        this.pendingPhotos = new ArrayList<>();
        this.uploadedPhotos = new ArrayList<>();
        this.clickListener = new ClickRouter(this, 29);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments must hold the service under this key; onViewCreated reads service.name
        // straight away and would throw on a null service.
        this.service = (Service) getArguments().getParcelable("RegServiceEditFragment.ARG_SERVICE");
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_reg_edit_service;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.nameInput = (EditText) view.findViewById(R.id.reg_srv_name);
        this.durationText = (TextView) view.findViewById(R.id.reg_srv_duration_text);
        this.priceInput = (EditText) view.findViewById(R.id.reg_srv_price);
        this.descriptionText = (TextView) view.findViewById(R.id.reg_srv_desc_text);
        this.categoryText = (TextView) view.findViewById(R.id.reg_srv_category_text);
        this.placeText = (TextView) view.findViewById(R.id.reg_srv_place_text);
        this.availabilityText = (TextView) view.findViewById(R.id.reg_srv_availability_text);
        this.portfolio = (RegistrationPortfolioView) view.findViewById(R.id.gallery);
        this.portfolio.setType(1);
        // setFilters replaces the whole array, so the field's existing filters are copied and
        // DecimalFilter is appended after them.
        InputFilter[] filters = this.priceInput.getFilters();
        InputFilter[] newFilters = new InputFilter[(filters.length + 1)];
        for (int i = 0; i < filters.length; i++) {
            newFilters[i] = filters[i];
        }
        newFilters[filters.length] = new DecimalFilter();
        this.priceInput.setFilters(newFilters);
        view.findViewById(R.id.close).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.reg_srv_availability).setOnClickListener(this.clickListener);
        view.findViewById(R.id.reg_srv_availability_text).setOnClickListener(this.clickListener);
        view.findViewById(R.id.reg_srv_place).setOnClickListener(this.clickListener);
        view.findViewById(R.id.reg_srv_place_text).setOnClickListener(this.clickListener);
        view.findViewById(R.id.reg_srv_category).setOnClickListener(this.clickListener);
        view.findViewById(R.id.reg_srv_category_text).setOnClickListener(this.clickListener);
        view.findViewById(R.id.reg_srv_desc_text).setOnClickListener(this.clickListener);
        view.findViewById(R.id.reg_srv_desc_layout).setOnClickListener(this.clickListener);
        view.findViewById(R.id.reg_srv_duration).setOnClickListener(this.clickListener);
        view.findViewById(R.id.reg_srv_duration_text).setOnClickListener(this.clickListener);
        view.findViewById(R.id.save).setOnClickListener(this.clickListener);
        this.nameInput.setText(this.service.name);
        EditText editText = this.priceInput;
        BigDecimal price = this.service.price;
        // Null and zero both show an empty field; signum treats 0.00 as zero too, where equals
        // with BigDecimal.ZERO would not.
        editText.setText((price != null && price.signum() != 0) ? price.toString() : "");
        Service service2 = this.service;
        // Only a service with a positive id has stored photos to load; a new one starts with an
        // empty strip.
        if (service2.id > 0) {
            List<Photo> photoList = SalonQueries.getPhotosForService(service2);
            for (Photo photo : photoList) {
                this.portfolio.addPicture(photo, -1);
            }
        }
        refreshViews();
        // Adding picks an image from the gallery; it comes back under 1006 and goes to cropping.
        this.portfolio.setOnAddPortfolioListener(() -> AppUtils.pickImage(this, 1006));
        this.portfolio.setOnRemoveFromPortfolioListener(new RegistrationPortfolioView.PortfolioRemoveListener() {

            @Override
            public void onRemoveFromPortfolio(Photo photo, int position) {
                // An already uploaded photo gets id 0 and leaves uploadedPhotos, so its id is not
                // attached on save. A photo not uploaded yet is dropped from the upload queue, which
                // follows the order of the strip.
                if (ServiceEditFragment.this.uploadedPhotos.contains(photo)) {
                    photo.id = 0;
                    ServiceEditFragment.this.uploadedPhotos.remove(photo);
                } else if (photo.id <= 0 && position < ServiceEditFragment.this.pendingPhotos.size()) {
                    ServiceEditFragment.this.pendingPhotos.remove(position);
                }
            }
        });
    }

    /**
     * Copies the uploaded photos' ids into the service. When gallery_ids is null it becomes the
     * mapped list of ids; otherwise each uploaded photo goes through ActionDispatcher. With
     * nothing uploaded, the ids are left alone. The dialog is then dismissed and the service is
     * sent to the host activity, which must be a RegistrationFlowActivity for the cast to succeed.
     */
    public final void saveService() {
        if (!this.uploadedPhotos.isEmpty()) {
            Service service2 = this.service;
            if (service2.gallery_ids == null) {
                service2.gallery_ids = AppUtils.map(this.uploadedPhotos, ReportFunction.photoIdGetter);
            } else {
                AppUtils.forEach(this.uploadedPhotos, new ActionDispatcher(this, 29));
            }
        }
        RegistrationFlowActivity activity = (RegistrationFlowActivity) getActivity();
        dismiss();
        activity.eventBus.dispatch(new ServicesStep.ServiceDetailScreen(this.service));
    }

    /**
     * Uploads the first pending photo and, on success, chains to the next until the queue is
     * empty, then saves. The queue must not be empty when this is called, since get(0) on an empty
     * list throws.
     */
    public final void uploadPhotos() {
        // Kept as a reference so that success removes this exact photo, even if a newly cropped
        // one was inserted at index 0 while the upload ran.
        final Photo pendingPhoto = this.pendingPhotos.get(0);
        SalonRepository.getInstance().uploadGalleryFile(Uri.parse(pendingPhoto.photo), new Callback<Photo>() {

            @Override
            public void success(Photo result, Response response) {
                // Pending photos are inserted at the front, so uploads run newest first: crops A
                // then B give a queue of B, A, and B is uploaded first.
                ServiceEditFragment.this.uploadedPhotos.add(result);
                ServiceEditFragment.this.pendingPhotos.remove(pendingPhoto);
                if (ServiceEditFragment.this.pendingPhotos.isEmpty()) {
                    ServiceEditFragment.this.saveService();
                } else {
                    ServiceEditFragment.this.uploadPhotos();
                }
            }

            // A request error is shown by the repository's callback. A file that cannot be read
            // comes back as a null error and is shown here, as the other photo uploads do.
            @Override
            public void failure(RetrofitError retrofitError) {
                // Either way the chain stops here: the photo stays queued and saveService is not
                // reached.
                if (retrofitError == null && getActivity() != null) {
                    AppUtils.showErrorDialog(getActivity(), getString(R.string.profile_error_loading_photo_title), getString(R.string.profile_error_loading_photo_desc));
                }
            }
        });
    }

    /**
     * Rewrites every summary text from this.service; a null service leaves the views as they are.
     */
    public final void refreshViews() {
        if (this.service != null) {
            this.descriptionText.setText(this.service.getDescription());
            String timeString = getString(R.string.hour_template, (int) Math.floor((double) this.service.duration));
            // Minutes come from the fraction truncated to whole quarters. For 2.75 the hour part
            // is 2, and 0.75 / 0.25 = 3 gives 45. For 1.2, the 0.8 truncates to 0, so 0 minutes,
            // while ServiceDurationFragment rounds the same value to 15.
            String string = getString(R.string.minutes_template, Integer.valueOf(((int) ((((double) this.service.duration) - Math.floor((double) this.service.duration)) / 0.25f)) * 15));
            this.durationText.setText(timeString + " " + string);
            // A group id wins over a master kind; when neither is set or the lookup finds nothing,
            // the category text keeps what it had.
            if (this.service.group_id != 0) {
                ProfGroup group = SalonQueries.getProfGroupById(this.service.group_id);
                if (group != null) {
                    this.categoryText.setText(group.name);
                }
            } else if (this.service.master_kind_id != 0) {
                MasterKind kind = AppUtils.find(GlobalData.getInstance().getCurrentMaster().getMasterKinds(),
                        kindItem -> kindItem.id == this.service.master_kind_id);
                if (kind != null) {
                    this.categoryText.setText(kind.name);
                }
            }
            Service.ProvidingParams providingParams = new Service.ProvidingParams(this.service);
            StringBuilder placesStringBuilder = new StringBuilder();
            // Places are joined with ", " and every name after the first is lower-cased: customer
            // home plus master home gives reg_srv_place_1, then a comma and reg_srv_place_3 in
            // lower case.
            if (providingParams.getCustomerHome()) {
                placesStringBuilder.append(getString(R.string.reg_srv_place_1));
            }
            if (providingParams.getSalon()) {
                placesStringBuilder.append(placesStringBuilder.length() > 0 ? ", " + getString(R.string.reg_srv_place_2).toLowerCase() : getString(R.string.reg_srv_place_2));
            }
            if (providingParams.getMasterHome()) {
                placesStringBuilder.append(placesStringBuilder.length() > 0 ? ", " + getString(R.string.reg_srv_place_3).toLowerCase() : getString(R.string.reg_srv_place_3));
            }
            this.placeText.setText(placesStringBuilder);
            // Each state maps to the same label as its wheel entry in ServiceAvailabilityFragment;
            // any other state leaves the text unchanged.
            switch (this.service.visibility_state) {
                case hidden:
                    this.availabilityText.setText(R.string.reg_srv_availability_1);
                    return;
                case only_for_contacts:
                    this.availabilityText.setText(R.string.reg_srv_availability_3);
                    return;
                case only_for_guests:
                    this.availabilityText.setText(R.string.reg_srv_availability_4);
                    return;
                case visible:
                    this.availabilityText.setText(R.string.reg_srv_availability_2);
                    return;
                default:
                    return;
            }
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // only the lower 16 bits carry this fragment's own request code
        int i = requestCode & 65535;
        // Other results are ignored unless they carry a service extra, which is
        // then applied below.
        if (resultCode != Activity.RESULT_OK) {
            if (data == null || !data.hasExtra("RegServiceEditFragment.ARG_SERVICE")) {
                return;
            }
        } else if (i == 203) {
            Uri croppedImageUri = ImageCropper.extractCroppedUri(i, resultCode, data);
            Photo photo = new Photo();
            photo.master_id = GlobalData.getInstance().getCurrentMaster().id;
            photo.setPhoto(croppedImageUri.toString());
            // The cropped photo goes to the front of both pendingPhotos and the strip, which keeps
            // strip positions and queue indexes aligned for the remove listener.
            this.pendingPhotos.add(0, photo);
            this.portfolio.addPicture(photo, 0);
            return;
        } else if (i == 1006) {
            // A code with host bits set still matches here, since 66542 & 65535 is 1006; the
            // picked image's URI is passed on to the cropper.
            ImageCropper.startCropFromFragment(this, data.getData());
            return;
        }
        // Reached for any other RESULT_OK code and for non-OK results carrying a service; the
        // extras must then exist, and the new service object replaces the old one before the texts
        // are redrawn.
        this.service = (Service) data.getExtras().getParcelable("RegServiceEditFragment.ARG_SERVICE");
        refreshViews();
    }
}
