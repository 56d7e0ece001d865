/*
 * Binds each Contact to a checkbox list row that shows the name, a formatted phone, a rounded
 * avatar and a badge, and keeps a caller-supplied set of selected contact ids in step with the
 * checkboxes. getView builds or reuses a ViewHolder and then rebinds every field. Each checkbox
 * carries its contact id as a tag, so one shared listener knows which id to add or remove. Tapping
 * anywhere on the row toggles the checkbox through ItemClickListener, so row taps and checkbox
 * taps both update the set through that same listener.
 */
package app.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.AppUtils;
import app.util2.CountryCodes;
import app.util2.ImageScaleListener;
import app.util2.ImageUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;


import java.util.List;
import java.util.Objects;
import java.util.Set;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.Contact;
import phone.PhoneFormat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import androidx.core.util.Pair;

public final class ContactAdapter extends ArrayAdapter<Contact> {
    /**
     * Shared by all rows; it reads the contact id from the checkbox tag set in getView, so the tag
     * must be in place before this listener is attached.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(CompoundButton checkBox, boolean checked) {
            // Unboxes the tag; a checkbox without an Integer tag would throw here.
            int customerId = (Integer) checkBox.getTag();
            if (checked) {
                selectedIds.add(customerId);
            } else {
                // Passing the Integer selects remove(Object), so the id is removed by value rather
                // than treated as an index.
                selectedIds.remove(customerId);
            }
        }
    };

    /**
     * Owned by the caller and changed in place, so the caller sees selections without copying them
     * back.
     */
    public Set<Integer> selectedIds;

    public ContactAdapter(Context context, List<Contact> contacts, Set<Integer> selectedIds) {
        // With a text view id given, ArrayAdapter fills contact_name from the item's toString;
        // getView then overwrites it with getName().
        super(context, R.layout.list_item_contact_checkbox, R.id.contact_name, contacts);

        this.selectedIds = selectedIds;
    }

    /**
     * Runs after the image loader finishes: the base listener handles the bitmap first, then the
     * view gets a rounded-rectangle drawable.
     */
    public static final class ImageLoadListener extends ImageScaleListener {
        @Override
        public final void onLoadingComplete(String imageUri, View ivImage, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, ivImage, loadedImage);
            try {
                ImageView imageView = (ImageView) ivImage;
                imageView.setImageDrawable(ImageUtils.toRoundedRectDrawable(loadedImage));
            } catch (Exception e) {
                // A failed cast or rounding is reported to Crashlytics instead of crashing the
                // list.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    public static final class ViewHolder {
        public TextView nameView;
        public TextView specializationView;
        public CheckBox checkBox;
        public ImageView iconView;
        public ImageView badgeView;
    }

    /**
     * Row-level click handler that flips the holder's checkbox; the resulting change event goes to
     * checkedChangeListener.
     */
    public static final class ItemClickListener implements View.OnClickListener {
        public final ViewHolder holder;

        public ItemClickListener(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            holder.checkBox.setChecked(!holder.checkBox.isChecked());
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A holder is built whenever there is no view to reuse or the view carries no tag.
        if (convertView == null || convertView.getTag() == null) {
            // new view
            convertView = super.getView(position, convertView, parent);

            // initialize the view holder
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.contact_name);
            holder.specializationView = (TextView) convertView.findViewById(R.id.contact_specialization);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_checkbox);
            holder.iconView = (ImageView) convertView.findViewById(R.id.contact_icon);
            holder.badgeView = (ImageView) convertView.findViewById(R.id.contact_badge);

            holder.checkBox.setOnCheckedChangeListener(checkedChangeListener);

            convertView.setOnClickListener(new ItemClickListener(holder));
        } else { 
            // Reuses the holder kept as the view's tag, which skips the findViewById lookups.
            holder = (ViewHolder) convertView.getTag();
        }

        Contact contact = getItem(position);
        if (contact != null) {
            // Detach first: the tag still holds the previously bound id, so setChecked would
            // otherwise add or remove the wrong contact.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(selectedIds.contains(contact.id));
            // The tag is updated before the listener is reattached, so later user toggles act on
            // this row's contact.
            holder.checkBox.setTag(contact.id);
            holder.checkBox.setOnCheckedChangeListener(checkedChangeListener);
        }

        holder.nameView.setText(contact.getName());

        int textColor;
        if (contact.isBlocked()) {
            // Blocked contacts get the red resource color; all others get a fixed color constant.
            textColor = getContext().getResources().getColor(R.color.event_bg_red);
        } else {
            textColor = 0xFF404040;
        }
        holder.nameView.setTextColor(textColor);

        // Phone number
        Objects.requireNonNull(SalonApp.instance);
        // Objects.requireNonNull above throws NullPointerException if the application instance is
        // null. With no phone, the second line is hidden (GONE), so the name row collapses.
        if (!TextUtils.isEmpty(contact.phone)) {
            holder.specializationView.setVisibility(View.VISIBLE);

            // The phone is normalized first, then split into a pair: first is a key into
            // CountryCodes.phoneCodes, second is the number itself.
            Pair info = AppUtils.parsePhoneNumber(getContext(), PhoneFormat.normalizePhone(contact.phone), contact.country_code);
            // Builds the text as "+", the dialling code, a space, then the formatted number.
            String phone = "+" + CountryCodes.phoneCodes.get(info.first) + " " + PhoneFormat.formatPhone((String) info.second, false);
            holder.specializationView.setText(phone);

            holder.specializationView.setTextColor(getContext().getResources().getColor(R.color.new_session_subtext_color));
        } else {
            holder.specializationView.setVisibility(View.GONE);
        }

        String imageUrl = contact.getAvatarUrl();
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        // Avatars are cached on disk but not in memory; the placeholder shows when the URL is
        // empty or loading fails.
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.cacheInMemory(false);
        optionsBuilder.showImageForEmptyUri(R.drawable.ic_profile_placeholder_icon);
        optionsBuilder.showImageOnFail(R.drawable.ic_profile_placeholder_icon);
        // Each bind creates a new listener, so the rounded drawable goes to whichever ImageView
        // this load targets.
        imageLoader.displayImage(imageUrl, holder.iconView, optionsBuilder.build(), new ImageLoadListener());

        Objects.requireNonNull(SalonApp.instance);
        // The badge is shown only for contacts whose isReal() is true.
        if (contact.isReal()) {
            holder.badgeView.setVisibility(View.VISIBLE);
        } else {
            holder.badgeView.setVisibility(View.GONE);
        }

        return convertView;
    }
}
