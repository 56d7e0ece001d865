/*
 * List adapter that shows one contact per row with a checkbox. It is backed by a CheckedKeyMap
 * whose keys give the rows and whose values hold the checked state. The rows keep the map's
 * insertion order and are copied once, at construction. getView binds the name, the formatted
 * phone, the avatar, a badge for real contacts and the checkbox. A user's toggle is written back
 * into the map through checkListener_, and RowClickListener forwards a tap anywhere on the row to
 * the checkbox through the ViewHolder tag.
 */
package ru.dalvetix.customers;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import java.util.ArrayList;

import app.util2.AppUtils;
import app.util2.CountryCodes;
import helpers.ViewInflater;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import phone.PhoneFormat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class ContactListAdapter extends BaseAdapter
{
   public static final class ViewHolder
   {
      public TextView name;
      public TextView specialization;
      public ImageView icon;
      public ImageView badge;
      public CheckBox checkbox;
   }

   public ContactListAdapter (Context context, CheckedKeyMap<Contact> selection)
   {
      context_ = context;
      selection_ = selection;
      // Rows are a snapshot of the keys at this moment, so keys added to the map later do not
      // appear in the list.
      contacts_.addAll(selection.keySet());
   }

   @Override public int getCount()
   {
      return contacts_.size();
   }

   @Override public Object getItem(int position)
   {
      return contacts_.get(position);
   }

   @Override public long getItemId(int position)
   {
      return contacts_.get(position).id;
   }

   @Override public View getView(int position, View convertView, ViewGroup viewGroup)
   {
      ViewHolder viewHolder = null;

      // A recycled view that carries no ViewHolder tag is treated like a missing one and inflated
      // again.
      if ((convertView == null) || (convertView.getTag() == null))
      {
         LayoutInflater li = LayoutInflater.from(context_);
         convertView = li.inflate(R.layout.list_item_contact_checkbox, viewGroup, false);

         viewHolder = new ViewHolder();
         viewHolder.name = (TextView)convertView.findViewById(R.id.contact_name);
         viewHolder.specialization = (TextView)convertView.findViewById(R.id.contact_specialization);
         viewHolder.icon = (ImageView)convertView.findViewById(R.id.contact_icon);
         viewHolder.badge = (ImageView)convertView.findViewById(R.id.contact_badge);
         viewHolder.checkbox = (CheckBox)convertView.findViewById(R.id.contact_checkbox);
         // The listeners and the holder are attached only when a row is created; later binds of a
         // recycled row reuse them.
         viewHolder.checkbox.setOnCheckedChangeListener(checkListener_);

         convertView.setTag(viewHolder);

         convertView.setOnClickListener(clickListener_);
      }
      else
      {
         viewHolder = (ViewHolder)convertView.getTag();
      }

      Contact contact = (Contact)getItem(position);

      viewHolder.name.setText(contact.getName());

      if (!TextUtils.isEmpty(contact.phone))
      {
         viewHolder.specialization.setVisibility(View.VISIBLE);
         // info.first is looked up in CountryCodes.phoneCodes to get the dialing code, and
         // info.second is formatted as the local number, which gives text of the form "+code
         // number".
         Pair info = AppUtils.getCountryInfo(context_,
            PhoneFormat.cleanPhone(contact.phone), contact.country_code);
         String text = ViewInflater.concat("+", String.valueOf(CountryCodes.phoneCodes.get(info.first)), " ")
            .append(PhoneFormat.formatPhone((String)info.second, false)).toString();
         viewHolder.specialization.setText(text);
         viewHolder.specialization.setTextColor(context_.getResources().getColor(R.color.new_session_subtext_color));
      }
      else
      {
         // remove the view from the layout
         viewHolder.specialization.setVisibility(View.GONE);
      }

      // Display the avatar, with a placeholder while loading or on failure
      {
         String avatarUrl = contact.getAvatarUrl();
         ImageLoader imageLoader = ImageLoader.getInstance();
         DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
         // Avatars are cached on disk but not in memory.
         options.cacheOnDisk(true);
         options.cacheInMemory(false);
         options.showImageForEmptyUri(R.drawable.ic_profile_placeholder_icon);
         options.showImageOnFail(R.drawable.ic_profile_placeholder_icon);
         // Each bind passes a new AvatarLoadListener, which turns the bitmap into a rounded
         // drawable once it arrives.
         imageLoader.displayImage(avatarUrl, viewHolder.icon, options.build(), new AvatarLoadListener());
      }

      if (contact.isReal())
      {
         viewHolder.badge.setVisibility(View.VISIBLE);
      }
      else
      {
         viewHolder.badge.setVisibility(View.GONE);
      }

      // setChecked fires the change listener. This flag makes the listener return early, so
      // rebinding a recycled row does not write a stale state into the selection.
      suppressCheckEvents_ = true;
      // Every row's contact is a key of selection_, because contacts_ was copied from its keys, so
      // this lookup finds an entry.
      final boolean selected = selection_.get(contacts_.get(position));
      viewHolder.checkbox.setChecked(selected);
      suppressCheckEvents_ = false;
      // The tag has to be refreshed on every bind because recycled checkboxes move between
      // contacts; checkListener_ reads it to know which key to update.
      viewHolder.checkbox.setTag(contacts_.get(position));

      return convertView;
   }

   public Context context_;
   public boolean suppressCheckEvents_ = false;

   public ArrayList<Contact> contacts_ = new ArrayList<Contact>();
   public CheckedKeyMap<Contact> selection_;

   public RowClickListener clickListener_ = new RowClickListener();

   /**
    * Stores a user's toggle in selection_, keyed by the contact held in the checkbox tag.
    */
   public CompoundButton.OnCheckedChangeListener checkListener_ = new CompoundButton.OnCheckedChangeListener()
   {
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
      {
         if (suppressCheckEvents_)
            return;
         Contact contact = (Contact)compoundButton.getTag();
         selection_.put(contact, checked);
      }
   };
}
