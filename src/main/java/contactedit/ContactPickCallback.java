/*
 * Serves the contact edit screen in two roles. As a predicate, it matches contacts whose non-empty
 * phone equals the full number in the screen's phone field. As a crop callback, it stores the
 * cropped image as the contact's avatar and loads it into the avatar view.
 */
package contactedit;

import android.net.Uri;
import android.text.TextUtils;

import ru.dalvetix.model.Contact;
import ru.eldenex.screens.contacts.edit.CustomerDBEditActivity;

import app.calendar2.ImageCropper;
import app.util2.ImageUtils;
import predicates.Predicate;

public final class ContactPickCallback implements ImageCropper.CropCallback, Predicate<Contact> {

        public final CustomerDBEditActivity activity;

        public ContactPickCallback(CustomerDBEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean apply(Contact contact) {
            return !TextUtils.isEmpty(contact.phone) && contact.phone.equals(activity.phoneView.getFullPhone().fullPhone);
        }

        @Override
        public void onCropped(Uri uri) {
            activity.getContact().setAvatar(uri);

            ImageUtils.loadImageInto(activity, uri.toString(), activity.avatarView);
        }
    }
