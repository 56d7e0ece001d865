/*
 * Screen that lists customer groups, loaded through a loader and shown by CategoryAdapter with a
 * contact count per group. Edit mode is toggled from the options menu or by a successful result
 * for request code 1. In edit mode the list shows disclosure arrows, hides counts, strips the
 * special groups and puts a create row on top; outside it, every notifyDataSetChanged adds the
 * special groups back. Menu items appear only while online access is allowed, and both row clicks
 * and edit-mode toggles go through requestPermission for "contact_groups".
 */
package ru.dalvetix.customers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;

import app.connection.ConnectionManager;
import app.connection.ConnectivityAwareActivity;
import billing.ProStatus;
import app.data.SalonQueries;
import customergroup.loader.CustomerGroupLoader;
import app.util2.AppUtils;
import helpers.ViewInflater;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.customergroups.CustomerGroup;

import tasks.UiActionTask;

public class CustomerGroupListFragment extends ConnectivityAwareActivity implements AdapterView.OnItemClickListener
{
   @Override public void onConnectionStateChanged(ConnectionManager.ConnectionState state)
   {
      // The menu contents depend on isOnlineAllowed, so the menu is rebuilt whenever connectivity
      // changes.
      getActivity().invalidateOptionsMenu();
   }

   @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      View view = inflater.inflate(R.layout.fragment_customer_group_list, container, false);
      listView = (ListView)view.findViewById(R.id.list_view);
      progressBar = view.findViewById(R.id.progress_bar);
      emptyView = view.findViewById(R.id.list_empty_view);
      aboutPro = (TextView)view.findViewById(R.id.about_pro);
      // The list starts visible with the empty view hidden; the progress bar stays until the first
      // non-null load arrives.
      emptyView.setVisibility(View.GONE);
      listView.setVisibility(View.VISIBLE);

      // Clickable link to the pro version
      SpannableString text = new SpannableString(getString(R.string.profile_pro_version));
      // Both spans cover the whole string, so the entire text is a single green link; the
      // LinkMovementMethod set below is needed for the click to fire.
      text.setSpan(new ClickableSpan()
      {
         @Override public void onClick(View widget)
         {
            AppUtils.showProVersion(getActivity());
         }
      }, 0, text.length(), 0);
      text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), 0, text.length(), 0);
      aboutPro.setText(text);
      aboutPro.setMovementMethod(LinkMovementMethod.getInstance());
      // The link stays visible only while ProStatus says pro should be offered.
      if (!ProStatus.instance.shouldOfferPro())
         aboutPro.setVisibility(View.GONE);

      return view;
   }

   @Override public void onViewCreated(View view, Bundle savedInstanceState)
   {
      super.onViewCreated(view, savedInstanceState);
      categoryAdapter = new CategoryAdapter();
      listView.setAdapter(categoryAdapter);
      listView.setOnItemClickListener(this);
      // This id picks the group loader in loaderCallbacks, and the results arrive in
      // onLoadFinished.
      getLoaderManager().initLoader(CUSTOMER_GROUP_LOADER_ID, new Bundle(), loaderCallbacks);
   }

   /**
    * The raw list position is passed on, so in edit mode it still counts the create row at
    * position 0.
    */
   @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
   {
      // In edit mode row 0 is "create" and opens the edit screen empty; UiActionTask opens the
      // group's screen for the other rows.
      requestPermission("contact_groups", new UiActionTask(this, position, 1), null);
   }

   @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
   {
      // When offline, no menu items are inflated, so edit mode cannot be toggled from the menu.
      if (isOnlineAllowed())
      {
         inflater.inflate(R.menu.customer_group_menu, menu);
         // Only one of the two items is visible at a time, "on" outside edit mode and "off" inside
         // it, and both ids lead to the same toggle.
         menu.findItem(R.id.action_edit_category_on).setVisible(!editMode);
         menu.findItem(R.id.action_edit_category_off).setVisible(editMode);
      }

      super.onCreateOptionsMenu(menu, inflater);
   }

   @Override public boolean onOptionsItemSelected(MenuItem item)
   {
      switch (item.getItemId())
      {
         case R.id.action_edit_category_off:
         case R.id.action_edit_category_on:
         {
            requestPermission("contact_groups", () ->
            {
               // XOR with true flips the flag. The adapter refresh that follows then adds or
               // strips the special groups and the create row.
               editMode ^= true;
               getActivity().invalidateOptionsMenu();
               categoryAdapter.notifyDataSetChanged();
            }, null);
            break;
         }
      }
      return super.onOptionsItemSelected(item);
   }

   @Override public void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      super.onActivityResult(requestCode, resultCode, data);
      // Only the low 16 bits of the request code are compared, so for example 0x10001 & 0xffff
      // gives 1 and still matches. A successful return flips edit mode just as the menu toggle
      // does.
      if (((requestCode & 0xffff) == 1) && (resultCode == Activity.RESULT_OK))
      {
         editMode ^= true;
         getActivity().invalidateOptionsMenu();
         categoryAdapter.notifyDataSetChanged();
      }
   }

   public LoaderManager.LoaderCallbacks<List<CustomerGroup>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<CustomerGroup>>()
   {
      @Override public Loader<List<CustomerGroup>> onCreateLoader(int id, Bundle args)
      {
         switch (id)
         {
            case CUSTOMER_GROUP_LOADER_ID:
            default:
            {
               Bundle loaderArgs = new Bundle();

               // Every id, including an unknown one, gets a CustomerGroupLoader.
               return new CustomerGroupLoader(getActivity());
            }
         }
      }

      @Override @SuppressWarnings("unchecked")
      public void onLoadFinished (Loader<List<CustomerGroup>> loader, List<CustomerGroup> data)
      {
         switch (loader.getId())
         {
            case CUSTOMER_GROUP_LOADER_ID:
            {
               // A null result leaves both the list and the progress bar as they were.
               if (data == null)
                  break;

               // Clearing the cached contacts makes the next bind of the all-contacts row reload
               // them from SalonQueries.
               allContacts = null;
               categoryAdapter.groups.clear();
               categoryAdapter.groups.addAll(data);
               // This calls the adapter's own override, so the special groups are added or
               // stripped after the fresh data is copied in.
               categoryAdapter.notifyDataSetChanged();

               progressBar.setVisibility(View.GONE);
               break;
            }
         }
      }

      @Override
      public void onLoaderReset(Loader<List<CustomerGroup>> loader)
      {
      }
   };

   /**
    * Contact cache shared by all rows for counting. The all-contacts row fills it lazily, and each
    * load resets it to null.
    */
   public List<Contact> allContacts;

   private static final int CUSTOMER_GROUP_LOADER_ID = 101;

   /**
    * Adapter over groups; in edit mode every position is shifted by one to make room for the
    * create row at position 0.
    */
   public final class CategoryAdapter extends BaseAdapter
   {
      @Override public View getView(int position, View convertView, ViewGroup parent)
      {
         View v = convertView;

         if (v == null)
         {
            // ListView recycles views per view type, so a reused view already has the right
            // layout, and the layout is chosen only when inflating.
            v = getItemViewType(position) == 0?
               ViewInflater.inflateView(parent, R.layout.list_item_category, parent, false):
               ViewInflater.inflateView(parent, R.layout.list_item_category_form_mp, parent, false);
         }

         {
            View disclosureIndicator = v.findViewById(R.id.disclosure);
            disclosureIndicator.setVisibility(editMode? View.VISIBLE : View.GONE);
         }

         {
            TextView name = (TextView)v.findViewById(R.id.name);

            // Example: in edit mode with groups [A, B], position 0 is the create row and position
            // 2 shows groups.get(1), which is B.
            if (editMode && (position == 0))
            {
               LayoutInflater.from(getActivity()).inflate(R.layout.list_item_category, listView, false);
               name.setText(R.string.customer_group_create);
               name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_event_add_service, 0, 0, 0);
               name.setCompoundDrawablePadding(AppUtils.dpToPx(8.0F, getActivity()));
               v.findViewById(R.id.count).setVisibility(View.GONE);
            }
            else
            {
               CustomerGroup group = groups.get(editMode? position - 1 : position);
               name.setText(group.name);
               name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

               {
                  TextView count = (TextView)v.findViewById(R.id.count);
                  // A layout without a count view skips the counting entirely.
                  if (count != null)
                  {
                     int num = 0;
                     // -4 stands for the group of all contacts
                     if (group.id == -4)
                     {
                        // The first bind of this row after a load fetches the current user's
                        // contacts, and later binds reuse that list.
                        if (allContacts == null)
                           allContacts = SalonQueries.getContactListContacts(GlobalData.getInstance().getCurrentUser());
                        num = allContacts.size();
                     }
                     else
                     if (group.id > 0)
                     {
                        // A positive id counts the cached contacts that belong to the group. Until
                        // the all-contacts row has filled the cache, these counts stay 0 and are
                        // hidden; any other id also gives 0.
                        if (allContacts != null)
                        {
                           for (Contact contact : allContacts)
                           {
                              if (contact.hasContactGroup(group.id))
                                 num++;
                           }
                        }
                     }

                     // A count is hidden in edit mode and whenever it is zero.
                     if ((editMode) || (num <= 0))
                        count.setVisibility(View.GONE);
                     else
                     {
                        count.setVisibility(View.VISIBLE);
                        count.setText(Integer.toString(num));
                     }
                  }
               }
            }
         }
         return v;
      }

      @Override public int getViewTypeCount()
      {
         return 2;
      }

      /**
       * In edit mode the create row makes positions reach groups.size(), and such positions fall
       * back to type 0.
       */
      @Override public int getItemViewType(int position)
      {
         int pos = position;
         // Group id -1 uses the second layout
         return (pos >= groups.size())? 0 : (groups.get(pos).id == -1)?
            1 : 0;
      }

      @Override public int getCount()
      {
         // Edit mode adds one row for create; for example, 3 groups give 4 rows.
         return groups.size() + (editMode? 1 : 0);
      }

      @Override
      public Object getItem(int i)
      {
         return groups.get(i);
      }

      @Override
      public long getItemId(int i)
      {
         return i;
      }

      /**
       * Every refresh passes through here, so flipping editMode and then calling this is what adds
       * or strips the special groups. Stripping stops at the first non-special group, so it
       * depends on the special groups sitting at the start of the list.
       */
      @Override public void notifyDataSetChanged()
      {
         // Add the special groups to the list
         if (!editMode)
            CustomerGroup.addSpecialGroups(getActivity(), groups);
         else
         {
            // Remove any "special" groups
            while (!groups.isEmpty() && groups.get(0).isSpecial())
               groups.remove(0);
         }

         super.notifyDataSetChanged();
      }

      public ArrayList<CustomerGroup> groups = new ArrayList<CustomerGroup>();
   }

   public ListView listView;
   public CategoryAdapter categoryAdapter;
   public View progressBar;
   public View emptyView;
   public TextView aboutPro;
   /**
    * This one flag drives the menu items, the row count, the row offset, the disclosure arrows and
    * whether counts are shown; it changes only by XOR toggles.
    */
   public boolean editMode = false;
}
