/*
 * Edits a client's name, public name, phone, email, birthday and note, and shows their loyalty
 * discount. `onCreateView` binds the layout, fills the fields from the card activity's contact,
 * and wires the scroll and click handlers. `onViewCreated` builds the options panel and the
 * phone-icon handler. A picked birthday waits in the `birthday` field until `validate` runs.
 * `validate` checks the input, refuses a phone number held by another saved contact, writes the
 * fields back into the contact and asks the activity to save. `onActivityResult` takes the edited
 * note text back.
 */
package clientcard;

import app.calendarsync.ActionDispatcher;
import app.calendarsync.MultiActionListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;



import databinding.ClientCardFieldsBinding;

import app.marketing.dispatch.ClickHandler;

import contactedit.NoOpDialogListener;

import java.util.Calendar;
import java.util.Date;


import app.clients.options.ClientOptionsPanel;

import app.dialog.DatePickerFragment;

import app.data.SalonQueries;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.LoyaltyProgram;
import ru.dalvetix.model.Master;
import ru.dalvetix.view.CountryPhoneView;
import ru.dalvetix.view.CustomScrollView;
import ru.eldenex.screens.contacts.card.CustomerCardDBActivity;
import ru.eldenex.screens.contacts.card.note.CustomerNoteEditDBActivity;
import ru.eldenex.screens.contacts.view.CountryPhoneViewDBCustomer;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;

import app.reflect.EntityChangeTracker;

import app.util2.AppUtils;
import kotlin.jvm.internal.Intrinsics;
import androidx.viewbinding.ViewBindings;

final public class ContactDetailsFragment extends ClientCardFragment implements DatePickerFragment.DateChosenListener {

   /** Read by the shared dialog and runnable hubs (DialogAction 3, ScreenActionRunnable). */
   public static final int initialValue = 0;

   /**
    * Rebuilt on every `onViewCreated` and `applyPhone`; only the latest panel is kept.
    */
   public ClientOptionsPanel helper;


   /**
    * Date picked in this session but not yet written to the contact. It is null until the picker
    * answers, and it is copied to `contact.birthday` only when `validate` succeeds.
    */
   public Date birthday;

   /**
    * Assigned in `onCreateView` before any other use; `getBinding` returns null before then.
    */
   public ClientCardFieldsBinding binding;

   @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Only request code 3493 is handled, and only on OK; a cancelled edit leaves the note and
      // text as they were. For this case, `data` is expected to be non-null.
      if (resultCode == Activity.RESULT_OK && requestCode == 3493) {
         String note = data.getStringExtra(CustomerNoteEditDBActivity.EXTRA_TEXT);
         Contact contact = getContact();
         if (contact != null) {
            contact.note = note;
         }
         // The text view is updated even when no contact is loaded.
         getBinding().aboutText.setText(note);
      }
   }

   @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View  viewOf40 =
         inflater.inflate(R.layout.fragment_db_client_card_fields, container, false);

      // id of the view looked up last; named in the error when that view is missing
      int missingId = R.id.about_text;
      // `missingId` moves to each id just before its lookup, so the first null result leaves it
      // naming that view. Example: `about_text` and `edit_client_birthday` are found but
      // `edit_client_email` is not, so `created` stays null and the error names
      // `edit_client_email`.
      ClientCardFieldsBinding created = null;
      TextView aboutText = (TextView) ViewBindings.findChildViewById(viewOf40, R.id.about_text);
      if (aboutText != null) {
         missingId = R.id.edit_client_birthday;
         TextView birthdayText = (TextView) ViewBindings.findChildViewById(viewOf40, R.id.edit_client_birthday);
         if (birthdayText != null) {
            missingId = R.id.edit_client_email;
            EditTextDrawableClickable emailText =
               (EditTextDrawableClickable) ViewBindings.findChildViewById(viewOf40, R.id.edit_client_email);
            if (emailText != null) {
               missingId = R.id.edit_client_name;
               EditText nameText = (EditText) ViewBindings.findChildViewById(viewOf40, R.id.edit_client_name);
               if (nameText != null) {
                  missingId = R.id.edit_client_phone;
                  CountryPhoneViewDBCustomer phoneView =
                     (CountryPhoneViewDBCustomer) ViewBindings.findChildViewById(viewOf40, R.id.edit_client_phone);
                  if (phoneView != null) {
                     missingId = R.id.edit_public_name;
                     EditText publicNameText = (EditText) ViewBindings.findChildViewById(viewOf40, R.id.edit_public_name);
                     if (publicNameText != null) {
                        missingId = R.id.layout;
                        LinearLayout layout = (LinearLayout) ViewBindings.findChildViewById(viewOf40, R.id.layout);
                        if (layout != null) {
                           missingId = R.id.loyalty_discount;
                           TextView loyaltyDiscount = (TextView) ViewBindings.findChildViewById(viewOf40, R.id.loyalty_discount);
                           if (loyaltyDiscount != null) {
                              // The layout's root is itself the scroll view, so it fills both the
                              // root and scrollView slots of the binding. The cast throws if the
                              // root is any other type.
                              CustomScrollView scrollView = (CustomScrollView) viewOf40;
                              created = new ClientCardFieldsBinding(scrollView, aboutText, birthdayText, emailText,
                                 nameText, phoneView, publicNameText, layout, loyaltyDiscount, scrollView);
                           }
                        }
                     }
                  }
               }
            }
         }
      }
      // Throwing here, rather than returning a partial binding, lets every later `getBinding` call
      // assume each field is non-null.
      if (created == null) {
         String resourceName = viewOf40.getResources().getResourceName(missingId);
         throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
      }
      this.binding = created;


      Contact contact = getContact();

      // Returning no view means the framework skips `onViewCreated` for this fragment, and none of
      // the handlers below are attached.
      if (contact == null)  {
         return null;
      }

      getBinding().scrollView.setOnScrollViewListener(new CustomScrollView.OnScrollViewListener() {

         @Override public void onScrolled(CustomScrollView scrollView, int scrollY) {

            // Reads the field at scroll time, so a listener assigned after creation still receives
            // offsets.
            ScrollCallbacks listener = ContactDetailsFragment.this.listener;
            if (listener != null) {
               listener.onScrolled(scrollY);
            }
         }
      });

      // The host gets the scroll view only if its listener is already set when the view is
      // created.
      if (this.listener != null) {
         this.listener.bindScrollView(getBinding().scrollView);
      }
      getBinding().editClientName.setText(contact.getName(), TextView.BufferType.EDITABLE);
      // An empty legal name leaves the field at its layout default instead of setting an empty
      // string.
      if (!TextUtils.isEmpty(contact.legal_name)) {
         this.getBinding().editPublicName.setText(contact.legal_name);
      }
      getBinding().editClientPhone.setPhoneNumber(contact.phone, contact.country_code);
      // The picker opens on the birthday picked or stored, else on today; it answers through
      // onDateChosen, since this fragment is its parent.
      getBinding().editClientBirthday.setOnClickListener(view -> {
         Calendar date = Calendar.getInstance();
         Date shown = this.birthday != null ? this.birthday : getContact().birthday;
         if (shown != null) {
            date.setTime(shown);
         }
         DatePickerFragment.newPastDateInstance(date).show(getChildFragmentManager(), null);
      });
      if (!TextUtils.isEmpty(contact.email)) {
         getBinding().editClientEmail.setText(contact.email);
      }

      // Shows the stored date; a later pick overwrites this text through `onDateChosen`.
      if (contact.birthday != null) {
         getBinding().editClientBirthday.setText(AppUtils.formatDate(contact.birthday));
      }

      // The add-phone icon is inset by 16 dp on every side, converted to pixels for this activity,
      // and placed at the end of the phone field.
      InsetDrawable image = new InsetDrawable(
         this.getResources().getDrawable(R.drawable.ic_db_add_contact_phone_small),
         AppUtils.dpToPx(16f, this.getActivity())
      );

      getBinding().editClientPhone.getPhoneView().setCompoundDrawablesWithIntrinsicBounds(null, null,  image, null);
      getBinding().editClientPhone.applyCompactLayout();
      getBinding().editClientPhone.setShowMode(CountryPhoneView.ShowMode.COMPACT);

      String note = contact.note;
      if (note != null) {
         getBinding().aboutText.setText(note);
      }

      Master master = GlobalData.getInstance().getCurrentMaster();
      // The discount line shows only when the master's program is on, the client is not excluded
      // and the discount is above zero.
      if (!master.loyalty_program_enabled || contact.is_excluded_from_loyalty_program || contact.getLoyaltyDiscount() <= 0) {
         getBinding().loyaltyDiscount.setVisibility(View.GONE);

      } else {
         getBinding().loyaltyDiscount.setVisibility(View.VISIBLE);
         LoyaltyProgram loyaltySettings = contact.loyalty_program;
         int eventsRequired = loyaltySettings != null ? loyaltySettings.events_required : 0;
         // Example: `events_required` 5 with a discount of 10 selects the plural form for 5 and
         // formats it with 10 and 5. A null program, or 0 events, uses the next-session string
         // instead.
         if (eventsRequired != 0) {
            getBinding().loyaltyDiscount.setText(this.getResources().getQuantityString(R.plurals.view_client_sessions_to_discount,
               eventsRequired, contact.getLoyaltyDiscount(), eventsRequired));
         } else {
            getBinding().loyaltyDiscount.setText(this.getString(R.string.view_client_sessions_next_session_discount,
               contact.getLoyaltyDiscount()));
         }
      }

      getBinding().aboutText.setOnClickListener(new ClickHandler(this, contact, 11));
      return getBinding().rootView;
   }

   /**
    * Does not call super, so the base class's typeface pass over text views does not run for this
    * fragment.
    */
   @Override public void onViewCreated(View view, Bundle savedInstanceState) {

      if (listener != null) {
         // The host can push top and bottom padding onto the inner layout later; left and right
         // are always reset to 0.
         listener.setPaddingListener((top, bottom) -> getBinding().layout.setPadding(0, top, 0, bottom));
      }

      Activity actF = this.getActivity();
      // The panel is built against the activity's `R.id.root` view, not against this fragment's
      // own view.
      View rootView = actF.findViewById(R.id.root);

      getContact();
      this.helper = new ClientOptionsPanel(this, rootView);
      getBinding().editClientPhone.getPhoneView().setDrawableClickListener(new ActionDispatcher(this, 14));
      getBinding().editClientPhone.setDialogRootContainerId(R.id.content);
   }

   /**
    * Binds the call and SMS actions again to the number now in the phone field.
    */
   public final void applyPhone() {
      this.helper = new ClientOptionsPanel(this, getActivity().findViewById(R.id.root));
   }

   /**
    * The checks run in order and stop at the first failure, each with its own message: name
    * present, email valid, phone valid if entered, phone not held by another contact. Fields are
    * written and `saveChanges` is called only after all of them pass; a false result leaves the
    * contact unchanged.
    */
   @Override public boolean validate() {
      Activity activity = this.getActivity();
      // Detached: there is nothing to check or save.
      if (activity == null) {
         return false;
      } else {
         Contact contact = this.getContact();
         if (contact == null) {
            return false;
         } else if (AppUtils.isEmpty(getBinding().editClientName)) {

            AppUtils.showAlert(this.getActivity(), this.getString(R.string.create_client_name),
               this.getString(R.string.warning_message_add_client_empty_name));
            return false;
         } else if (!AppUtils.isValidEmail(getBinding().editClientEmail.getText().toString(), true)) {

            AppUtils.showAlert(this.getActivity(), this.getString(R.string.step1_hint_email),
               this.getString(R.string.error_message_error_email));
            return false;
         } else if (!TextUtils.isEmpty(getBinding().editClientPhone.getPhone())
            && !AppUtils.isValidPhone(getBinding().editClientPhone.getFullPhone().fullPhone)) {

            AppUtils.showMessage(this.getActivity(), R.string.warning_message_add_client_empty_phone);
            return false;
         } else {
            // The avatar is read before any field changes, then copied into all three avatar sizes
            // below.
            String avatar = contact.avatar;
            if (!TextUtils.isEmpty(getBinding().editClientPhone.getPhone())) {
               // Takes the current user's contact list through
               // `EntityChangeTracker.resolveChanges`, keyed by contact id, and picks the first
               // entry that `MultiActionListener` accepts.
               Contact savedContact = AppUtils.findFirst(
                  EntityChangeTracker.resolveChanges(c -> c.id,
                     SalonQueries.getContactListContacts(GlobalData.getInstance().getCurrentUser()), Contact.class),
                  new MultiActionListener(this, 10));

               // A clash is raised only when the match is a different contact and the entered
               // number differs from this contact's stored phone. Example: contact 7 is stored
               // with +1555 and the field still holds +1555; even if contact 9 matches, no dialog
               // is shown.
               if (savedContact != null && savedContact.id != contact.id
                  && !Intrinsics.areEqual(getBinding().editClientPhone.getFullPhone().fullPhone, contact.phone)) {

                  (new AlertDialog.Builder(this.getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT))
                  .setTitle(this.getString(R.string.warning_title))
                  .setMessage(this.getString(R.string.edit_client_phone_occupied, savedContact.getName()))
                  .setPositiveButton(R.string.edit_client_go_to_contact, new GoToContactListener(this, savedContact))
                  .setNegativeButton(R.string.alert_dialog_ok, NoOpDialogListener.INSTANCE)
                  .show();
                  // Returns before any field is written; the dialog offers to open the other
                  // contact.
                  return false;
               }
            }

            Date chosenBirthday;
            // Only a date picked in this session replaces the stored one; a null pick leaves the
            // stored birthday as it was.
            if ((chosenBirthday = this.birthday) != null) {
               contact.birthday = chosenBirthday;
            }
            // Created on demand so the three assignments below never hit a null holder.
            if (contact.avatar_versions == null) {
               contact.avatar_versions = new Contact.AvatarVersions();
            }
            contact.avatar_versions.medium = avatar;
            contact.avatar_versions.original = avatar;
            contact.avatar_versions.thumb = avatar;
            contact.name = getBinding().editClientName.getText().toString();
            contact.legal_name = getBinding().editPublicName.getText().toString();

            CountryPhoneView.FullPhone fullPhone = getBinding().editClientPhone.getFullPhone();

            contact.phone = fullPhone.fullPhone;
            contact.country_code = fullPhone.countryCode;
            contact.country_code = getBinding().editClientPhone.getCountryLetterCode();
            contact.email = getBinding().editClientEmail.getText().toString();
            // The contact was updated in place above; the activity then performs the save.
            CustomerCardDBActivity cardActivity = (CustomerCardDBActivity)this.getActivity();
            if (cardActivity != null) {
               cardActivity.saveChanges();
            }

            return true;
         }
      }
   }

   /**
    * Hides the keyboard while the activity is still reachable, before `super.onDetach` drops it.
    */
   @Override public void onDetach() {
      this.hideKeyboard();
      super.onDetach();
   }

   @Override public void onPause() {
      AppUtils.setKeyboardShown(false);
      super.onPause();
   }

   /**
    * A null date clears the pending birthday, and null is passed to `formatDate` for the field's
    * text; `validate` then keeps the stored date.
    */
   @Override public void onDateChosen(Calendar date) {
      Date chosen;
      if (date != null) {
         chosen = date.getTime();
      } else {

         chosen = null;
      }
      this.birthday = chosen;
      getBinding().editClientBirthday.setText(AppUtils.formatDate(this.birthday));
   }

   public ClientCardFieldsBinding getBinding() {
      return this.binding;
   }

   /**
    * Acts only when an activity exists and a view holds focus; that focused view is passed to
    * `AppUtils.hideKeyboard`.
    */
   public void hideKeyboard() {
      if (this.getActivity() != null) {
         Activity activity = this.getActivity();
         if ((activity != null ? activity.getCurrentFocus() : null) != null) {
            FragmentActivity fragA = this.getActivity();
            Activity activity2 = this.getActivity();
            AppUtils.hideKeyboard(fragA, activity2.getCurrentFocus());
         }
      }
   }
}
