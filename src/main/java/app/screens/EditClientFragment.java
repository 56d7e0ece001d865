/*
 * Edits the contact held by contactsHolder. onCreateView fills the form from it, and onClick
 * dispatches the birthday picker, save, cancel, remove and block actions by view id. Saving
 * validates name, email and phone, rejects a phone already used by another contact, and copies the
 * form into the held contact. It then either updates the contact through SalonRepository when
 * online with a non-negative id, or records the change locally and finishes with the id.
 * onActivityResult fills name and phone from a picked device contact, or sends a picked image to
 * cropping. A date from onDateChosen waits in the birthday field until save.
 */
package app.screens;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.sync.offline.sync.contacts.ContactsHolder;
import ru.dalvetix.view.CountryPhoneView;
import ru.dalvetix.view.TransparentButton;
import ru.dalvetix.view.TransparentImageButton;

import app.callbacks.ContactOpenClickListener;
import app.api.callbacks.SalonRepository;
import app.calendar2.ImageCropper;
import app.connection.ConnectivityAwareActivity;
import app.dialog.DatePickerFragment;
import app.inputcontent.ActionDispatcher;
import app.reflect.EntityChangeTracker;
import contactedit.NoOpDialogListener;
import app.transition.ModeDispatcher;
import app.data.SalonQueries;
import app.util2.AppUtils;
import app.util2.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class EditClientFragment extends ConnectivityAwareActivity implements View.OnClickListener, DatePickerFragment.DateChosenListener {
    /**
     * Request code for the device contact picker, set to 0 in the static block. The permission
     * runnable passes a literal 0 and onActivityResult checks 0, so the three must stay equal.
     */
    public static final int CONTACT_PICK_REQUEST_CODE;
    public ActionBar actionBar;
    /**
     * Source of the contact being edited. While it is unset, getContact returns null and
     * onCreateView finishes the activity.
     */
    public ContactsHolder contactsHolder;
    /**
     * Date chosen in the picker during this session. It stays null until onDateChosen runs and
     * reaches the contact only on save, so cancelling leaves the stored birthday as it was.
     */
    public Date birthday;
    public CountryPhoneView phoneView;
    public ImageView avatarView;
    public EditText nameInput;
    public EditText legalNameInput;
    public EditText emailInput;
    public TextView birthdayView;
    public Switch loyaltySwitch;
    /**
     * Passed to EntityChangeTracker.recordChange beside getContact(). Its id is what a
     * duplicate-phone match is compared against.
     */
    public Contact contact;

    /**
     * Once READ_CONTACTS is granted, opens the system contact picker with request code 0. It is
     * registered in onCreateView and triggered by the import button.
     */
    public BaseScreenActivity.PermissionRequest contactsPermissionRequest = new BaseScreenActivity.PermissionRequest(
            "android.permission.READ_CONTACTS", new Runnable() {
        @Override
        public final void run() {
            Intent intent = new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI);
            EditClientFragment.this.startActivityForResult(intent, 0);
        }
    }, 2589);

    static {
        CONTACT_PICK_REQUEST_CODE = 0;
    }

    @Override
    public void onClick(View v) {
        // The fragment is the click listener for the birthday field, the remove and block buttons,
        // and the action bar OK and cancel buttons, so every branch keys on those ids.
        switch (v.getId()) {
            case R.id.edit_client_birthday:
                Calendar c = Calendar.getInstance();
                // The picker opens on the birthday just picked, else the stored birthday, or today
                // when none is set.
                if (birthday != null) {
                    c.setTime(birthday);
                } else if (getContact().birthday != null) {
                    c.setTime(getContact().birthday);
                }
                // The chosen date comes back through onDateChosen rather than being returned here.
                DatePickerFragment.newPastDateInstance(c).show(getChildFragmentManager(), null);
                return;
            // Save path. The checks run in order and each failure returns before the contact is
            // touched. An empty name returns silently, a bad email shows an alert, and a non-empty
            // phone that fails validation shows a toast.
            case R.id.action_bar_button_ok:
                if (!AppUtils.isFieldEmpty(nameInput)) {
                    if (!AppUtils.isValidEmail(this.emailInput.getText().toString(), true)) {
                        AppUtils.showAlert(getActivity(), getString(R.string.step1_hint_email), getString(R.string.error_message_error_email));
                        return;
                    } else if (!TextUtils.isEmpty(phoneView.getPhone()) && !AppUtils.isValidPhone(phoneView.getFullPhone().fullPhone)) {
                        AppUtils.showToast(getActivity(), R.string.warning_message_add_client_empty_phone);
                        return;
                    } else {
                        // The current avatar URL is read before any edit and later written back
                        // into avatar and all three avatar_versions sizes. After a save every size
                        // points at this one URL.
                        String imageUrl = getContact().avatar;
                        if (!TextUtils.isEmpty(phoneView.getPhone())) {
                            // Duplicate check. It resolves the current user's contact list through
                            // EntityChangeTracker.resolveChanges and takes the first contact whose
                            // non-empty phone equals the full phone entered. With an empty phone
                            // field the check is skipped.
                            Contact existingContact = AppUtils.findFirst(EntityChangeTracker.resolveChanges(ModeDispatcher.extractorFirebase, SalonQueries.getContactListContacts(GlobalData.getInstance().getCurrentUser()), Contact.class),
                                    (Contact other) -> !TextUtils.isEmpty(other.phone) && other.phone.equals(phoneView.getFullPhone().fullPhone));
                            // A match with a different id stops the save and offers to open that
                            // contact. A match with the same id is the contact itself, and saving
                            // goes on.
                            if (existingContact != null && existingContact.id != this.contact.id) {
                                new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(getString(R.string.warning_title)).setMessage(getString(R.string.edit_client_phone_occupied, new Object[]{existingContact.getName()})).setPositiveButton(R.string.edit_client_go_to_contact, new ContactOpenClickListener(this, existingContact, 2)).setNegativeButton(R.string.alert_dialog_ok, NoOpDialogListener.INSTANCE).show();
                                return;
                            }
                        }
                        getContact().avatar = imageUrl;
                        // avatar_versions can be null, so it is created before the three URLs are
                        // assigned into it.
                        if (getContact().avatar_versions == null) {
                            getContact().avatar_versions = new Contact.AvatarVersions();
                        }
                        // Only a birthday chosen in this session overwrites the stored one; with
                        // none chosen the old value stays.
                        if (birthday != null) {
                            getContact().birthday = birthday;
                        }
                        getContact().avatar_versions.medium = imageUrl;
                        getContact().avatar_versions.original = imageUrl;
                        getContact().avatar_versions.thumb = imageUrl;
                        getContact().name = this.nameInput.getText().toString();
                        getContact().legal_name = legalNameInput.getText().toString();
                        // The phone is stored in full form, the same value the duplicate check
                        // compared.
                        CountryPhoneView.FullPhone fullPhone = phoneView.getFullPhone();
                        getContact().phone = fullPhone.fullPhone;
                        getContact().country_code = fullPhone.countryCode;
                        getContact().country_code = phoneView.getCountryLetterCode();
                        getContact().email = this.emailInput.getText().toString();
                        // The switch shows membership and the field stores exclusion, hence the
                        // negation. The switch state is read only when it is shown.
                        if (loyaltySwitch.getVisibility() == View.VISIBLE) {
                            getContact().is_excluded_from_loyalty_program = !loyaltySwitch.isChecked();
                        }
                        // The online update runs only when online use is allowed and the id is
                        // present and not negative. The method then returns without setting a
                        // result or finishing, leaving that to ContactSaveCallback. Every other
                        // case takes the offline path below.
                        if (isOnlineAllowed() && getContact().getId() != null && getContact().getId() >= 0) {
                            SalonRepository.getInstance().updateContact(getContact(), new ContactSaveCallback(this));
                            return;
                        }
                        // Offline path. The change is always recorded, but saveWithReferences runs
                        // only for a positive id, so a contact with id 0 is recorded without a
                        // local save.
                        EntityChangeTracker.recordChange(getContact().id, this.contact, getContact());
                        if (getContact().id > 0) {
                            getContact().saveWithReferences();
                        }
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("contact_id", getContact().id);
                        // The caller reads the contact id from
                        // contact_id.
                        getActivity().setResult(Activity.RESULT_OK, returnIntent);
                        getActivity().finish();
                        // finish only schedules closing the screen, so clearCache still runs after
                        // it.
                        SalonRepository.getInstance().clearCache();
                        return;
                    }
                } else {
                    return;
                }
            case R.id.action_bar_button_cancel:
                // The confirm dialog reports the answer to CancelHandler, which holds the fragment
                // weakly.
                AppUtils.showConfirmDialog(getActivity(), new CancelHandler(this), getResources().getString(R.string.alert_dialog_exit_title), getResources().getString(R.string.alert_dialog_exit_msg), getResources().getString(R.string.alert_dialog_yes), getResources().getString(R.string.alert_dialog_no));
                return;
            case R.id.edit_client_remove:
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                alert.setTitle(R.string.edit_client_dialog_remove_title);
                alert.setMessage(R.string.edit_client_dialog_remove_text);
                // Deletion runs only through DeleteContactClickListener on OK. Cancel has no
                // listener and just dismisses the dialog.
                alert.setPositiveButton(android.R.string.ok, new DeleteContactClickListener(this));
                alert.setNegativeButton(android.R.string.cancel, null);
                alert.create().show();
                return;
            case R.id.edit_client_block:
                // Blocking toggles at once, with no confirmation and no online call. A blocked
                // contact becomes unblocked and vice versa, the change is recorded, and the screen
                // finishes with RESULT_OK and no extras.
                getContact().is_blocked = !getContact().isBlocked();
                EntityChangeTracker.recordChange(getContact().id, this.contact, getContact());
                Intent resultIntent = new Intent();
                getActivity().setResult(Activity.RESULT_OK, resultIntent);
                getActivity().finish();
                return;
            default:
                return;
        }
    }

    /**
     * Returns null when no holder is set. onCreateView stops early on null, so the click and
     * result handlers assume a contact exists.
     */
    public final Contact getContact() {
        if (this.contactsHolder == null) {
            return null;
        }
        return this.contactsHolder.getContact();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootLayout = inflater.inflate(R.layout.fragment_edit_client, container, false);
        // Without a contact the activity finishes and the bare layout is returned, leaving the
        // input fields unset.
        if (getContact() == null) {
            getActivity().finish();
            return rootLayout;
        }
        // Registered before the import button gets its listener, so a click can never fire an
        // unregistered request.
        registerPermissionRequest(this.contactsPermissionRequest);
        this.nameInput = (EditText) rootLayout.findViewById(R.id.edit_client_name);
        this.nameInput.setText(getContact().getName(), TextView.BufferType.EDITABLE);
        this.legalNameInput = (EditText) rootLayout.findViewById(R.id.edit_public_name);
        if (!TextUtils.isEmpty(getContact().legal_name)) {
            this.legalNameInput.setText(getContact().legal_name);
        }
        this.phoneView = (CountryPhoneView) rootLayout.findViewById(R.id.edit_client_phone);
        // Phone and country code are passed together so the view can show the stored country.
        this.phoneView.setPhoneNumber(getContact().phone, getContact().country_code);
        this.emailInput = (EditText) rootLayout.findViewById(R.id.edit_client_email);
        this.birthdayView = (TextView) rootLayout.findViewById(R.id.edit_client_birthday);
        this.birthdayView.setOnClickListener(this);
        this.loyaltySwitch = (Switch) rootLayout.findViewById(R.id.loyalty_switch);
        Master currentMaster = GlobalData.getInstance().getCurrentMaster();
        if (currentMaster != null && currentMaster.loyalty_program_enabled) {
            // The switch shows only when the current master
            // has the loyalty program on.
            this.loyaltySwitch.setVisibility(View.VISIBLE);
            this.loyaltySwitch.setChecked(!getContact().is_excluded_from_loyalty_program);
        } else {
            this.loyaltySwitch.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(getContact().email)) {
            this.emailInput.setText(getContact().email);
        }
        if (getContact().birthday != null) {
            this.birthdayView.setText(AppUtils.formatDate(getContact().birthday));
        }
        final TransparentImageButton importButton = (TransparentImageButton) rootLayout.findViewById(R.id.edit_client_import);
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditClientFragment.this.contactsPermissionRequest.requestIfNeeded(EditClientFragment.this);
            }
        });

        this.phoneView.applyCompactLayout();
        this.phoneView.setShowMode(CountryPhoneView.ShowMode.COMPACT);
        // When isReal() is true the import button is hidden, so importing from device contacts is
        // offered only for other contacts.
        if (getContact().isReal()) {
            importButton.setVisibility(View.GONE);
        }
        this.avatarView = (ImageView) rootLayout.findViewById(R.id.edit_client_avatar);
        if (!AppUtils.isNullOrEmpty(getContact().getAvatarUrl())) {
            // The avatar is cached on disk but not in memory. AvatarLoadListener rounds it once it
            // has loaded.
            DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
            optionsBuilder.cacheOnDisk(true);
            optionsBuilder.cacheInMemory(false);
            ImageLoader.getInstance().displayImage(getContact().getAvatarUrl(), this.avatarView, optionsBuilder.build(), new AvatarLoadListener());
        }
        this.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 2 marks the image pick, which onActivityResult forwards to
                // cropping.
                AppUtils.pickImage(EditClientFragment.this, 2);
            }
        });
        TransparentButton removeButton = (TransparentButton) rootLayout.findViewById(R.id.edit_client_remove);
        removeButton.setOnClickListener(this);
        TransparentButton blockButton = (TransparentButton) rootLayout.findViewById(R.id.edit_client_block);
        blockButton.setOnClickListener(this);
        blockButton.setText(getContact().isBlocked() ? R.string.edit_client_unblock : R.string.edit_client_block);
        // The default home, title and up items are turned off and replaced by a custom view whose
        // OK and cancel buttons route to onClick.
        this.actionBar.setDisplayShowHomeEnabled(false);
        this.actionBar.setDisplayShowTitleEnabled(false);
        this.actionBar.setDisplayHomeAsUpEnabled(false);
        View actionBarLayout = inflater.inflate(R.layout.action_bar_edit_layout, (ViewGroup) null);
        this.actionBar.setCustomView(actionBarLayout);
        this.actionBar.setDisplayShowCustomEnabled(true);
        ((Button) actionBarLayout.findViewById(R.id.action_bar_button_ok)).setOnClickListener(this);
        ((Button) actionBarLayout.findViewById(R.id.action_bar_button_cancel)).setOnClickListener(this);
        // The keyboard does not pop up on open.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return rootLayout;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // All menu items are cleared so the custom action bar holds the only actions.
        menu.clear();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the low 16 bits are compared, so a code such as 65538 (0x10002) is handled as 2,
        // the image pick.
        int maskedRequestCode = requestCode & 65535;
        // Every result is passed to ImageCropper first, before the request codes below are
        // checked.
        ImageCropper.extractCroppedUri(maskedRequestCode, resultCode, data);
        if (maskedRequestCode == 0 && resultCode == Activity.RESULT_OK) {
            Cursor cursor = null;
            try {
                // Picked contact. Its row gives the id, display name and has_phone_number flag,
                // and the display name replaces whatever was typed in the name field.
                cursor = getActivity().getContentResolver().query(data.getData(), null, null, null, null);
                if (cursor.moveToFirst()) {
                    String contactID = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                    String contactDisplayName = cursor.getString(cursor.getColumnIndex("display_name"));
                    String contactHasNumber = cursor.getString(cursor.getColumnIndex("has_phone_number"));
                    this.nameInput.setText(contactDisplayName, TextView.BufferType.EDITABLE);
                    // Phones are queried only when the flag is the string 1. Rows are matched by
                    // contact id, and the number is read from each row's data1 column.
                    if (contactHasNumber.equalsIgnoreCase("1")) {
                        Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, (String[]) null, "contact_id = ?", new String[]{contactID}, (String) null);
                        final ArrayList<String> phoneNumbers = new ArrayList<>();
                        if (phones.moveToFirst()) {
                            do {
                                phoneNumbers.add(phones.getString(phones.getColumnIndex("data1")));
                            } while (phones.moveToNext());
                        }
                        phones.close();
                        // Two or more numbers open a single-choice list with nothing preselected
                        // (-1). Exactly one number is set directly, using the edited contact's
                        // country code. None leaves the phone field unchanged.
                        if (phoneNumbers.size() > 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                            builder.setTitle((CharSequence) getString(R.string.add_customer_choose_phone));
                            builder.setSingleChoiceItems((CharSequence[]) phoneNumbers.toArray(new String[phoneNumbers.size()]), -1, (dialog, which) -> {
                                // The tapped number goes to the phone field and the list closes.
                                this.phoneView.setPhoneNumber(phoneNumbers.get(which), null);
                                dialog.cancel();
                            });
                            builder.create().show();
                        } else if (!phoneNumbers.isEmpty()) {
                            this.phoneView.setPhoneNumber(phoneNumbers.get(0), getContact().country_code);
                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                // The contact cursor is closed however the try block ends.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (maskedRequestCode == 2 && resultCode == Activity.RESULT_OK) {
            // Picked image. Cropping starts with ratio 1, and afterwards the static
            // ImageCropper.callback is set to an ActionDispatcher built with this fragment and 18.
            Uri imageUri = data.getData();
            ImageCropper.startCropWithRatio(this, imageUri, 1);
            ImageCropper.callback = new ActionDispatcher(this, 18);
        }
    }

    @Override
    public final void onDateChosen(Calendar calendar) {
        // Keeps the date for save and shows it formatted at once; the contact itself is not
        // changed yet.
        this.birthday = calendar.getTime();
        this.birthdayView.setText(AppUtils.formatDate(this.birthday));
    }

    /**
     * Receives the exit confirmation. The weak reference lets the fragment be collected if the
     * dialog outlives it, and a cleared reference or a missing activity makes the message a no-op.
     */
    public static final class CancelHandler extends Handler {
        public final WeakReference<EditClientFragment> activityRef;

        public CancelHandler(EditClientFragment fragment) {
            this.activityRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            Constants.Companion companion = Constants.Companion;
            EditClientFragment edit = this.activityRef.get();
            // Only message 1 closes the screen, with RESULT_CANCELED and no data. Any
            // other reply keeps editing.
            if (msg.what == 1 && edit != null && edit.getActivity() != null) {
                edit.getActivity().setResult(Activity.RESULT_CANCELED, null);
                edit.getActivity().finish();
            }
        }
    }

}
