/*
 * RecyclerView adapter for paginated contact rows. bindItem fills a ContactViewHolder with the
 * contact's name, formatted phone, avatar and badge, and tags each row view with its Contact.
 * Every holder shares one click listener, which reads that tag and passes the contact to the
 * ContactClickListener given to the constructor. When hasHeader() is true, adapter positions are
 * shifted by one to skip the header row.
 */
package ru.dalvetix.screens.customergroups;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import java.util.Objects;

import app.list.PaginatedAdapter;

import androidx.core.util.Pair;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.Contact;

import helpers.ViewInflater;

import app.util2.AppUtils;
import app.util2.CountryCodes;

import phone.PhoneFormat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ContactsAdapter
  extends PaginatedAdapter<Contact>
{
  public ContactClickListener contactClickListener;
  
  @Override
  public final void bindItem(RecyclerView.ViewHolder holder, int position)
  {
    ContactViewHolder holder1 = (ContactViewHolder)holder;
    // With a header, position 0 is the header row, so adapter position 3 maps to items index 2.
    Contact localContact = items.get(hasHeader() ? position - 1 : position);
    // itemClickListener reads this tag on click, so it must be set on every bind.
    holder1.itemView.setTag(localContact);
    holder1.nameView.setText(localContact.getName());
    // Fails fast when the application instance is not set
    Objects.requireNonNull(SalonApp.instance);
    // Recycled holders keep their previous visibility, so both branches set it explicitly. The
    // badge below is handled the same way.
    if (!TextUtils.isEmpty(localContact.phone))
    {
        holder1.specializationView.setVisibility(TextView.VISIBLE);
        Context context = holder1.nameView.getContext();
        String countryCode = localContact.country_code;
        // resolveCountry returns a pair. Its first value is the key into CountryCodes.phoneCodes
        // and its second is the number passed to formatPhone. The shown text is "+", that code, a
        // space, then the formatted number.
        Pair countryInfo = AppUtils.resolveCountry(context, PhoneFormat.cleanPhone(localContact.phone), countryCode);
        String formattedPhone = ViewInflater.newBuilder("+", String.valueOf(CountryCodes.phoneCodes.get(countryInfo.first)), " ").append(PhoneFormat.formatPhone((String)countryInfo.second, false)).toString();

        holder1.specializationView.setText(formattedPhone);
        TextView localObject = holder1.specializationView;
        int i = holder1.nameView.getResources().getColor(R.color.new_session_subtext_color);
        localObject.setTextColor(i);
    }
    else
    {
      holder1.specializationView.setVisibility(TextView.GONE);
    }
    String avatarUrl = localContact.getAvatarUrl();
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
    // Avatars are cached on disk but not in memory. An empty URL or a failed load shows the
    // profile placeholder.
    builder.cacheOnDisk(true);
    builder.cacheInMemory(false);
    builder.showImageForEmptyUri(R.drawable.ic_profile_placeholder_icon);
    builder.showImageOnFail(R.drawable.ic_profile_placeholder_icon);
    imageLoader.displayImage(avatarUrl, holder1.iconView, builder.build(), new AvatarLoadListener());
    if (localContact.isReal()) {
        holder1.badgeView.setVisibility(View.VISIBLE);
    }
    else {
        holder1.badgeView.setVisibility(View.GONE);
    }
  }
  
  @Override
  public final RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType)
  {
    return new ContactViewHolder(
            LayoutInflater.from(this.context).inflate(R.layout.list_item_contact, parent, false));
  }
  
  public interface ContactClickListener
  {
    void onContactClick(Contact contact);
  }
  
  public final class ContactViewHolder
    extends RecyclerView.ViewHolder {

    public TextView specializationView;
    public TextView nameView;
    public View itemView;
    public ImageView iconView;
    public ImageView badgeView;
    public View arrowView;

    /**
     * itemClickListener is a field initializer, so it is already set by the time the enclosing
     * adapter creates holders.
     */
    public ContactViewHolder(View view) {
      super(view);
      view.setOnClickListener(ContactsAdapter.this.itemClickListener);
      // This field shadows RecyclerView.ViewHolder.itemView, and both refer to the same row view.
      itemView = view;
      this.nameView = ((TextView)view.findViewById(R.id.contact_name));
      this.specializationView = ((TextView)view.findViewById(R.id.contact_specialization));
      arrowView = view.findViewById(R.id.contact_stupid_arrow);
      iconView = ((ImageView)view.findViewById(R.id.contact_icon));
      badgeView = ((ImageView)view.findViewById(R.id.contact_badge));

    }
  }
  
  public ContactsAdapter(Context context, ContactClickListener listener) {
    super(context);
    this.contactClickListener = listener;
  }
  
  public View.OnClickListener itemClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // This is the Contact stored as the tag in bindItem, and it goes to the listener passed to
      // the constructor.
      Contact tag = (Contact)view.getTag();

      ContactsAdapter.this.contactClickListener.onContactClick(tag);
    }
  };
}
