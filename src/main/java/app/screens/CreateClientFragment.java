/*
 * Runs a screen that creates a new client. The name and phone fields are prefilled from the
 * arguments, and the user can also fill them by importing a device contact, picking and cropping
 * an avatar, or choosing a birthday. The import, crop and date results come back through
 * onActivityResult and onDateChosen, which write into the shared contactUri and birthday fields
 * that the add handler later reads. On add, the handler checks the name, email, phone uniqueness
 * among the user's contacts and phone format, in that order. It then builds a Contact, may also
 * write it to the device contacts, records a change, starts sync, saves locally, and leaves the
 * screen.
 */
package app.screens;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.analytics.Analytics;
import app.connection.ConnectivityAwareActivity;
import app.dialog.DatePickerFragment;
import app.screens.DialogAction;
import app.callbacks.ContactOpenClickListener;
import logging.AppLogHolder;
import app.util2.AppUtils;
import app.util2.ImageUtils;
import app.calendar2.ImageCropper;
import app.reflect.EntityChangeTracker;
import app.data.SalonQueries;
import sync2.ContactSynchronizer;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.ContactActivity;
import ru.dalvetix.view.CountryPhoneView;
import ru.dalvetix.view.TransparentButton;
import ru.dalvetix.view.TransparentImageButton;

public class CreateClientFragment extends ConnectivityAwareActivity implements View.OnClickListener, DatePickerFragment.DateChosenListener {

    /**
     * Set by a contact import only when that contact has a photo, or by the crop callback to the
     * cropped image. It is passed to the new Contact and used to decode the avatar.
     */
    public Uri contactUri = null;
    public ImageView avatarView;
    public EditText nameField;
    public EditText legalNameField;
    public CountryPhoneView phoneView;
    public EditText emailField;
    public TextView birthdayView;
    /**
     * Stays null until the date picker returns; while null, the add handler leaves the contact's
     * birthday untouched.
     */
    public Date birthday;
    public Switch activeSwitch;
    public Bundle arguments = null;
    /**
     * Becomes true after a successful save, so later taps on the add button do nothing.
     */
    public boolean added = false;
    /**
     * Set at the start of the add handler and cleared on each of its return paths, so a second tap
     * during handling is ignored.
     */
    public boolean busy = false;

    /**
     * A single shared matcher, reset to each phone before matches() is called. The pattern takes
     * either a "+" with a 1–3 digit code plus more digits, or a 2–3 digit area code in optional
     * parentheses. Then come 3–4 digits, then 4 digits, with optional "-" or space separators and
     * an optional " x"/" ext" suffix of up to 5 digits. Example: "(212) 555-1234" matches as
     * "(212)", space, "555", "-", "1234".
     */
    public static final Matcher PHONE_MATCHER = Pattern.compile("^((\\+\\d{1,3}(-| )?\\(?\\d\\)?(-| )?\\d{1,3})|(\\(?\\d{2,3}\\)?))(-| )?(\\d{3,4})(-| )?(\\d{4})(( x| ext)\\d{1,5}){0,1}$")
            .matcher("");

    /**
     * No view in this class is registered with this listener; each button gets its own anonymous
     * listener in onCreateView.
     */
    @Override
    public void onClick(final View view) {

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; onCreateView calls containsKey on it, so the arguments must be present.
        arguments = getArguments();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a ContactActivity; any other host throws
        // ClassCastException here.
        ContactActivity contactActivity = (ContactActivity) activity;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears the menu so that items added by the host do not show on this screen.
        menu.clear();
    }

    /**
     * Asks for READ_CONTACTS and, once it is granted, opens the system contact picker with request
     * code 1, which onActivityResult handles.
     */
    public BaseScreenActivity.PermissionRequest pickContactPermission
            = new BaseScreenActivity.PermissionRequest(Manifest.permission.READ_CONTACTS,
            () -> {

                final Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);

                // The launch is skipped when no app can handle the pick; a launch failure is
                // recorded in Crashlytics instead of crashing.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    try {
                        startActivityForResult(intent, 1);
                    } catch (ActivityNotFoundException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }, 4564);

    /**
     * Holds both read and write contact permissions and has an empty grant action; it only obtains
     * the access that createContactRecord needs when the switch is on.
     */
    public BaseScreenActivity.PermissionRequest contactsPermission = new BaseScreenActivity.PermissionRequest(
            new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
            () -> {

            });


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_create_client, container, false);

        // Both requests are registered before any listener below can call requestIfNeeded on them.
        registerPermissionRequest(contactsPermission);
        registerPermissionRequest(pickContactPermission);

        nameField = root.findViewById(R.id.create_client_name);
        legalNameField = root.findViewById(R.id.edit_public_name);
        phoneView = root.findViewById(R.id.create_client_phone);
        phoneView.applyCompactLayout();

        // Falls back to an empty string when no "contact_phone" argument was passed.
        phoneView.setPhoneNumber(arguments.containsKey("contact_phone") ? arguments.getString("contact_phone") : "", null);

        if (arguments.containsKey("contact_name")) {
            nameField.setText(arguments.getString("contact_name"), null);
        }

        emailField = root.findViewById(R.id.edit_client_email);
        birthdayView = (TextView) root.findViewById(R.id.edit_client_birthday);
        birthdayView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The picker only opens while the fragment is resumed. It starts at the current
                // birthday or at today, and its result arrives in onDateChosen.
                if (isResumed()) {
                    final Calendar date = Calendar.getInstance();

                    if (birthday != null) {
                        date.setTime(birthday);
                    }

                    DatePickerFragment.newPastDateInstance(date).show(getChildFragmentManager(), null);
                }
            }
        });

        final TransparentButton addButton = (TransparentButton) root.findViewById(R.id.create_client_add);

        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                if (!added && !busy) {
                    busy = true;
                    // Read before validation so that the duplicate search compares the full phone,
                    // with its country code.
                    final CountryPhoneView.FullPhone fullPhone = phoneView.getFullPhone();

                    if (AppUtils.isFieldEmpty(nameField)) {
                        AppUtils.showWarning(getActivity(), R.string.warning_message_add_client_empty_name);
                    } else if (AppUtils.isValidEmail(emailField.getText().toString(), true)) {
                        // The duplicate search runs only for a non-empty phone. It merges pending
                        // local changes (keyed by id) into the current user's contact list, then
                        // takes the first contact whose phone AppUtils.phonesEqual matches.
                        if (!TextUtils.isEmpty(phoneView.getPhone())) {
                            Contact contact = AppUtils.findFirst(EntityChangeTracker.resolveChanges(c -> c.id,
                                            SalonQueries.getContactListContacts(GlobalData.getInstance().getCurrentUser()), Contact.class),
                                    value -> AppUtils.phonesEqual(fullPhone.fullPhone, value.phone));


                            // On a duplicate, a dialog offers to open the existing contact. busy
                            // is cleared and the handler returns before anything is saved.
                            if (contact != null) {
                                new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                        .setTitle(getString(R.string.warning_title))
                                        .setMessage(getString(R.string.add_client_phone_occupied, contact.getName()))
                                        .setPositiveButton(R.string.edit_client_go_to_contact, new ContactOpenClickListener(this, contact, 1))
                                        .setNegativeButton(R.string.alert_dialog_ok, DialogAction.noOp)
                                        .show();
                                busy = false;
                                return;
                            }
                        }

                        if (AppUtils.isFieldEmpty(nameField)) {
                            AppUtils.showWarning(getActivity(), R.string.warning_message_add_client_empty_name);
                        } else {
                            final CountryPhoneView.FullPhone currentPhone = phoneView.getFullPhone();
                            // An empty phone skips the format check, so a client can be saved
                            // without a phone. A non-empty one must pass both the regex and
                            // AppUtils.isValidPhone.
                            if (!TextUtils.isEmpty(phoneView.getPhone())) {
                                PHONE_MATCHER.reset(currentPhone.fullPhone);

                                if (!(PHONE_MATCHER.matches() && AppUtils.isValidPhone(currentPhone.fullPhone))) {
                                    AppUtils.showWarning(getActivity(), R.string.warning_message_add_client_empty_phone);
                                    busy = false;
                                    return;
                                }
                            }


                            // contactUri may be null (no photo), a device contact URI from an
                            // import, or a cropped image URI.
                            final Contact contact = new Contact(nameField.getText().toString(), currentPhone.fullPhone, contactUri);
                            contact.active = true;
                            contact.country_code = currentPhone.countryCode;
                            contact.isFromContactList = true;
                            contact.owner_id = GlobalData.getInstance().getCurrentUser().getUserId();
                            // The phone is re-read from the view. country_code is written three
                            // times, so its final value is the letter code from
                            // phoneView.getCountryLetterCode().
                            final CountryPhoneView.FullPhone fullPhoneModel = phoneView.getFullPhone();
                            contact.phone = fullPhoneModel.fullPhone;
                            contact.country_code = fullPhoneModel.countryCode;
                            contact.country_code = phoneView.getCountryLetterCode();

                            if (birthday != null) {
                                contact.birthday = birthday;
                            }

                            contact.email = emailField.getText().toString();
                            contact.legal_name = legalNameField.getText().toString();

                            // With the switch on, the client is also written to the device
                            // contacts. The switch listener asks for the contacts permission when
                            // it is turned on.
                            if (activeSwitch.isChecked()) {
                                createContactRecord(nameField.getText().toString(), currentPhone.fullPhone, emailField.getText().toString());
                            }

                            // The contact gets one local id. The change record below takes a
                            // second id from its own nextLocalId call.
                            contact.id = EntityChangeTracker.nextLocalId();
                            AppLogHolder.logger.log("Contact", "Added offline, id=" + contact.id);
                            // The change is saved and sync is started before the contact itself is
                            // saved locally.
                            EntityChanges.createChanges(EntityChangeTracker.nextLocalId(), contact).saveWithReferences();
                            ContactSynchronizer.instance.startSync();

                            contact.saveWithReferences();
                            added = true;

                            // When the fragment has no activity, the data is still saved, but the
                            // handler skips navigation, analytics, the toast and finishing.
                            if (getActivity() != null) {
                                // With the "add_and_finish" extra, the new id goes back to the
                                // caller as an OK result. Otherwise ContactActivity opens for the
                                // new contact. In both cases the current activity finishes.
                                if (!getActivity().getIntent().hasExtra("add_and_finish")) {
                                    final Intent intent = new Intent(getActivity(), ContactActivity.class);
                                    intent.putExtra("contact_id", contact.id);
                                    startActivity(intent);
                                } else {
                                    final Intent intent = new Intent();
                                    intent.putExtra("contact_id", contact.id);
                                    getActivity().setResult(Activity.RESULT_OK, intent);
                                }

                                Analytics.AnalyticsEvent.AddClients.send();
                                Toast.makeText(getActivity(), getResources().getString(R.string.toast_customer_added), Toast.LENGTH_LONG).show();
                                getActivity().finish();
                            }
                        }
                    } else {
                        AppUtils.showAlert(getActivity(), getString(R.string.step1_hint_email), getString(R.string.error_message_error_email));
                    }

                    busy = false;
                }
            }
        });

        TransparentImageButton importButton = root.findViewById(R.id.create_client_import);

        importButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Requests the read permission first if needed; the picker opens from the
                // permission's grant action.
                pickContactPermission.requestIfNeeded(CreateClientFragment.this);
            }
        });

        activeSwitch = root.findViewById(R.id.create_client_switch);
        activeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Turning the switch off does nothing; turning it on asks for the contacts
                // permissions only when they are not already granted.
                if (isChecked && !contactsPermission.areGranted()) {
                    contactsPermission.requestIfNeeded(CreateClientFragment.this);
                }
            }
        });
        avatarView = (ImageView) root.findViewById(R.id.create_client_avatar);

        avatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // Request code 2 routes the picked image to the crop branch of onActivityResult.
                AppUtils.pickImage(CreateClientFragment.this, 2);
            }
        });
        return root;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Masking to the low 16 bits turns a request code carrying extra high bits back into 1 or
        // 2.
        int requestCodeCode = requestCode & 0xffff;
        // Cancelled or failed results change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Every OK result, including the crop screen's, goes to ImageCropper.extractCroppedUri
        // before codes 1 and 2 are checked.
        ImageCropper.extractCroppedUri(requestCodeCode, resultCode, data);

        // Code 1 is the contact picker. The picked contact's row supplies the id used by the phone
        // and email queries and by contactUri.
        if (requestCodeCode == 1) {
            final Uri contactData = data.getData();
            Cursor c = null;
            c = getActivity().getContentResolver().query(contactData, null, null, null, null);
            // A null cursor leaves the form unchanged.
            if (c == null) return;

            if (c.moveToFirst()) {
                String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String HAS_PHONE_NUMBER = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                String photoUriString = c.getString(c.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));

                nameField.setText(name);

                // The contact's phones are queried only when the HAS_PHONE_NUMBER column reads
                // "1".
                if (HAS_PHONE_NUMBER.equalsIgnoreCase("1")) {
                    Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    final ArrayList<String> phonesList = new ArrayList<>();
                    // The contact cursor is closed before this early return.
                    if (phones == null) {
                        c.close();
                        return;
                    }
                    if (phones.moveToFirst()) {
                        do {
                            phonesList.add(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                        } while (phones.moveToNext());
                    }

                    // Two or more numbers open a single-choice dialog, and each choice overwrites
                    // the phone field. Exactly one number is set directly, and zero numbers leave
                    // the phone field unchanged.
                    if (phonesList.size() > 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

                        builder.setTitle(getString(R.string.add_customer_choose_phone));

                        builder.setSingleChoiceItems(phonesList.toArray(new String[phonesList.size()]), -1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                String phone = phonesList.get(i);
                                phoneView.setPhoneNumber(phone, null);
                            }
                        });

                        AlertDialog dialog = builder.create();

                        dialog.show();

                    } else if (!phonesList.isEmpty()) {
                        phoneView.setPhoneNumber(phonesList.get(0), null);
                    }
                    phones.close();
                }

                if (photoUriString != null && !photoUriString.isEmpty()) {
                    // contactUri is set only when the contact has a photo; otherwise it is cleared
                    // and the avatar shows the placeholder. It feeds the avatar below and the new
                    // client.
                    this.contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id));
                } else {
                    this.contactUri = null;
                    // A contact without a photo resets the avatar to the placeholder and drops any
                    // earlier contactUri, including a cropped one.
                    avatarView.setImageResource(R.drawable.ic_profile_placeholder_icon);
                }

                final Cursor emails = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
                if (emails != null) {
                    // Rows are walked from before the first, and the first address that passes
                    // isValidEmail(email, false) fills the field; later ones are ignored.
                    if (emails.getCount() > 0) {
                        while (emails.moveToNext()) {
                            final String email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

                            if (AppUtils.isValidEmail(email, false)) {
                                emailField.setText(email);
                                break;
                            }
                        }
                    }

                    emails.close();
                }

                if (contactUri != null) {
                    // The photo is decoded at the avatar's current width and shown as a
                    // rounded-rect drawable.
                    final Bitmap photo = ImageUtils.decodeUri(getActivity().getContentResolver(), contactUri, avatarView.getWidth());

                    avatarView.setImageDrawable(ImageUtils.toRoundedRectDrawable(photo));
                }
            }
            c.close();
        } else if (requestCodeCode == 2) {
            // Code 2 is the gallery pick. The crop starts with ratio argument 1, and the callback
            // set right after it receives the cropped URI when the crop result returns.
            Uri selectedImageUri = data.getData();

            ImageCropper.startCropWithRatio(CreateClientFragment.this, selectedImageUri, 1);
            ImageCropper.callback = output -> {
                // The cropped image replaces any URI left by an earlier contact import.
                contactUri = output;

                // The callback can run after the view has been torn down, so the avatar is only
                // updated while it exists.
                if (avatarView != null) {
                    avatarView.setImageURI(output);
                }
            };
        }
    }

    @Override
    public void onDateChosen(final Calendar date) {
        birthday = date.getTime();
        // The formatted date is shown in the view, and the Date is kept for the add handler.
        birthdayView.setText(AppUtils.formatDate(birthday));
    }

    /**
     * Builds one batch whose first operation inserts a raw contact with null account type and
     * name. Each later row uses a back reference to index 0 to take that raw contact's id. Only
     * null arguments skip their row; the add handler passes field text, so empty strings still
     * produce name, phone and email rows. Email is stored with TYPE_MOBILE.
     */
    public void createContactRecord(String contactName, String contactNumber, String contactEmail) {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());

        if (contactName != null) {
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contactName).build());
        }

        if (contactNumber != null) {
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, contactNumber)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
        }

        if (contactEmail != null) {
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, contactEmail)
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_MOBILE).build());
        }

        try {

            // Any exception from the batch is printed and swallowed, so the client is still saved
            // in the app when the device write fails.
            getActivity().getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
