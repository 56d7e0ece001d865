/*
 * Lists the services the current employee can add to a new session, marks discounts for a chosen
 * day and time slot, and reports the chosen service to the hosting screen. onResume rebuilds the
 * list each time it runs: it gathers the services, applies EntityChangeTracker changes and sorts
 * them by name. When a day argument is present it also looks up the cheapest discount per service,
 * then binds a ServiceSelectAdapter. A tapped row, or a service returned by ServiceActivity, goes
 * to the ServiceSelectionListener found in onAttach.
 */
package ru.dalvetix.screens.sessionwizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.reflect.EntityChangeTracker;

import app.screens.FunctionalSelector;


import app.connection.ConnectionManager;
import app.connection.ConnectivityAwareActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.AppUtils;

import app.salon.flows.ReportFunction;

import salon.comparator.ServiceNameComparator;

import app.data.SalonQueries;

import app.adapters.ServiceSelectAdapter;

import ru.dalvetix.R;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.ServiceActivity;
import ru.dalvetix.sync.offline.sync.service.ServiceHolder;

public class ServicesChooserFragment extends ConnectivityAwareActivity implements AdapterView.OnItemClickListener {

    public static final int ZERO_CODE = 0;

    public ListView listView;
    /**
     * Set in onAttach only when the host implements the interface; onItemClick checks it for null.
     */
    public ServiceSelectionListener listener;
    public ServiceHolder serviceHolder;
    public ServiceSelectAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_service_choose, container, false);
        listView = (ListView) v.findViewById(R.id.service_list_list_view);
        listView.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped together with the view it belongs to.
        listView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        List<Service> services = new ArrayList<>();

        // When the resolved employee is another master, only that employee's own services are
        // listed; otherwise the salon services for that employee are joined with the current
        // master's services.
        if (GlobalData.getInstance().resolveCurrentEmployee(false).isAnotherMaster()) {
            services.addAll(GlobalData.getInstance().resolveCurrentEmployee(false).getEmployeeServices());
        } else {
            services.addAll(SalonQueries.getServicesForMaster(GlobalData.getInstance().resolveCurrentEmployee(false)));
            services.addAll(GlobalData.getInstance().getCurrentMaster().getEmployeeServices());
        }

        // The tracker's result replaces the list, so sorting and the discount lookup work on the
        // resolved services.
        services = EntityChangeTracker.resolveChanges(ReportFunction.serviceIdGetter, services, Service.class);
        Collections.sort(services, new ServiceNameComparator());
        Map<Integer, Discount> discountMap = new HashMap<>();

        // Discounts are looked up only when a day was passed. The slot is the index computed by
        // SessionWizardActivity, and services without a discount stay out of the map.
        if (getArguments().containsKey("ServicesChooserFragment.ARG_DAY")) {
            for (IService service : services) {
                Discount discount = SalonQueries.getCheapestDiscountOn(service.getServiceId(),
                        new Date(getArguments().getLong("ServicesChooserFragment.ARG_DAY")),
                        getArguments().getInt("ServicesChooserFragment.ARG_SLOT"));
                if (discount != null) {
                    discountMap.put(service.getServiceId(), discount);
                }
            }
        }

        // The refresh callback reads the adapter field when it runs, after that field is assigned
        // on the next line.
        serviceHolder = new ServiceHolder(this, AppUtils.mapList(services, FunctionalSelector.serviceItself),
                () -> adapter.notifyDataSetChanged());
        adapter = new ServiceSelectAdapter(getActivity(), serviceHolder.items, discountMap);
        // The empty view, found in the fragment's root view, is attached only when there are no
        // services.
        if (services.isEmpty()) {
            listView.setEmptyView(getView().findViewById(R.id.list_empty_view));
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof ServiceSelectionListener) {
            listener = (ServiceSelectionListener) activity;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items added by the host before inflating the wizard menu, so only the wizard's
        // actions show.
        menu.clear();
        inflater.inflate(R.menu.add_service_wizard, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_service) {
            startActivityForResult(new Intent(getActivity(), ServiceActivity.class), 1);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the low 16 bits of the request code are compared, so a code with extra high bits
        // still matches request 1; the created service goes straight to the listener.
        if ((requestCode & 0xffff) == 1 && resultCode == Activity.RESULT_OK) {
            Service service = (Service) data.getSerializableExtra("service");
            listener.onServiceSelected(service);
        }
    }

    @Override
    public void onConnectionStateChanged(ConnectionManager.ConnectionState state) {
        Activity activity = getActivity();
        // Rebuilds the options menu whenever connectivity changes.
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // Rows are Service objects from the adapter; the tapped one is passed to the listener.
            listener.onServiceSelected((Service) adapter.getItem(position));
        }
    }

    public interface ServiceSelectionListener {
        void onServiceSelected(Service service);
    }
}
