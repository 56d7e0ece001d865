/*
 * Edits one expense entry: either an existing entry passed in the intent, or a new one that may
 * start on a given date. onCreate fills the form from the entry. Clicks open pickers for the
 * photo, the category and the date, and their results come back through onActivityResult by
 * request code: 1 for the image, 2 for the category and 3 for the date. Saving checks the amount
 * and writes the form into the entry. A new entry is then stored with a change record and sync
 * starts; an existing one has its difference from the copy taken at open recorded. A picked photo
 * lives in photoPath, kept across recreation, until save copies it into the entry.
 */
package ru.dalvetix.screens.consumption;

import helpers.ViewInflater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.analytics.Analytics;
import app.calendar2.ImageCropper;
import app.dialog.DatePickerFragment;
import app.inputcontent.ActionDispatcher;
import app.reflect.EntityChangeTracker;
import app.util2.AppUtils;
import app.util2.ImageUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import inputfilter.DecimalFilter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import sync2.ContactSynchronizer;

import ru.dalvetix.R;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.consumption.Category;
import ru.dalvetix.model.consumption.Consume;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.ImageViewerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Add or edit consumption.
 */
public class AddConsumptionActivity
    extends BaseScreenActivity
    implements View.OnClickListener,
               DatePickerFragment.DateChosenListener {

    /**
     * Each extra key is this class name followed by a suffix, so the keys cannot clash with keys
     * from other screens.
     */
    public static final String EXTRA_INITIAL_DATE = ViewInflater.appendClassName(AddConsumptionActivity.class, new StringBuilder(), ".INITIAL_DATE");
    
    public static final String EXTRA_CONSUMPTION = ViewInflater.appendClassName(AddConsumptionActivity.class, new StringBuilder(), ".CONSUMPTION");

    public static final String EXTRA_PHOTO_PATH = ViewInflater.appendClassName(AddConsumptionActivity.class, new StringBuilder(), ".PHOTO_PATH");

    public TextView dateView;

    public EditText amountEdit;

    public EditText descriptionEdit;

    public View photoButton;

    public ImageView photoImage;

    public TextView categoryView;

    public View dateLayout;

    public View amountLayout;

    public View categoryLayout;

    public View removeButton;

    public ImageView clearCategoryButton;

    public View removePhotoButton;

    //current state of consumption
    public Consume consume;

    //initial state of consumption
    public Consume initialConsume;
    
    /**
     * Local file path of a photo picked in this session. It is set to empty when the photo is
     * removed.
     */
    public String photoPath;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_consumption);
        initAnalytics();

        dateView = (TextView) findViewById(R.id.consumption_date);
        amountEdit = (EditText) findViewById(R.id.consumption_amount);
        descriptionEdit = (EditText) findViewById(R.id.consumption_description);
        photoButton = findViewById(R.id.add_consumption_photo_button);
        categoryView  = (TextView) findViewById(R.id.consumption_category);
        photoImage = (ImageView) findViewById(R.id.add_consumption_photo_image);
        dateLayout = findViewById(R.id.consumption_date_layout);
        amountLayout = findViewById(R.id.consumption_amount_layout);
        categoryLayout = findViewById(R.id.consumption_category_layout);
        removeButton = findViewById(R.id.consumption_remove);
        clearCategoryButton = (ImageView) findViewById(R.id.clear_category);
        removePhotoButton = findViewById(R.id.add_consumption_remove_photo_button);

        photoButton.setOnClickListener(this);
        photoImage.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        categoryLayout.setOnClickListener(this);
        clearCategoryButton.setOnClickListener(this);
        removePhotoButton.setOnClickListener(this);
        amountLayout.setOnClickListener(this);

        setActionBarTitle(getString(R.string.consumption_title));

        // Only the photo path is restored here; the entry itself is read again from the intent.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString(EXTRA_PHOTO_PATH);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(EXTRA_CONSUMPTION)) {
            consume = getIntent().getExtras().getParcelable(EXTRA_CONSUMPTION);
            // The copy is taken before any edit, so saving can compare it with the edited entry.
            initialConsume = consume.copy();
            // The remove button is shown only for an existing entry.
            removeButton.setVisibility(View.VISIBLE);
            removeButton.setOnClickListener(this);
        } else {
            consume = new Consume();
            // A new expense starts on the day the caller passed (the picked day of the month list).
            if (extras != null && extras.containsKey(EXTRA_INITIAL_DATE)) {
                // The date arrives as milliseconds since the epoch.
                consume.date = new Date(extras.getLong(EXTRA_INITIAL_DATE));
            }
            initialConsume = consume.copy();
        }

        amountEdit.setFilters(new InputFilter[]{ new DecimalFilter() });

        dateView.setText(AppUtils.formatDate(consume.date));

        // An amount of zero or less shows as an empty field, not as "0".
        amountEdit.setText(consume.amount.compareTo(BigDecimal.ZERO) > 0 ? AppUtils.formatAmount(consume.amount) : "");
        
        if (consume.expense_category != null) {
            categoryView.setText(consume.expense_category.name);
        }

        descriptionEdit.setText(!TextUtils.isEmpty(consume.description) ? consume.description: "");

        // A photo picked in this session takes priority. Otherwise any non-empty stored version
        // (m, s or original) counts as a photo. With no photo, the add button keeps its layout
        // visibility.
        if (!TextUtils.isEmpty(photoPath)) {
            photoButton.setVisibility(View.GONE);
            removePhotoButton.setVisibility(View.VISIBLE);
        } else {
            boolean hasPhoto = false;
            if (consume.photo_versions != null) {
            hasPhoto = !(TextUtils.isEmpty(consume.photo_versions.m) && TextUtils.isEmpty(consume.photo_versions.s) && TextUtils.isEmpty(consume.photo_versions.original));
        }
        
            if (hasPhoto){
                photoButton.setVisibility(View.GONE);
                removePhotoButton.setVisibility(View.VISIBLE);
            } else {
                removePhotoButton.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(photoPath)) {
            Bitmap bitmap = ImageUtils.decodeFile(photoPath, photoImage.getWidth());
            photoImage.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
        } else if (consume.photo_versions != null && !TextUtils.isEmpty(consume.photo_versions.m)) {
            // For a non-negative id, the m version goes through the image loader. For a negative
            // id, m is decoded as a local file path.
            if (consume.id >= 0) {
                ImageLoader.getInstance().displayImage(consume.photo_versions.m, new ImageViewAware(photoImage), null, null);
            } else {
                Bitmap bitmap = ImageUtils.decodeFile(consume.photo_versions.m, photoImage.getWidth());
                photoImage.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
            }
        }

        // The icon shows delete while a category is set and a disclosure arrow when none is set.
        clearCategoryButton.setImageResource(consume.expense_category != null
                                             ? R.drawable.img_delete_time_block
                                             : R.drawable.ic_disclosure);
    }

    @Override
    public final void onPause() {
        if (!TextUtils.isEmpty(amountEdit.getText())) {
            // Only the text before the first space is parsed, so "12.50 ₽" gives 12.50. Text that
            // does not parse gives zero.
            consume.amount = AppUtils.parseDecimal(amountEdit.getText().toString().split(" ")[0],BigDecimal.ZERO);
        }

        consume.description = descriptionEdit.getText().toString();

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This path is what onCreate reads back when the screen is recreated.
        outState.putString(EXTRA_PHOTO_PATH, photoPath);
    }

    /**
     * Start activity for result.
     * @param originator {@link Fragment} to start activity for result
     * @param consume {@link Consume} to edit, null if adding new one
     * @param date initial date for new consumption
     */
    public static void start(Fragment originator, Consume consume, long date) {
        // A date of 0 or less adds no initial date, and a null entry means a new one. The result
        // comes back to the fragment under request code 1.
        Intent intent = new Intent(originator.getActivity(), AddConsumptionActivity.class);
        if (consume != null) {
            intent.putExtra(AddConsumptionActivity.EXTRA_CONSUMPTION, consume);
        }
        if (date > 0) {
            intent.putExtra(AddConsumptionActivity.EXTRA_INITIAL_DATE, date);
        }
        originator.startActivityForResult(intent, 1);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.add_consumption_photo_button:
        case R.id.add_consumption_photo_image:

            // Since && binds tighter than ||, this means: a stored original exists, or a local
            // path exists. Either one opens the viewer; otherwise the gallery picker opens.
            if (consume.photo_versions != null && !TextUtils.isEmpty(consume.photo_versions.original) || !TextUtils.isEmpty(photoPath)) {
                ArrayList<String> photoURLs = new ArrayList<String>();
                photoURLs.add(!TextUtils.isEmpty(photoPath) ? Uri.parse(new StringBuilder("file://").append(photoPath).toString()).toString() : consume.photo_versions.original);
                ImageViewerActivity.start(this, photoURLs);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                try {
                    // If the chooser cannot start, the error is logged to Crashlytics and the
                    // screen stays as it is.
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_image)), 1);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
        }
            break;
        case R.id.add_consumption_remove_photo_button:
            // photoPath and all stored versions (original, m and s) are cleared.
            photoPath = "";
            if (consume.photo_versions != null) {
                consume.photo_versions.original = "";
                consume.photo_versions.m = "";
                consume.photo_versions.s = "";
            }

            photoButton.setVisibility(View.VISIBLE);
            // A transparent color clears the shown image.
            photoImage.setImageResource(android.R.color.transparent);
            removePhotoButton.setVisibility(View.GONE);
            break;
        case R.id.consumption_amount_layout:
            amountEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Tapping anywhere in the amount row focuses the field and asks for the keyboard.
            imm.showSoftInput(amountEdit, InputMethodManager.SHOW_IMPLICIT);
            break;
        case R.id.consumption_category_layout:
            Category category = consume.expense_category;
            Intent categoryIntent = new Intent(this, CategoryListActivity.class);
            if (category != null) {
                // The current category is passed so the list can show it as selected.
                categoryIntent.putExtra(CategoryListActivity.EXTRA_CATEGORY, category);
            }
            startActivityForResult(categoryIntent, 2);
            break;
        case R.id.clear_category:
            consume.expense_category = null;
            categoryView.setText("");
            // With the category cleared, the icon goes back to the disclosure arrow.
            clearCategoryButton.setImageResource(R.drawable.ic_disclosure);
            break;
        case R.id.consumption_date_layout:
            MonthPicker.start(this, consume.date, 3);
            break;
        case R.id.consumption_remove:
            // The deletion is recorded by id before the screen closes. It is not undone if the
            // screen is left afterwards.
            EntityChangeTracker.recordDelete(consume.id, consume);
            finish();
            break;
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_session, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.action_save:
                // The first check turns away an empty or zero amount. For example, "abc" parses as
                // zero and shows the amount hint. The inner check turns away a negative amount, so
                // "-5" shows the negative hint.
                if (!TextUtils.isEmpty(amountEdit.getText()) && AppUtils.parseDecimal(amountEdit.getText().toString().split(" ")[0],BigDecimal.ZERO).compareTo(BigDecimal.ZERO) != 0) {
                    if (!TextUtils.isEmpty(amountEdit.getText()) && AppUtils.parseDecimal(amountEdit.getText().toString().split(" ")[0],BigDecimal.ZERO).compareTo(BigDecimal.ZERO) >= 0) {
                        consume.amount = AppUtils.parseDecimal(amountEdit.getText().toString().split(" ")[0],BigDecimal.ZERO);
                        consume.description = descriptionEdit.getText().toString();
                        if (consume.photo_versions == null){
                            consume.photo_versions = new Photo.PhotoVersions();
                        }
                        // A locally picked photo replaces m, and original is cleared, so the
                        // stored versions point at the new file.
                        if (!TextUtils.isEmpty(photoPath)) {
                            consume.photo_versions.m = photoPath;
                            consume.photo_versions.original = null;
                        }

                        // Ids 0 and -1 mark a new entry. nextLocalId() is called twice: once for the
                        // entity id and once for the change record's key.
                        if (consume.id <= 0 && consume.id >= -1) {
                            //Tracking
                            Analytics.AnalyticsEvent.AddExpenses.send();
                            Consume newConsume = consume;
                            // The entry gets its new local id before the change record is made, so
                            // the record holds that id.
                            consume.id = EntityChangeTracker.nextLocalId();
                            EntityChanges.createChanges(EntityChangeTracker.nextLocalId(), newConsume).save();
                            // Sync starts right away, so the new entry is sent without waiting.
                            ContactSynchronizer.instance.startSync();
                        } else {
                            // For an existing entry, only the difference from the state at open is
                            // recorded.
                            EntityChangeTracker.recordChange(consume.id, initialConsume, consume);
                        }
                        
                        // The screen closes only after a successful save. Failed checks leave it
                        // open with a message.
                        finish();
                    } else {
                        AppUtils.showMessage(this, R.string.consumption_amount_hint_negative);

                    }
                } else {
                    AppUtils.showMessage(this, R.string.consumption_amount_hint);
                }
                break;
        }

        // The base handler also runs for home and save, after this switch.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing.
        if (resultCode == RESULT_OK) {
            // Every OK result passes through the cropper first, whatever its request code.
            ImageCropper.extractCroppedUri(requestCode, resultCode, data);
            switch (requestCode) {
                case 2:
                    // The category comes from the selection list's result extra.
                    consume.expense_category = data.getParcelableExtra(CategoryListActivity.EXTRA_SELECTED_CATEGORY);
                    categoryView.setText(consume.expense_category.name);
                    clearCategoryButton.setImageResource(consume.expense_category != null
                                                         ? R.drawable.img_delete_time_block
                                                         : R.drawable.ic_disclosure);
                    break;
                case 1:
                    ImageCropper.startCropFromActivity(this, data.getData());
                    // The cropper's static callback is set to a dispatcher bound to this screen.
                    ImageCropper.callback = new ActionDispatcher(this, 15);
                    break;
                case 3:
                    // The month picker returns the chosen date as a serialized Date.
                    consume.date = (Date) data.getSerializableExtra(MonthPicker.EXTRA_DATE);
                    dateView.setText(AppUtils.formatDate(consume.date));
                    break;
            }
        }
    }

    @Override
    public final void onDateChosen(Calendar date) {
        // A date chosen in the date picker dialog also updates the entry and the label.
        consume.date = date.getTime();
        dateView.setText(AppUtils.formatDate(consume.date));
    }
}
