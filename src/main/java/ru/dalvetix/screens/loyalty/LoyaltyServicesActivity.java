/*
 * Lets the user choose which of the current master's services are part of the loyalty program. The
 * services are sorted by name and shown in a checkable list whose initial checks come from each
 * service's is_included_to_loyalty_program flag. On save, only services whose check differs from
 * their flag are changed and collected. They are then sent one at a time through
 * SalonRepository.updateService, and the screen closes once the last request succeeds.
 */
package ru.dalvetix.screens.loyalty;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.BaseScreenActivity;

import app.adapters.ServiceSelectAdapter;
import app.api.callbacks.ServicePredicate;
import app.api.callbacks.SalonRepository;
import loyalty.ServiceNameComparator;

public class LoyaltyServicesActivity extends BaseScreenActivity {

    public static final int NO_REQUEST_CODE = 0;

    public ListView servicesList;
    public ServiceSelectAdapter servicesAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarTitle(getString(R.string.loyalty_services_title));
        initAnalytics();

        setContentView(R.layout.activity_loyalty_services);

        servicesList = (ListView) findView(R.id.service_list);

        // A copy is sorted, so the order the list shows is this sorted order, not the master's.
        ArrayList<IService> services = new ArrayList<>();
        services.addAll(GlobalData.getInstance().getCurrentMaster().getServicesOrEmpty());
        Collections.sort(services, new ServiceNameComparator());

        // Built in the same order as the sorted services, so checkedStates index i matches adapter
        // item i. Each element must be a Service for the cast.
        ArrayList<Boolean> selectedStates = new ArrayList<>();
        for(IService service : services) {
            selectedStates.add(((Service) service).is_included_to_loyalty_program);
        }

        servicesAdapter = new ServiceSelectAdapter(this, services);
        // The adapter's own check states are replaced with the loaded flags before the list is
        // attached.
        servicesAdapter.checkedStates.clear();
        servicesAdapter.checkedStates.addAll(selectedStates);
        servicesAdapter.notifyDataSetChanged();
        servicesList.setAdapter(servicesAdapter);
        servicesList.setOnItemClickListener(servicesAdapter);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_session, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if(item.getItemId() == R.id.action_save) {
            // Walks every adapter item and flips a service's flag only when its check differs from
            // the flag. Matching services hit continue, so only real changes reach the request
            // queue.
            ArrayList<Service> servicesToOperate = new ArrayList<>();

            List<IService> selectedServices = servicesAdapter.getSelectedServices();
            for(int i=0; i<servicesAdapter.getCount(); i++) {
                boolean shouldBeSelected;

                Service service = (Service) servicesAdapter.getItem(i);
                // A service counts as selected when AppUtils.find returns a non-null match among
                // the adapter's selected services.
                shouldBeSelected = AppUtils.find(selectedServices, new ServicePredicate(service, 1)) != null;

                if(shouldBeSelected && !service.is_included_to_loyalty_program) {
                    service.is_included_to_loyalty_program = true;
                } else if(!shouldBeSelected && service.is_included_to_loyalty_program) {
                    service.is_included_to_loyalty_program = false;
                } else {
                    continue;
                }

                servicesToOperate.add(service);
            }

            // With no changes there is nothing to send, so the screen just closes.
            if(servicesToOperate.isEmpty()) {
                finish();
            } else {
                saveServicesSequentially(servicesToOperate);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the head of the list and, on success, removes it and recurses on the rest, so requests
     * never overlap. For example, with three changed services the second request starts only after
     * the first succeeds, and finish() runs after the third. The list is mutated in place, so the
     * caller's list ends up empty on full success.
     */
    public final void saveServicesSequentially(final List<Service> services) {
        if(services.isEmpty()) {
            finish();
            return;
        }

        Service service = services.get(0);
        SalonRepository.getInstance().updateService(service, new Callback<Service>() {
            @Override
            public void success(Service gotService, Response response) {
                services.remove(0);
                saveServicesSequentially(services);
            }

            // On failure the recursion stops and the screen stays open. The list still holds the
            // failed service and every one after it.
            @Override
            public void failure(RetrofitError error) {
                // The services not yet saved get their previous flags back, so a later save sends them again.
                for(Service notSaved : services) {
                    notSaved.is_included_to_loyalty_program = !notSaved.is_included_to_loyalty_program;
                }
            }
        });
    }
}
