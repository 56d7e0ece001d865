/*
 * Binds Contact objects to rows of list_item_contact, each showing a name, a formatted phone
 * number, an avatar and a badge. The constructor keeps only the contacts that pass
 * ModeDispatcher.eventStateFilter, and getView fills a ViewHolder's views from each contact, with
 * mode deciding whether the arrow is hidden.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Objects;

import app.util2.AppUtils;
import app.util2.CountryCodes;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.Contact;

import androidx.core.util.Pair;
import app.transition.ModeDispatcher;
import phone.PhoneFormat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class ContactAdapter extends ArrayAdapter<Contact> {
    public int mode;

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A view that carries a tag is taken to hold a ViewHolder; otherwise super.getView
        // inflates the layout and the child views are looked up once.
        if (view != null && view.getTag() != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = super.getView(position, view, parent);
            holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.contact_name);
            holder.specializationView = (TextView) view.findViewById(R.id.contact_specialization);
            holder.arrowView = view.findViewById(R.id.contact_stupid_arrow);
            holder.iconView = (ImageView) view.findViewById(R.id.contact_icon);
            holder.badgeView = (ImageView) view.findViewById(R.id.contact_badge);
        }

        Contact contact = getItem(position);

        // With no contact, the view is returned as the base adapter produced it, without further
        // binding.
        if (contact == null)
            return view;

        holder.nameView.setText(contact.getName());
        if (contact.isBlocked())
            holder.nameView.setTextColor(getContext().getResources().getColor(R.color.event_bg_red));
        else
            holder.nameView.setTextColor(0xFF404040);

        // Throws NullPointerException if the application instance has not been set.
        Objects.requireNonNull(SalonApp.instance);
        if (!TextUtils.isEmpty(contact.phone)) {
            holder.specializationView.setVisibility(View.VISIBLE);
            // The normalised number is split into a country key and a national part; the key
            // selects the dialling code, which gives text of the form "+<code> <number>".
            Pair countryInfo = AppUtils.parsePhoneNumber(getContext(), PhoneFormat.normalizePhone(contact.phone), contact.country_code);
            String phone = PhoneFormat.formatPhone((String) countryInfo.second, false);
            phone = "+" + CountryCodes.phoneCodes.get(countryInfo.first) + " " + phone;
            holder.specializationView.setText(phone);
            holder.specializationView.setTextColor(getContext().getResources().getColor(R.color.new_session_subtext_color));
        } else {
            holder.specializationView.setVisibility(View.GONE);
        }

        // Mode 1 hides the arrow; other modes leave its visibility as it already was.
        if (mode == 1)
            holder.arrowView.setVisibility(View.INVISIBLE);

        String avatarUrl = contact.getAvatarUrl();
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        // Avatars are cached on disk only, and a missing URL or a failed load shows the
        // placeholder; ContactImageLoadListener rounds the bitmap once it loads.
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.cacheInMemory(false);
        optionsBuilder.showImageForEmptyUri(R.drawable.ic_profile_placeholder_icon);
        optionsBuilder.showImageOnFail(R.drawable.ic_profile_placeholder_icon);
        imageLoader.displayImage(avatarUrl, holder.iconView, optionsBuilder.build(), new ContactImageLoadListener());

        Objects.requireNonNull(SalonApp.instance);
        if (contact.isReal())
            holder.badgeView.setVisibility(View.VISIBLE);
        else
            holder.badgeView.setVisibility(View.GONE);

        return view;
    }

    public ContactAdapter(final Context context, final List<Contact> objects, int mode) {
        // Passing R.id.contact_name makes the base class write each contact's string form into the
        // name view, and getView then overwrites it with getName.
        super(context, R.layout.list_item_contact, R.id.contact_name, AppUtils.filter(objects, ModeDispatcher.eventStateFilter));
        this.mode = mode;

    }

    public static final class ViewHolder {
        public TextView nameView;
        public TextView specializationView;
        public View arrowView;
        public ImageView iconView;
        public ImageView badgeView;
    }

    public static final int DEFAULT_MODE = 0;
}
