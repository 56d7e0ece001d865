/*
 * Binds Contact rows for a list. Each row shows the name, in red when the contact is blocked, and
 * a "sent" label when its id is in the attached in-progress dispatch. The avatar loads through
 * Universal Image Loader, and ContactImageListener rounds it. getView reads dispatchInProgress on
 * every row, so it must be set before the list draws.
 */
package app.bravaza;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.bravaza.BravaZaInProgress;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class ContactAdapter extends ArrayAdapter<Contact> {
  /**
   * Its contactIdsSent set decides which rows show the sent label. It is read on every getView
   * call.
   */
  public BravaZaInProgress dispatchInProgress;

  public ContactAdapter(Context context, List<Contact> contacts) {
    super(context, R.layout.list_item_contact, R.id.contact_name, contacts);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ContactViewHolder holder;
    // A view without a tag takes this branch and rebuilds its holder with findViewById. The holder
    // is never stored with setTag here, so recycled rows also land in this branch.
    if (convertView == null || convertView.getTag() == null) {
      // ArrayAdapter inflates list_item_contact when convertView is null and fills contact_name
      // from the item. The setText below then overwrites that text.
      convertView = super.getView(position, convertView, parent);
      holder = new ContactViewHolder();
      holder.nameView = (TextView) convertView.findViewById(R.id.contact_name);
      holder.specializationView =
          (TextView) convertView.findViewById(R.id.contact_specialization);
      holder.arrowView = convertView.findViewById(R.id.contact_stupid_arrow);
      holder.iconView = (ImageView) convertView.findViewById(R.id.contact_icon);
      holder.badgeView = (ImageView) convertView.findViewById(R.id.contact_badge);
    } else {
      holder = (ContactViewHolder) convertView.getTag();
    }
    Contact contact = getItem(position);
    holder.nameView.setText(contact.getName());
    // Blocked contacts use the event_bg_red resource color. All others use the fixed ARGB literal.
    holder.nameView.setTextColor(
        contact.isBlocked()
            ? getContext().getResources().getColor(R.color.event_bg_red)
            : 0xFF404040);
    // Example: if contact.id is in contactIdsSent, the sent string shows. Otherwise the view is
    // GONE and takes no space.
    if (dispatchInProgress.contactIdsSent.contains(contact.id)) {
      holder.specializationView.setVisibility(View.VISIBLE);
      holder.specializationView.setText(
          holder.specializationView.getContext().getString(R.string.sms_dispatch_sent));
    } else {
      holder.specializationView.setVisibility(View.GONE);
    }
    // INVISIBLE keeps the arrow's space in the layout while hiding it on every row.
    holder.arrowView.setVisibility(View.INVISIBLE);
    String avatarUrl = contact.getAvatarUrl();
    ImageLoader imageLoader = ImageLoader.getInstance();
    // Options are rebuilt for each row: disk cache on, memory cache off, and the profile
    // placeholder shown for an empty URI or a failed load.
    DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
    optionsBuilder.cacheOnDisk(true);
    optionsBuilder.cacheInMemory(false);
    optionsBuilder.showImageForEmptyUri(R.drawable.ic_profile_placeholder_icon);
    optionsBuilder.showImageOnFail(R.drawable.ic_profile_placeholder_icon);
    imageLoader.displayImage(
        avatarUrl,
        holder.iconView,
        optionsBuilder.build(),
        new ContactImageListener());
    // The badge is hidden on every row.
    holder.badgeView.setVisibility(View.GONE);
    return convertView;
  }

  public static final class ContactViewHolder {
    public TextView nameView;
    public TextView specializationView;
    public View arrowView;
    public ImageView iconView;
    public ImageView badgeView;
  }
}
