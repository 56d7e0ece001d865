/*
 * Screen for creating or editing a discount. The Discount comes from the intent or from saved
 * state, and bindDiscount copies it into the form. Child screens for the service, the time and the
 * photo report back through onActivityResult, which updates the Discount and rebinds the form.
 * photoPath holds one of three states, shared by binding, the remove-photo button and saving: null
 * keeps the server photo, "" marks it removed, and any other value is a local file to upload. Save
 * checks the form, then posts a new discount or puts an existing one.
 */
package ru.dalvetix.screens.discount;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.util2.AppUtils;
import app.util2.ImageUtils;

import retrofit.mime.TypedFile;

import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.DaySlotMap;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.BaseScreenActivity;

import app.calendar2.ImageCropper;

import app.api.callbacks.DiscountCallback;
import app.api.callbacks.DiscountPassCallback;
import app.api.callbacks.SalonRepository;

import app.client.threedays.DeleteDiscountDialogListener;
import app.client.threedays.EditActionSaveCallback;

import inputfilter.DecimalFilter;



import salon.paywall.PaywallNavigator;

import trust.ApiProvider;

import app.data.SalonQueries;

import helpers.MasterState;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * созданная или редактируемая скидка
 */
public class EditActionActivity extends BaseScreenActivity {
    /**
     * A discount whose id equals this value has not been saved on the server yet; see
     * isNewDiscount.
     */
    public static final int NEW_ID = Integer.valueOf(0);
    public Discount discount;
    public Service service;
    public TextView serviceNameView;
    public EditText priceInput;
    public EditText descriptionInput;
    public View timeButton;
    public View removeButton;
    public Switch marketplaceSwitch;
    public TextView proVersionText;
    /**
     * null means the photo has not been changed locally, so the server photo is shown if there is
     * one. "" means the user removed the photo. Any other string is the path of a cropped local
     * image. The value survives activity recreation through the saved bundle.
     */
    public String photoPath = null;
    public View addPhotoButton;
    public ImageView photoView;
    public View removePhotoButton;

    /**
     * While true, the next change event of the switch is swallowed and the flag is cleared. This
     * lets code set the switch itself without running the paywall or the cancel warning.
     */
    public boolean ignoreSwitchChange = false;

    public ActionClickListener clickListener = new ActionClickListener();

    /**
     * Fields are editable for a new discount, or for a saved one while the marketplace switch is
     * off. A saved discount with the switch on becomes read-only.
     */
    public final void updateControlsState() {
        boolean enable = !marketplaceSwitch.isChecked() || isNewDiscount();
        serviceNameView.setEnabled(enable);
        timeButton.setEnabled(enable);
        priceInput.setEnabled(enable);
        descriptionInput.setEnabled(enable);
        photoView.setEnabled(enable);
        // The remove-photo button shows only when editing is allowed and a photo is present. A
        // photo is present when photoPath is a local path, or when photoPath is still null and the
        // discount has a server photo; "" counts as removed.
        removePhotoButton.setVisibility((!enable || (TextUtils.isEmpty(photoPath) && !(photoPath == null && discount.hasPhoto()))) ? View.GONE : View.VISIBLE);
    }

    // Заполняет поля и интерфейс
    public final void bindDiscount() {
        // The looked-up service is cached in the service field, so later rebinds skip the query. A
        // service_id of zero or less means no service is chosen yet, and the label is cleared.
        Service serviceOrNull = (discount.service_id <= 0) ? null :
                (service != null) ? service : (service = SalonQueries.getServiceById(discount.service_id));
        if (serviceOrNull != null)
            serviceNameView.setText(serviceOrNull.name + '\n' +
                    getString(R.string.action_edit_old_price, AppUtils.formatPrice(serviceOrNull.price)));
        else
            serviceNameView.setText("");

        // A zero price on a discount without an id is not written into the field; a discount that
        // has an id always shows its price.
        if (discount.price.compareTo(BigDecimal.ZERO) > 0 || discount.getId() != null) {
            priceInput.setText(discount.price.toString());
        }

        if (!TextUtils.isEmpty(discount.description)) {
            descriptionInput.setText(discount.description);
        }

        // Кнопка удаления
        removeButton.setVisibility(isNewDiscount() ? View.GONE : View.VISIBLE);

        // Изображение
        if (TextUtils.isEmpty(photoPath) && !(photoPath == null && discount.hasPhoto())) {
            removePhotoButton.setVisibility(View.GONE);
        } else {
            addPhotoButton.setVisibility(View.GONE);
            removePhotoButton.setVisibility(View.VISIBLE);
        }
        // A local file is decoded using the view's current width. A server photo is loaded through
        // the image loader only when photoPath is still null.
        if (!TextUtils.isEmpty(photoPath)) {
            Bitmap bitmap = ImageUtils.decodeFile(photoPath, photoView.getWidth());
            Drawable backgroundDrawable = new BitmapDrawable(getResources(), bitmap);
            photoView.setImageDrawable(backgroundDrawable);
        } else if (photoPath == null && discount.hasPhoto()) {
            ImageLoader.getInstance().displayImage(discount.photo_versions.rct, new ImageViewAware(photoView), null, null);
        }

        // Called last so the enabled states reflect the freshly bound discount and the switch.
        updateControlsState();
    }

    /**
     * An id of 0 marks an unsaved discount.
     */
    public final boolean isNewDiscount() {
        return discount.id == NEW_ID;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the cropper first, so it can take its own crop result and run the
        // callback set below.
        ImageCropper.onActivityResult(requestCode, resultCode, data);

        // A non-OK result for request 8245 turns the switch off with its listener suppressed.
        // Other cancelled requests change nothing.
        if (resultCode != RESULT_OK) {
            if (requestCode == 8245) {
                ignoreSwitchChange = true;
                marketplaceSwitch.setChecked(false);
            }
        } else {
            switch (requestCode) {
                // For a picked image, the crop screen starts on its URI. A static callback then
                // turns the cropped URI into a file path, stores it in photoPath and rebinds.
                case 9642:
                    ImageCropper.startCrop(EditActionActivity.this, data.getData());
                    ImageCropper.callback = uri -> {
                        photoPath = AppUtils.uriToPath(EditActionActivity.this, uri);
                        bindDiscount();
                    };
                    break;

                // The time screen returns either a start/end pair or a slot map, and each clears
                // the other. Slots are read second, so if both extras arrive the slot map wins and
                // both dates end up null.
                case 3238:
                    if (data.hasExtra("ActionTimeActivity.EXTRA_START_TIME")) {
                        discount.begins_at = (Date) data.getSerializableExtra("ActionTimeActivity.EXTRA_START_TIME");
                        discount.ends_at = (Date) data.getSerializableExtra("ActionTimeActivity.EXTRA_END_TIME");
                        discount.act_slots = null;
                    }
                    if (data.hasExtra("ActionTimeActivity.EXTRA_SLOTS")) {
                        Map tmp = (Map) data.getSerializableExtra("ActionTimeActivity.EXTRA_SLOTS");
                        discount.act_slots = new DaySlotMap(tmp);
                        discount.begins_at = null;
                        discount.ends_at = null;
                    }
                    bindDiscount();
                    break;

                // The chosen service is cached and its id copied into the discount, so the rebind
                // shows its name and old price without a query.
                case 2029:
                    service = (Service) data.getParcelableExtra("services");
                    discount.service_id = service.id;
                    bindDiscount();
                    break;
            }
        }

        // Cleared in every case, because setChecked(false) on a switch that is already off fires
        // no event. The flag would otherwise stay set and swallow the user's next toggle.
        ignoreSwitchChange = false;
        super.onActivityResult(requestCode, resultCode, data);
        updateControlsState();
    }

    /**
     * Views are found before the discount is loaded. The switch listener is attached only after
     * the initial setChecked and bindDiscount, so filling the form never triggers the paywall or
     * the warning.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_action_edit);
        setupActionBar();

        serviceNameView = findViewById(R.id.action_service);
        priceInput = findViewById(R.id.action_service_new_cost);
        descriptionInput = findViewById(R.id.action_service_description);
        removeButton = findViewById(R.id.action_remove);
        proVersionText = (TextView) findView(R.id.about_pro);
        timeButton = findViewById(R.id.action_time);
        marketplaceSwitch = (Switch) findView(R.id.discount_in_catalog_switch);
        addPhotoButton = findViewById(R.id.add_action_photo_button);
        photoView = findViewById(R.id.add_action_photo_image);
        removePhotoButton = findViewById(R.id.add_action_remove_photo_button);

        // A first launch reads the discount from the intent. A recreated activity reads the
        // discount and the pending photo path from the bundle written in onSaveInstanceState.
        if (bundle == null) {
            discount = getIntent().getParcelableExtra("EditActionActivity.EXTRA_DISCOUNT");
        } else {
            discount = bundle.getParcelable("EditActionActivity.EXTRA_DISCOUNT");
            photoPath = bundle.getString("EditActionActivity.EXTRA_IMAGE_PATH");
        }

        setActionBarTitle(getString(R.string.action_edit_action));

        // Set before the change listener is registered below, so no listener runs for this initial
        // value.
        marketplaceSwitch.setChecked(discount.is_agree_to_marketplace);

        // Обработчики
        serviceNameView.setOnClickListener(clickListener);
        timeButton.setOnClickListener(clickListener);
        removeButton.setOnClickListener(clickListener);
        addPhotoButton.setOnClickListener(clickListener);
        photoView.setOnClickListener(clickListener);
        removePhotoButton.setOnClickListener(clickListener);

        // Фильтр ввода цены
        priceInput.setFilters(new InputFilter[]{new DecimalFilter()});
        // The cursor move is posted so that it runs after the current focus event finishes,
        // leaving the cursor at the end of the price.
        priceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    priceInput.post(new Runnable() {
                        @Override
                        public void run() {
                            //set cursor at the end of text
                            priceInput.setSelection(priceInput.length());
                        }
                    });
                }
            }
        });

        // Заполняет поля и интерфейс
        bindDiscount();

        // Переключатель
        marketplaceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on goes through the paywall gate. On success the controls are
                // re-evaluated; on refusal the switch is unchecked again, which re-enters this
                // listener with isChecked false.
                if (!ignoreSwitchChange) {
                    if (isChecked) {
                        PaywallNavigator.gateActivity(EditActionActivity.this, "discounts",
                                () -> updateControlsState(),
                                () -> buttonView.setChecked(false));
                    } else if (!isNewDiscount() && discount.is_agree_to_marketplace) {
                        AppUtils.showAlert(EditActionActivity.this, getString(R.string.title_marketplace),
                                getString(R.string.action_marketplace_cancel_message));
                        buttonView.post(() -> {
                            // Set just before re-checking, so only this programmatic change is
                            // skipped.
                            ignoreSwitchChange = true;
                            buttonView.setChecked(true);
                        });
                    }
                } else
                    ignoreSwitchChange = false;
            }
        });

        // Текст подсказки со ссылкой
        SpannableString proVersionContent = new SpannableString(getString(R.string.profile_pro_version));
        // The whole hint is one clickable span that opens the pro version. LinkMovementMethod, set
        // below, is what makes the span respond to taps.
        proVersionContent.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppUtils.openProVersion(EditActionActivity.this);
            }
        }, 0, proVersionContent.length(), 0);
        proVersionContent.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)),
                0, proVersionContent.length(), 0);
        proVersionText.setText(proVersionContent);
        proVersionText.setMovementMethod(LinkMovementMethod.getInstance());
        proVersionText.setTextColor(getResources().getColor(R.color.main_green));
        proVersionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_session, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home closes the screen and save submits the form. Every case that breaks falls through to
     * the superclass, so a failed check only shows a toast and keeps the screen open.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_save:
                // Checks run in this order: service, time, price, cover photo. The first one that
                // fails shows its toast and stops the save.
                if (discount.service_id <= 0) {
                    AppUtils.showToast(this, R.string.action_select_service);
                    break;
                }

                // The time counts as set when begins_at is present or the slot map is non-empty;
                // ends_at is not checked on its own.
                if (discount.begins_at == null && (discount.act_slots == null || discount.act_slots.isEmpty())) {
                    AppUtils.showToast(this, R.string.action_select_service_time);
                    break;
                }

                if (TextUtils.isEmpty(priceInput.getText())) {
                    AppUtils.showToast(this, R.string.action_select_service_action_price);
                    break;
                }

                // A cover is required. The check fails when there is neither a server photo nor a
                // local file, or when the user removed the photo (""), even if a server photo
                // still exists.
                if ((discount.photo_versions == null && TextUtils.isEmpty(photoPath)) || "".equals(photoPath)) {
                    AppUtils.showToast(this, R.string.action_select_cover);
                    break;
                }


                // Form values are copied into the discount only after every check passes, so a
                // failed save leaves the model as it was.
                discount.description = descriptionInput.getText().toString();
                // The text is known to be non-empty from the price check above. It is parsed as a
                // BigDecimal here and sent as a double below.
                discount.price = new BigDecimal(priceInput.getText().toString());
                discount.is_agree_to_marketplace = marketplaceSwitch.isChecked();
                // One callback object serves both requests, wrapped in the create or the update
                // callback type.
                EditActionSaveCallback callback = new EditActionSaveCallback(EditActionActivity.this);
                if (isNewDiscount()) {
                    // Отправить данные на сервер
                    SalonRepository repository = SalonRepository.getInstance();
                    AppUtils.setShowProgress(false);
                    SalonsAPI api = ApiProvider.getApi();
                    // A multipart file part is sent only when photoPath holds a local path; null
                    // or "" sends no file.
                    TypedFile file = !TextUtils.isEmpty(photoPath)
                            ? new TypedFile("multipart/form-data", new File(photoPath)) : null;
                    Boolean removePhoto = "".equals(photoPath) ? Boolean.TRUE : null;
                    // Insertion-ordered form fields with keys in the discount[...] form. Optional
                    // fields such as the dates and slots are added only when they are set.
                    LinkedHashMap<String, JsonElement> params = new LinkedHashMap<>();
                    if (removePhoto != null && removePhoto) {
                        params.put("discount[remove_photo]", new JsonPrimitive(removePhoto));
                    }
                    // Only creation sends service_id; the update below leaves it out, and the
                    // service label opens the chooser only for a new discount.
                    params.put("discount[service_id]", new JsonPrimitive(Integer.valueOf(discount.service_id)));
                    params.put("discount[price]", new JsonPrimitive(Double.valueOf(discount.price.doubleValue())));
                    if (discount.begins_at != null) {
                        params.put("discount[begins_at]", new JsonPrimitive(AppUtils.formatDate(discount.begins_at)));
                    }
                    if (discount.ends_at != null) {
                        params.put("discount[ends_at]", new JsonPrimitive(AppUtils.formatDate(discount.ends_at)));
                    }
                    params.put("discount[is_agree_to_marketplace]",
                            new JsonPrimitive(Boolean.valueOf(discount.is_agree_to_marketplace)));
                    // Slot keys are Dates, so each is formatted to a string and its day list cast
                    // to ArrayList. The whole map is then turned into one JSON tree with the app's
                    // Gson and sent as a single field.
                    if (discount.act_slots != null) {
                        HashMap<String, ArrayList> slots = new HashMap<>();
                        for (Date date : discount.act_slots.keySet()) {
                            slots.put(AppUtils.formatDate(date), (ArrayList) discount.act_slots.get(date));
                        }
                        params.put("discount[act_slots]", GsonCustomFactory.getGson().toJsonTree(slots));
                    }
                    // The description is a separate argument rather than part of params, and the
                    // session key comes from the repository.
                    api.postDiscountWithPhoto(repository.getSessionKey(), file, discount.description, params,
                            new DiscountCallback(callback));
                } else {
                    // Отправить данные на сервер
                    SalonRepository repository = SalonRepository.getInstance();
                    AppUtils.setShowProgress(false);
                    SalonsAPI api = ApiProvider.getApi();
                    TypedFile file = !TextUtils.isEmpty(photoPath)
                            ? new TypedFile("multipart/form-data", new File(photoPath)) : null;
                    Boolean removePhoto = "".equals(photoPath) ? Boolean.TRUE : null;
                    LinkedHashMap<String, JsonElement> params = new LinkedHashMap<>();
                    if (removePhoto != null && removePhoto) {
                        params.put("discount[remove_photo]", new JsonPrimitive(removePhoto));
                    }
                    params.put("discount[price]", new JsonPrimitive(Double.valueOf(discount.price.doubleValue())));
                    if (discount.begins_at != null) {
                        params.put("discount[begins_at]", new JsonPrimitive(AppUtils.formatDate(discount.begins_at)));
                    }
                    if (discount.ends_at != null) {
                        params.put("discount[ends_at]", new JsonPrimitive(AppUtils.formatDate(discount.ends_at)));
                    }
                    params.put("discount[is_agree_to_marketplace]",
                            new JsonPrimitive(Boolean.valueOf(discount.is_agree_to_marketplace)));
                    if (discount.act_slots != null) {
                        HashMap<String, ArrayList> slots = new HashMap<>();
                        for (Date date : discount.act_slots.keySet()) {
                            slots.put(AppUtils.formatDate(date), (ArrayList) discount.act_slots.get(date));
                        }
                        params.put("discount[act_slots]", GsonCustomFactory.getGson().toJsonTree(slots));
                    }
                    // The update sends the existing discount id and wraps the callback in
                    // DiscountPassCallback instead of DiscountCallback.
                    api.putDiscountWithPhoto(repository.getSessionKey(), discount.id, file, discount.description, params,
                            new DiscountPassCallback(callback));
                }
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    // Не реагировать на переключатель при восстановлении состояния
    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        ignoreSwitchChange = true;

        super.onRestoreInstanceState(savedInstanceState);
        // Cleared right away, because restoring may not change the switch at all. The flag would
        // otherwise swallow the user's first real toggle.
        ignoreSwitchChange = false;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // These keys match the ones read in onCreate. Keeping photoPath lets a picked but unsaved
        // photo, or a removal, survive recreation.
        outState.putParcelable("EditActionActivity.EXTRA_DISCOUNT", discount);
        outState.putString("EditActionActivity.EXTRA_IMAGE_PATH", photoPath);
        super.onSaveInstanceState(outState);
    }

    // Обрабатывает нажатия на элементы формы
    private class ActionClickListener implements View.OnClickListener {
        /**
         * Dispatches on the clicked view's id. One instance is shared by the six views registered
         * in onCreate.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Выбор услуги, только для новой скидки
                case R.id.action_service: {
                    // The service can be chosen only before the first save. In salon mode the
                    // chooser gets a flag that limits it to services offered by employees; its
                    // result returns under request 2029.
                    if (isNewDiscount()) {
                        if (GlobalData.getInstance().getCurrentMaster() != null && MasterState.isSalon()) {
                            Intent intent = new Intent(EditActionActivity.this, ServiceChooserActivity.class);
                            intent.putExtra("EXTRA_SALON_ONLY_EPLOYEE_SUPPORTED_SERVICES", true);
                            startActivityForResult(intent, 2029);
                        } else {
                            startActivityForResult(new Intent(EditActionActivity.this, ServiceChooserActivity.class),
                                    2029);
                        }
                    }
                }
                break;

                // Удаление
                case R.id.action_remove: {
                    // Asks for confirmation. A yes hands deletion to DeleteDiscountDialogListener,
                    // and a no only dismisses the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(EditActionActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    builder.setMessage(R.string.action_delete_prompt)
                            .setPositiveButton(R.string.alert_dialog_yes, new DeleteDiscountDialogListener(EditActionActivity.this))
                            .setNegativeButton(R.string.alert_dialog_no, null);
                    builder.show();
                }
                break;

                // Выбор даты и времени
                case R.id.action_time: {
                    Date fromTime = discount.begins_at;
                    Date toTime = discount.ends_at;
                    DaySlotMap slots = discount.act_slots;

                    Intent intent = new Intent(EditActionActivity.this, ActionTimeActivity.class);
                    // The current range is passed only when both ends exist, and slots whenever
                    // they are present, so the time screen opens on the existing choice. Its
                    // result returns under 3238.
                    if (fromTime != null && toTime != null) {
                        intent.putExtra("ActionTimeActivity.EXTRA_START_TIME", fromTime);
                        intent.putExtra("ActionTimeActivity.EXTRA_END_TIME", toTime);
                    }
                    if (slots != null)
                        intent.putExtra("ActionTimeActivity.EXTRA_SLOTS", slots);
                    startActivityForResult(intent, 3238);
                }
                break;

                // Добавление или изменение фотографии
                case R.id.add_action_photo_button:
                // Tapping either the add button or the image opens a gallery pick through a
                // chooser, with the result under 9642. If the chooser fails to launch, the error
                // is only recorded in Crashlytics.
                case R.id.add_action_photo_image:
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    photoPickerIntent.setType("image/*");
                    try {
                        startActivityForResult(Intent.createChooser(photoPickerIntent, getString(R.string.choose_image)),
                                9642);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.add_action_remove_photo_button:
                    // Puts photoPath into the removed state and updates the views directly.
                    // bindDiscount would not clear the old image for this state.
                    photoPath = "";
                    addPhotoButton.setVisibility(View.VISIBLE);
                    photoView.setImageResource(android.R.color.transparent);
                    removePhotoButton.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }
}
