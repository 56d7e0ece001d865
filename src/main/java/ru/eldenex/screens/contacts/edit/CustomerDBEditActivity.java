/*
 * Shows a form for creating or editing one salon client: onCreate fills it from the intent extra
 * or from a blank Contact, and onClick checks and saves it. The edited object lives in
 * contactsHolder and is reached through getContact(). The contact field holds a copy taken before
 * any edit, so EntityChangeTracker can record the difference between the two. The phone number can
 * be filled from the device address book through the READ_CONTACTS permission flow and
 * onActivityResult, and the avatar through an image pick and a square crop. Saving a new client
 * assigns a local id, stores its changes, starts ContactSynchronizer and can also insert the
 * client into the phone's contacts.
 */
package ru.eldenex.screens.contacts.edit;

import activity.HeaderSecondaryActivity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.api.callbacks.SalonRepository;
import app.analytics.Analytics;
import app.adapters.TextViewStyler;
import app.calendar2.ImageCropper;
import app.data.SalonQueries;
import app.dialog.DatePickerFragment;
import app.reflect.EntityChangeTracker;
import app.util2.AppUtils;

import fonts.AppTypefaces;


import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import contactedit.ContactPickCallback;
import contactedit.DeleteContactListener;
import contactedit.ItemChoiceListener;
import contactedit.NoOpDialogListener;
import contactedit.OpenContactListener;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.BaseScreenActivity.PermissionRequest;
import ru.dalvetix.sync.offline.sync.contacts.ContactsHolder;
import ru.dalvetix.view.CountryPhoneView;
import ru.eldenex.screens.contacts.view.CountryPhoneViewDBCustomer;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;

import sync2.ContactSynchronizer;
import sync2.DispatchAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Экран редактирования клиента
 */
public class CustomerDBEditActivity extends HeaderSecondaryActivity implements View.OnClickListener, DatePickerFragment.DateChosenListener {

    /**
     * Intent extra that carries the Contact parcelable. isNewContact treats the mere presence of
     * this key as edit mode, so callers creating a client must leave it out.
     */
    public static final String EXTRA_CONTACT_KEY = CustomerDBEditActivity.class.getName() + ".EXTRA_CONTACT";

    //region Views
    public EditText nameInput;
    public EditText legalNameInput;
    public CountryPhoneViewDBCustomer phoneView;
    public EditText emailInput;
    public TextView birthdayView;
    public ImageView avatarView;
    public Switch loyaltySwitch;
    public TextView removeButton;
    public TextView blockButton;
    public TextView saveButton;
    //endregion

    public ContactsHolder contactsHolder;
    /**
     * Copy of the edited contact, taken in onCreate before any change. recordChange compares it
     * with getContact() to record what this screen altered.
     */
    public Contact contact;
    /**
     * Date picked in this session. It stays null until onDateChosen runs and is copied into the
     * contact only on save.
     */
    public Date birthday;

    /**
     * Needs READ_CONTACTS. Once access is granted, the runnable opens the system contact picker
     * with request code 0, and onActivityResult reads its result.
     */
    public PermissionRequest pickContactPermission = new PermissionRequest(Manifest.permission.READ_CONTACTS,
            new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, 0);
                }
            },
            2589);
    /**
     * Read and write access to contacts, asked for when the add-to-phonebook switch is turned on
     * so the insert batch on save can run.
     */
    public PermissionRequest contactsPermission = new PermissionRequest(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
            new DispatchAdapter(this, 3));

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {

        super.onActivityResult(reqCode, resultCode, data);

        // Keeps only the low 16 bits, so a code that arrives with extra high bits, such as
        // 0x10002, still compares as 2.
        reqCode = reqCode & 0xffff;

        // Every result goes to ImageCropper first, before the request code is checked here.
        ImageCropper.extractCroppedUri(reqCode, resultCode, data);

        // Code 0 is the contact picker: the chosen contact's name fills the name field, and its
        // phone numbers are looked up by contact id.
        if (reqCode == 0) {

            if (resultCode == Activity.RESULT_OK) {
                try {
                    Uri contactData = data.getData();
                    Cursor c = getContentResolver().query(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String hasNumberStr = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                        nameInput.setText(name, TextView.BufferType.EDITABLE);

                        // HAS_PHONE_NUMBER is read as a string, so only a value equal to "1" leads
                        // to the phone query.
                        if (hasNumberStr.equalsIgnoreCase("1")) {
                            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                    + " = ?", new String[]{id}, null);
                            ArrayList<String> phonesList = new ArrayList<>();

                            if (phones.moveToFirst()) {
                                do {
                                    phonesList.add(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

                                } while (phones.moveToNext());
                            }
                            phones.close();

                            // With two or more numbers, the user picks one from a dialog with
                            // nothing preselected (-1), and ItemChoiceListener receives the list.
                            // With exactly one number, it is set directly with the contact's
                            // stored country code. With none, the phone field is left as it is.
                            if (phonesList.size() > 1) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                                builder.setTitle(getString(R.string.add_customer_choose_phone));
                                builder.setSingleChoiceItems(phonesList.toArray(new String[phonesList.size()]), -1, new ItemChoiceListener(CustomerDBEditActivity.this, phonesList));
                                builder.create().show();

                            } else {
                                if (!phonesList.isEmpty()) {
                                    phoneView.setPhoneNumber(phonesList.get(0), getContact().country_code);
                                }
                            }
                        }
                    }
                    c.close();

                } catch (Exception e) {
                    // ошибки выбора контакта игнорируются
                }
            }
        } else if (reqCode == 2) {

            // Code 2 comes from the avatar click. The picked image is sent to a square crop, and
            // ContactPickCallback is registered as the cropper's static callback.
            if (resultCode == RESULT_OK) {
                ImageCropper.startSquareCrop(this, data.getData());
                ImageCropper.callback = new ContactPickCallback(this);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.edit_client_birthday:

                // Defaults to today, and a birthday already stored on the contact replaces it. A
                // date picked earlier in this session lives only in the birthday field and is not
                // used here.
                final Calendar date = Calendar.getInstance();

                if (getContact().birthday != null) {
                    date.setTime(getContact().birthday);
                }

                DatePickerFragment.newPastDateInstance(date).show(getSupportFragmentManager(), null);

                break;

            case R.id.action_bar_button_cancel:

                // Asks before leaving. CancelHandler finishes with RESULT_CANCELED only when the
                // positive button message arrives, so declining keeps the form open.
                AppUtils.showConfirmDialog(CustomerDBEditActivity.this,
                        new CancelHandler(CustomerDBEditActivity.this),
                        getResources().getString(R.string.alert_dialog_exit_title),
                        getResources().getString(R.string.alert_dialog_exit_msg),
                        getResources().getString(R.string.alert_dialog_yes),
                        getResources().getString(R.string.alert_dialog_no));

                break;

            case R.id.edit_client_block:

                getContact().is_blocked = !getContact().isBlocked(); // заносим в POJO признак блокировки

                // Records the toggle against the baseline copy and finishes at once. Edits typed
                // into the form are not copied into the contact on this path.
                EntityChangeTracker.recordChange(getContact().id, contact, getContact());
                setResult(Activity.RESULT_OK, new Intent());
                finish();

                break;

            case R.id.edit_client_remove:

                // Deletion runs only from the OK button, through DeleteContactListener; cancel
                // just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

                builder.setTitle(R.string.edit_client_dialog_remove_title);
                builder.setMessage(R.string.edit_client_dialog_remove_text);
                builder.setPositiveButton(android.R.string.ok, new DeleteContactListener(CustomerDBEditActivity.this));
                builder.setNegativeButton(android.R.string.cancel, null);

                builder.create().show();
                break;

            case R.id.edit_client_save:

                // Checks run in the order name, email, phone and stop at the first failure with an
                // alert. An empty phone is allowed and skips the phone format check.
                if (AppUtils.isFieldEmpty(nameInput)) {

                    AppUtils.showAlert(this, getString(R.string.create_client_name),
                            getString(R.string.warning_message_add_client_empty_name));

                } else if (!AppUtils.isValidEmail(emailInput.getText().toString(), true)) {

                    AppUtils.showAlert(this, getString(R.string.step1_hint_email),
                            getString(R.string.error_message_error_email));

                } else if (!TextUtils.isEmpty(phoneView.getPhone()) && !AppUtils.isValidPhone(phoneView.getFullPhone().fullPhone)) {

                    AppUtils.showWarning(this, R.string.warning_message_add_client_empty_phone);

                } else {

                    String base64ImageData = getContact().avatar; //retrieve base64 string that represents avatar from pojo object

                    if (!TextUtils.isEmpty(phoneView.getPhone())) {

                        // Builds the current user's contact list with pending local changes
                        // applied by id. It then finds the first contact whose stored phone equals
                        // the full number entered here.
                        List<Contact> contacts = EntityChangeTracker.resolveChanges(c -> c.id, SalonQueries.getContactListContacts(GlobalData.getInstance().getCurrentUser()), Contact.class);
                        Contact sameContact = null;
                        for (Contact candidate : contacts) {
                            if (!TextUtils.isEmpty(candidate.phone) && candidate.phone.equals(phoneView.getFullPhone().fullPhone)) {
                                sameContact = candidate;
                                break;
                            }
                        }

                        // A match is a conflict only when it is another client; finding this same
                        // id is the normal edit case. On a conflict the user can open that other
                        // client, and nothing is saved.
                        if (sameContact != null && sameContact.id != contact.id) {

                            new AlertDialog.Builder(CustomerDBEditActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                    .setTitle(getString(R.string.warning_title))
                                    .setMessage(getString(R.string.edit_client_phone_occupied, sameContact.getName()))
                                    .setPositiveButton(R.string.edit_client_go_to_contact, new OpenContactListener(CustomerDBEditActivity.this, sameContact))
                                    .setNegativeButton(R.string.alert_dialog_ok, NoOpDialogListener.INSTANCE)
                                    .show();

                            return;
                        }
                    }

                    getContact().avatar = base64ImageData; // need to set avatar field explicitly on current POJO if value was not changed to preserve it during edit
                    // avatar_versions may be absent on a contact, so it is created before its
                    // three fields are set.
                    if (getContact().avatar_versions == null) {
                        getContact().avatar_versions = new Contact.AvatarVersions();
                    }

                    // A null birthday means no date was picked, so the stored one is kept.
                    if (birthday != null) {
                        getContact().birthday = birthday;
                    }

                    // All three sizes get the same base64 string held in avatar.
                    getContact().avatar_versions.medium = base64ImageData;
                    getContact().avatar_versions.original = base64ImageData;
                    getContact().avatar_versions.thumb = base64ImageData;

                    getContact().name = nameInput.getText().toString();
                    getContact().legal_name = legalNameInput.getText().toString();
                    // Read once, so the number and the code come from the same FullPhone.
                    // country_code is then set again from the letter code, and that is the value
                    // that remains.
                    CountryPhoneView.FullPhone fullPhone = phoneView.getFullPhone();
                    getContact().phone = fullPhone.fullPhone;
                    getContact().country_code = fullPhone.countryCode;
                    getContact().country_code = phoneView.getCountryLetterCode();

                    getContact().email = emailInput.getText().toString();
                    // For a new client the switch means add to phonebook, not loyalty, so the
                    // loyalty flag is written only when editing.
                    if (!isNewContact()) {
                        getContact().is_excluded_from_loyalty_program = !loyaltySwitch.isChecked();
                    }

                    // Id 0 marks a client that was never saved. It gets a local id, its change
                    // record is stored, sync is started and the row is saved with its references.
                    if (getContact().id == 0) {

                        // Both locals refer to the same object returned by getContact().
                        Contact contact = getContact();
                        Contact clone = getContact();
                        contact.id = EntityChangeTracker.nextLocalId();
                        EntityChanges.createChanges(contact.id, clone).save();
                        ContactSynchronizer.instance.startSync();
                        getContact().saveWithReferences();
                        Analytics.AnalyticsEvent.AddClients.send();
                        Toast.makeText(CustomerDBEditActivity.this, getResources().getString(R.string.toast_customer_added), Toast.LENGTH_LONG).show();

                        //добавляем клиента в телефонную книгу
                        if (isNewContact() && !TextUtils.isEmpty(getContact().phone) && loyaltySwitch.isChecked()) {

                            // The phonebook insert runs only for a new client that has a phone and
                            // whose switch was checked, which is the add-to-phonebook choice.
                            final String name = getContact().getName();
                            final String phone = getContact().phone;

                            ArrayList<ContentProviderOperation> ops = new ArrayList<>();

                            // The raw contact insert must stay first, because the later operations
                            // use a back reference to index 0 to take its new id. A null account
                            // type and name create a contact not tied to any account.
                            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                                    .build()
                            );

                            if (name != null) {
                                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                                        .build()
                                );
                            }

                            if (phone != null) {
                                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                                        .build()
                                );
                            }

                            // A failure is printed and ignored; the client is already saved in the
                            // app by then.
                            try {
                                getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Hands the new local id back to the caller and returns, so the cache
                        // clear at the end runs only after editing an existing client.
                        Intent intent1 = new Intent();
                        intent1.putExtra("contact_id", getContact().id);
                        setResult(Activity.RESULT_OK, intent1);
                        finish();
                        return;
                    } else {
                        // Records the edit against the baseline copy. Only ids above 0 are also
                        // saved directly; the others rely on the recorded change.
                        EntityChangeTracker.recordChange(getContact().id, contact, getContact());
                        if (getContact().id > 0) {
                            getContact().saveWithReferences();
                        }
                    }

                    Intent intent = new Intent();
                    intent.putExtra("contact_id", getContact().id);
                    setResult(Activity.RESULT_OK, intent);
                    finish();

                    // finish() does not end this method, so the repository cache is still cleared
                    // after the result is set.
                    SalonRepository.getInstance().clearCache();
                }

                break;

            default:
                break;
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_db_edit_client;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title and many views below switch on isNewContact, which depends only on the intent
        // extra.
        setTitleText(getString(isNewContact() ? R.string.dash_contacts_create : R.string.dash_contacts_edit));
        AppTypefaces.applyStyle(contentFrame, TextViewStyler.KIND_3);


        Contact contactForSalon;
        // A new client starts blank. An existing one comes from the intent and is replaced by the
        // stored salon row when SalonQueries finds one with its id.
        if (isNewContact()) {
            contactForSalon = new Contact();
        } else {
            contactForSalon = (Contact) getIntent().getParcelableExtra(EXTRA_CONTACT_KEY);
            Contact forSalon = SalonQueries.getContactForSalon(contactForSalon.id);
            if (forSalon != null) {
                contactForSalon = forSalon;
            }
        }

        // Pending local changes for this id are applied before wrapping, and the copy taken next
        // becomes the baseline for change recording.
        contactsHolder = new ContactsHolder(this, EntityChangeTracker.applyChange(contactForSalon.id, contactForSalon));
        contact = contactsHolder.getContact().copy();

        if (getContact() == null) {
            finish();
        }

        nameInput = (EditText) findViewById(R.id.edit_client_name);
        nameInput.setText(getContact().getName(), TextView.BufferType.EDITABLE);
        legalNameInput = findViewById(R.id.edit_public_name);
        if (!TextUtils.isEmpty(getContact().legal_name)) {
            legalNameInput.setText(getContact().legal_name);
        }

        phoneView = (CountryPhoneViewDBCustomer) findViewById(R.id.edit_client_phone);
        phoneView.setPhoneNumber(getContact().phone, getContact().country_code);

        emailInput = (EditText) findViewById(R.id.edit_client_email);
        birthdayView = (TextView) findViewById(R.id.edit_client_birthday);
        birthdayView.setOnClickListener(this);
        loyaltySwitch = (Switch) findViewById(R.id.loyalty_switch);
        // The same switch serves two roles. For new clients it means add to phonebook. For
        // existing ones it is the loyalty discount, shown only when the current master has the
        // loyalty program enabled.
        if (isNewContact()) {
            loyaltySwitch.setText(R.string.create_client_add_to_phohnebook);
            loyaltySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Turning it on asks for read and write access to contacts, which the
                    // phonebook insert on save needs.
                    if (isChecked && !contactsPermission.areGranted()) {
                        contactsPermission.requestIfNeeded(CustomerDBEditActivity.this);
                    }
                }
            });
        } else {
            loyaltySwitch.setText(R.string.edit_client_loyalty_discount);
            Master currentMaster = GlobalData.getInstance().getCurrentMaster();
            if (currentMaster != null && currentMaster.loyalty_program_enabled) {
                loyaltySwitch.setVisibility(View.VISIBLE);
                // Checked means the client is not excluded, the inverse of the stored flag.
                loyaltySwitch.setChecked(!getContact().is_excluded_from_loyalty_program);
            } else {
                loyaltySwitch.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(getContact().email)) {
            emailInput.setText(getContact().email);
        }

        if (getContact().birthday != null) {
            birthdayView.setText(AppUtils.formatDate(getContact().birthday));
        }

        // Only new clients, or ones for which isReal() is false, get the picker icon in the phone
        // field, and tapping it goes through the READ_CONTACTS request. Other clients lose the
        // icon entirely.
        if (isNewContact() || !getContact().isReal()) {
            phoneView.getPhoneView().setDrawableClickListener(new EditTextDrawableClickable.OnDrawableClickListener() {
                @Override
                public void onDrawableClick(EditTextDrawableClickable.OnDrawableClickListener.DrawablePosition target) {
                    pickContactPermission.requestIfNeeded(CustomerDBEditActivity.this);
                }
            });
        } else {
            phoneView.getPhoneView().setCompoundDrawables(null, null, null, null);
        }

        phoneView.applyCompactLayout();
        phoneView.setShowMode(CountryPhoneView.ShowMode.COMPACT);

        avatarView = (ImageView) findViewById(R.id.edit_client_avatar);

        // Loads the avatar only when a URL exists, caching it on disk but not in memory.
        // AvatarDisplayListener then sets the bitmap or the placeholder.
        if (!AppUtils.isBlank(getContact().getAvatarUrl())) {
            DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
            optionsBuilder.cacheOnDisk(true);
            optionsBuilder.cacheInMemory(false);

            ImageLoader.getInstance().displayImage(getContact().getAvatarUrl(), avatarView, optionsBuilder.build(), new AvatarDisplayListener());
        }

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 routes the picked image to the crop branch in onActivityResult.
                AppUtils.pickImage(CustomerDBEditActivity.this, 2);
            }
        });

        removeButton = (TextView) findViewById(R.id.edit_client_remove);
        removeButton.setOnClickListener(this);

        blockButton = (TextView) findViewById(R.id.edit_client_block);
        blockButton.setOnClickListener(this);
        blockButton.setText(getContact().isBlocked() ? R.string.edit_client_unblock : R.string.edit_client_block);

        saveButton = (TextView) findViewById(R.id.edit_client_save);
        saveButton.setOnClickListener(this);

        // Remove and block make no sense for a client that is not yet saved, so both are hidden
        // for new ones.
        boolean crude = isNewContact();
        removeButton.setVisibility(crude ? View.GONE : View.VISIBLE);
        blockButton.setVisibility(crude ? View.GONE : View.VISIBLE);

        // прячем клавиатуру
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    @Override
    public void onRequestPermissionsResult(int rc, String[] perms, int[] gr) {
        // Each request object gets every permission result; picking out its own request is left to
        // PermissionRequest.
        super.onRequestPermissionsResult(rc, perms, gr);

        // Forward results to the permission requests
        pickContactPermission.onResult(rc, perms, gr);
        contactsPermission.onResult(rc, perms, gr);
    }

    /**
     * Редактируемая модель клиента
     */
    public final Contact getContact() {
        // Null until onCreate builds contactsHolder. After that it is the live object that all
        // form edits are written to.
        return contactsHolder != null ? contactsHolder.getContact() : null;
    }

    public final boolean isNewContact() {
        // Only the key's presence counts, not its value.
        return !getIntent().hasExtra(EXTRA_CONTACT_KEY);
    }

    /**
     * Обработчик нажатия кнопки отмены
     */
    public static final class CancelHandler extends Handler {

        /**
         * Held weakly so a pending message does not keep a finished activity in memory.
         */
        public final WeakReference<CustomerDBEditActivity> activityRef;

        public CancelHandler(CustomerDBEditActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // positive button
            if (msg.what == 1) {
                CustomerDBEditActivity activity = activityRef.get();
                // Result data is null on cancel, unlike the save paths, which return contact_id.
                activity.setResult(Activity.RESULT_CANCELED, null);
                activity.finish();
            }
        }
    }

    @Override
    public void onDateChosen(Calendar calendar) {
        // The date is only shown here; the contact itself gets it when saving.
        birthday = calendar.getTime();
        birthdayView.setText(AppUtils.formatDate(birthday));
    }
}
