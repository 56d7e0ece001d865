/*
 * Lists the current master's discounts in two tabs and opens EditActionActivity to edit or create
 * them. reloadDiscounts loads the list on each resume and after a successful edit, either from the
 * remote getDiscounts call or from a local query, and hands it to showDiscounts. DiscountAdapter
 * keeps the full list plus a filtered copy chosen by showActive. Whenever the adapter reports a
 * change, ChangeObserver shows or hides the empty view, with a hint matching the selected tab.
 */
package ru.dalvetix.screens.discount;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.analytics.Analytics;
import app.api.callbacks.DiscountsSyncCallback;
import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import helpers.QueryBuilder;
import app.ui.ContactsMapperArgs;
import app.ui.ContactsMapperArgsAlt;
import trust.ApiProvider;
import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.BaseScreenActivity;

public class ActionsActivity extends BaseScreenActivity {
   public ListView listView;

   public View activeTab;
   public View inactiveTab;

   public TextView emptyView;

   public DiscountAdapter adapter;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      initAnalytics();

      setContentView(R.layout.activity_actions);
      setActionBarTitle(getString(R.string.profile_actions));

      listView = (ListView) findViewById(R.id.action_list);
      emptyView = (TextView) findViewById(R.id.list_empty_view);

      ViewGroup controlContainer = (ViewGroup) findViewById(R.id.segment_control_container);
      activeTab = findViewById(R.id.btn_segment_active);
      inactiveTab = findViewById(R.id.btn_segment_inactive);

      adapter = new DiscountAdapter(this);
      listView.setAdapter(adapter);

      // Opens the editor for the tapped discount under request code 5253. position indexes
      // visibleItems, the filtered list on screen.
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Discount discount = (Discount) adapter.getItem(position);
            Intent intent = new Intent(ActionsActivity.this, EditActionActivity.class);
            intent.putExtra("EditActionActivity.EXTRA_DISCOUNT", discount);
            startActivityForResult(intent, 5253);
         }
      });

      View.OnClickListener tabClick = new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            switch (view.getId()) {
               case R.id.btn_segment_active:
                  // Tab selection is set before the adapter refreshes, because the observer's
                  // empty hint reads activeTab.isSelected() during that refresh.
                  activeTab.setSelected(true);
                  inactiveTab.setSelected(false);
                  adapter.setShowActive(true);
                  break;

               case R.id.btn_segment_inactive:
                  activeTab.setSelected(false);
                  inactiveTab.setSelected(true);
                  adapter.setShowActive(false);
                  break;
            }
         }
      };

      inactiveTab.setOnClickListener(tabClick);
      activeTab.setOnClickListener(tabClick);

      // No data is loaded yet, so this only sets the filter. The list fills once reloadDiscounts
      // runs in onResume.
      adapter.setShowActive(true);
      activeTab.setSelected(true);
   }

   public ChangeObserver dataObserver;

   public void showDiscounts(List<Discount> discounts) {
      // The observer is registered on the first delivery of data, so the empty view is not touched
      // before then.
      if (dataObserver == null) {
         dataObserver = new ChangeObserver();
         adapter.registerDataSetObserver(dataObserver);
      }
      // activeItems is replaced, not appended to, and holds the whole unfiltered list; refresh
      // then works out what is visible.
      adapter.activeItems.clear();
      adapter.activeItems.addAll(discounts);
      adapter.refresh();
   }

   /**
    * Caches a row's four text views in the row's tag, so recycled rows skip findViewById.
    */
   public static final class ViewHolder {
      public View root;

      public TextView nameView;
      public TextView timeView;
      public TextView oldPriceView;
      public TextView newPriceView;

      public ViewHolder(View root) {
         this.root = root;

         nameView = (TextView) root.findViewById(R.id.action_service_name);
         timeView = (TextView) root.findViewById(R.id.action_service_time);
         oldPriceView = (TextView) root.findViewById(R.id.action_service_old_cost);
         newPriceView = (TextView) root.findViewById(R.id.action_service_new_cost);
      }
   }

   public static final class DiscountAdapter extends BaseAdapter {
      public Activity context;
      public boolean showActive;
      /**
       * activeItems holds every loaded discount whatever its state. visibleItems is the subset
       * that passes the current filter, and it is what getCount, getItem and getView read.
       */
      public ArrayList<Discount> activeItems = new ArrayList<Discount>();
      public ArrayList<Discount> visibleItems = new ArrayList<Discount>();

      public DiscountAdapter(Activity context) {
         this.context = context;
      }

      /**
       * showActive picks the filter, which is applied to activeItems. notifyDataSetChanged then
       * redraws the list and triggers ChangeObserver.
       */
      public void refresh() {
         visibleItems.clear();
         visibleItems.addAll(AppUtils.filter(
               activeItems, showActive ? ContactsMapperArgs.instance16 : ContactsMapperArgsAlt.instance18));
         notifyDataSetChanged();
      }

      public void setShowActive(boolean showActive) {
         this.showActive = showActive;
         refresh();
      }

      @Override
      public int getCount() {
         return visibleItems.size();
      }

      @Override
      public Object getItem(int position) {
         return visibleItems.get(position);
      }

      @Override
      public long getItemId(int position) {
         return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_action, parent, false);
            // A holder is created only for new rows; a recycled convertView already carries its
            // own.
            convertView.setTag(new ViewHolder(convertView));
         }

         Discount item = (Discount) getItem(position);

         ViewHolder holder = (ViewHolder) convertView.getTag();

         // The service name and old price come from the local service lookup. When it finds
         // nothing, both are blanked so a recycled row shows no stale text.
         Service service = SalonQueries.getServiceById(item.service_id);
         if (service != null) {
            holder.nameView.setText(service.name);
            holder.oldPriceView.setText(context.getString(R.string.action_edit_old_price, AppUtils.formatPrice(service.price)));
         } else {
            holder.nameView.setText("");
            holder.oldPriceView.setText("");
         }
         // Cleared first because rows are reused. An interval is shown when begins_at is set, and
         // a non-empty act_slots map then overwrites it.
         holder.timeView.setText("");
         if (item.begins_at != null) {
            holder.timeView.setText(context.getString(R.string.action_period_interval_short, AppUtils.formatDate(item.begins_at), AppUtils.formatDate(item.ends_at)));
         }
         if (item.act_slots != null) {
            if (!item.act_slots.isEmpty()) {
               StringBuilder time = new StringBuilder();
               int count = 0;
               // Each day gets its own line with the day text, the slots label and the
               // comma-separated hours. A day with slots 36 and 37 lists formatHours(9.0) then
               // formatHours(9.25).
               for (Date date : item.act_slots.keySet()) {
                  if (count > 0) {
                     time.append('\n');
                  }
                  count++;
                  time.append(AppUtils.formatDay(date)).append(" ");
                  time.append(context.getString(R.string.action_period_slots_time)).append(" ");

                  ArrayList<Integer> stamps = item.act_slots.get(date);
                  if (stamps != null && !stamps.isEmpty()) {
                     int slotCount = 0;

                     for (Integer slot : stamps) {
                        if (slotCount > 0) {
                           time.append(", ");
                        }
                        slotCount++;
                        // a slot is a quarter of an hour
                        time.append(AppUtils.formatHours(slot * 0.25f));
                     }
                  }
               }

               holder.timeView.setText(time.toString());
            }
         }
         holder.newPriceView.setText(context.getString(R.string.action_edit_new_price, AppUtils.formatPrice(item.price)));

         return convertView;
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
         case android.R.id.home:
            finish();
            return true;
         // A blank Discount goes to the same editor used for edits, and request code 2585 marks
         // the call as an addition.
         case R.id.action_add_action:
            Discount discount = new Discount();
            Intent intent = new Intent(this, EditActionActivity.class);
            intent.putExtra("EditActionActivity.EXTRA_DISCOUNT", discount);
            startActivityForResult(intent, 2585);
            break;
      }
      return super.onOptionsItemSelected(item);
   }

   private class ChangeObserver extends DataSetObserver {
      @Override
      public void onChanged() {
         // The hint depends on the selected tab, so an empty first tab and an empty second tab
         // read differently.
         boolean isEmpty = adapter.getCount() == 0;

         if (isEmpty) {
            emptyView.setVisibility(View.VISIBLE);

            if (activeTab.isSelected()) {
               emptyView.setHint(R.string.profile_empty_actions_hint);
            } else {
               emptyView.setHint(R.string.profile_empty_actions_past);
            }

         } else {
            emptyView.setVisibility(View.GONE);
         }
      }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.add_action, menu);
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

      // Any successful return from either editor reloads the list. Only additions (2585) also send
      // the AddPromotions analytics event.
      if (resultCode == RESULT_OK) {
         if (requestCode == 2585) {
            Analytics.AnalyticsEvent.AddPromotions.send();
         }

         reloadDiscounts();
      }
   }

   public void reloadDiscounts() {
      // When isOffline() reports true, the list is fetched through the remote getDiscounts call
      // with the repository's session key. Otherwise it is read locally for the current master.
      if (isOffline()) {
         SalonRepository salonRepository = SalonRepository.getInstance();

         Callback<List<Discount>> callback = new Callback<List<Discount>>() {
            @Override
            public void success(List<Discount> discounts, Response response) {
               // The callback passes the fetched list to showDiscounts. A failure leaves the
               // current list as it is.
               showDiscounts(discounts);
            }

            @Override
            public void failure(RetrofitError error) {
            }
         };

         // The sync flag is cleared before the request is sent.
         AppUtils.setSyncFlag(false);
         ApiProvider.getApi().getDiscounts(salonRepository.getSessionKey(), new DiscountsSyncCallback(callback));
         return;
      } else {
         Master master = GlobalData.getInstance().getCurrentMaster();
         if (master == null) {
            // With no current master an empty list is shown. This still registers the observer, so
            // the empty view appears.
            showDiscounts(new ArrayList<Discount>());
         } else {
            showDiscounts(QueryBuilder.from(Discount.class)
                  .where("MasterId = ?", master.id)
                  .execute());
         }
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      // Reloading here rebuilds the list each time the screen comes back to the front.
      reloadDiscounts();
   }
}
