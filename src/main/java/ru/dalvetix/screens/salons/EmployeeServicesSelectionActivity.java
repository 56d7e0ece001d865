/*
 * Shows the current master's services as a searchable checklist sorted by name and returns the
 * ticked ones to the caller. onCreate reads any starting selection from the launching intent and
 * builds a SelectionMap over all services and that selection. It hands both to ServiceAdapter,
 * whose row clicks flip the map entry and the checkbox together. Search text from the action bar
 * goes to the adapter's filter on every change and on submit. Save puts the map's selected keys
 * into the result under the same extra key that onCreate reads, then finishes.
 */
package ru.dalvetix.screens.salons;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util2.AppUtils;

import app.data.SalonQueries;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.BaseScreenActivity;

import app.employee.SelectionMap;

public class EmployeeServicesSelectionActivity extends BaseScreenActivity {

    public static final String EXTRA_MASTER_ID = EmployeeProfileActivity.class.getName() + ".EXTRA_MASTER_ID";

    public ServiceAdapter adapter;
    /**
     * Stays null when the intent carries no starting selection, and is passed to SelectionMap as
     * it is.
     */
    public ArrayList<Service> selectedServices;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarTitle(getString(R.string.services));
        setContentView(R.layout.fragment_service_choose_employee);
        initAnalytics();

        if (getIntent().hasExtra(EXTRA_MASTER_ID)) {
            // Despite the key's name, the extra holds a serialized ArrayList of Service, so the
            // cast is unchecked.
            selectedServices = (ArrayList<Service>) getIntent().getSerializableExtra(EXTRA_MASTER_ID);
        }

        ListView servicelist = (ListView) findViewById(R.id.service_list_list_view);

        // Move the header from the layout into the list so it scrolls with the items
        View headerView = findViewById(R.id.salon_header);
        // A view can have only one parent, so the header must leave its layout parent before
        // addHeaderView. ListView rows take AbsListView.LayoutParams, so its params are replaced
        // here.
        ViewGroup header_parent = (ViewGroup) headerView.getParent();
        header_parent.removeView(headerView);
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        servicelist.addHeaderView(headerView);

        List<Service> services = new ArrayList<Service>();
        final Master currentMaster = GlobalData.getInstance().getCurrentMaster();
        // The services are collected into a fresh list, so sorting does not reorder the list
        // returned by SalonQueries.
        services.addAll(SalonQueries.getServicesForMaster(currentMaster));
        // The sort ignores case, so "haircut" comes before "Manicure".
        Collections.sort(services, new ServiceNameComparator());

        // Both the full list and the incoming selection go to SelectionMap, whose get and put
        // calls decide each row's check state from here on.
        SelectionMap<Service> servicesMap = new SelectionMap<Service>(services, selectedServices);
        adapter = new ServiceAdapter(this, servicesMap, services);
        servicelist.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared first so repeated calls do not add the menu items twice.
        menu.clear();

        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.choose_service_employee, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query);

                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.action_save:
                Intent intent = new Intent();
                // Uses the key onCreate reads, so this result can be passed back in as the
                // starting selection.
                intent.putExtra(EXTRA_MASTER_ID, adapter.selectedMap.selectedKeys());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        adapter = null;
    }

    /**
     * Check state lives in selectedMap, not in the views, so a recycled row always shows the state
     * of the service it currently holds.
     */
    public final class ServiceAdapter extends ArrayAdapter<Service> implements AdapterView.OnItemClickListener {
        public Context context;
        public int layoutResId;
        public SelectionMap<Service> selectedMap;

        public ServiceAdapter(Context context, SelectionMap<Service> selectedMap, List<Service> data) {
            super(context, R.layout.list_item_service_employee, data);
            this.context = context;
            this.layoutResId = R.layout.list_item_service_employee;
            this.selectedMap = selectedMap;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(layoutResId, parent, false);
                // The listener is attached only when a row is first inflated; recycled rows keep
                // it and learn their current service from the tag set below.
                convertView.setOnClickListener(itemClickListener);
            }

            Service service = getItem(position);

            TextView serviceName = (TextView) convertView.findViewById(R.id.item_service_name);
            serviceName.setText(service.name);

            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            checkBox.setChecked(selectedMap.get(service));

            TextView timeView = (TextView) convertView.findViewById(R.id.service_view_subtitle_time);
            String duration = AppUtils.formatDuration(service.duration);
            String timeStr = duration + " ";
            timeView.setText(timeStr);

            TextView costView = (TextView) convertView.findViewById(R.id.service_view_subtitle_cost);
            // The currency name is taken from the current master in GlobalData, so every row uses
            // the same currency.
            costView.setText(AppUtils.formatPrice(context, service.price, GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault().name));

            // itemClickListener reads this tag to find the service a recycled row shows.
            convertView.setTag(service);

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
            view.findViewById(R.id.checkBox);
        }

        public View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Service service = (Service) view.getTag();

                // Flips the stored selection first, then sets the checkbox from the map so that
                // view and map agree.
                selectedMap.put(service, !selectedMap.get(service));

                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                checkBox.setChecked(selectedMap.get(service));
                view.invalidate();
            }
        };
    }
}
