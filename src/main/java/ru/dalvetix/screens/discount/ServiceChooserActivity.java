/*
 * Lists the current master's services for choosing, sorted by name, and returns the choice to the
 * caller. The list is rebuilt on each onResume. When the caller sets the salon flag, only services
 * that some current master offers as an employee service are kept. A service created through the
 * add action is returned at once under "services". The OK button returns the selected services as
 * EventService objects under "event_service_list".
 */
package ru.dalvetix.screens.discount;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.ServiceActivity;

import app.adapters.ServiceSelectAdapter;

import app.client.threedays.ServiceNameComparator;
import app.client.threedays.ServiceChooserItemListener;

import app.data.SalonQueries;

import helpers.QueryBuilder;
import helpers.MasterState;

/**
 * Выбор редактируемых услуг к скидке
 */
public class ServiceChooserActivity extends BaseScreenActivity implements View.OnClickListener {

    /**
     * Replaced on every onResume, so onClick reads the selection from the latest list.
     */
    public ServiceSelectAdapter serviceAdapter;

    public ListView serviceList;
    public static final int NO_ID = Integer.valueOf(0);

    /**
     * Only a successful result from the add-service screen (4576) is handled. The new service is
     * returned at once and this screen closes; every other result goes to the superclass only.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4576) {

            if (resultCode == RESULT_OK) {
                // Read as Serializable but sent on as Parcelable. EditActionActivity reads it back
                // with getParcelableExtra under the same "services" key.
                Service newService = (Service) data.getSerializableExtra("service");

                Intent result = new Intent();
                result.putExtra("services", (Parcelable) newService);
                setResult(RESULT_OK, result);
                finish();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_service_wizard, menu);

        // In salon mode with a current master, adding a new service from this screen is hidden.
        if (GlobalData.getInstance().getCurrentMaster() != null && MasterState.isSalon()) {
            MenuItem serviceMenuItem = menu.findItem(R.id.action_add_service);
            serviceMenuItem.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();

        setActionBarTitle(getString(R.string.action_edit_service_chooser_title));

        setContentView(R.layout.fragment_service_choose);
        serviceList = (ListView) findViewById(R.id.service_list_list_view);

        // The customer info block of the shared layout is not used here.
        findViewById(R.id.customer_info).setVisibility(View.GONE);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Without a current master the list stays empty.
        List<Service> dbServices = new ArrayList<Service>();
        if (GlobalData.getInstance().getCurrentMaster() != null) {
            // Only the presence of this key is checked; its boolean value is never read.
            if (!getIntent().hasExtra("EXTRA_SALON_ONLY_EPLOYEE_SUPPORTED_SERVICES"))
                dbServices = SalonQueries.getServicesByMasterId
                        (GlobalData.getInstance().getCurrentMaster().id);
            else {
                final int currentMasterId = GlobalData.getInstance().getCurrentMaster().id;
                List<Master> currentMasters = SalonQueries.getCurrentMasters();
                List<Service> allServices =
                        QueryBuilder.selectFrom(Service.class).where("MasterId = ?", currentMasterId).execute();

                // Оставляем только услуги, которые оказывают сотрудники
                if (!currentMasters.isEmpty()) {
                    Set<Integer> localIds = new HashSet<>();
                    for (Master master : currentMasters) {
                        localIds.addAll(AppUtils.map(master.getEmployeeServices(),
                                employeeService -> employeeService.id));
                    }
                    final Collection<Integer> targetIds = localIds;
                    allServices = AppUtils.filter(allServices, source -> targetIds.contains(source.id));
                }
                dbServices = allServices;
            }
        }

        List<IService> services = new ArrayList<IService>();
        services.addAll(dbServices);
        Collections.sort(services, new ServiceNameComparator());

        serviceAdapter = new ServiceSelectAdapter(this, services);
        serviceList.setAdapter(serviceAdapter);
        // Item taps are handed to ServiceChooserItemListener with this activity.
        serviceList.setOnItemClickListener(new ServiceChooserItemListener(this));
    }

    /**
     * Home closes the screen. The add action opens ServiceActivity for a result under 4576. Both
     * cases then pass to the superclass.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.action_add_service: {
                startActivityForResult(new Intent(this, ServiceActivity.class), 4576);
            }
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * OK with nothing selected shows an alert and keeps the screen open; otherwise it returns the
     * selection. Cancel returns RESULT_CANCELED. Any other view id is ignored and the screen is
     * not finished.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_bar_button_ok:
                Intent result = new Intent();
                List<IService> services = serviceAdapter.getSelectedServices();
                if (services.size() == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ServiceChooserActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    builder
                            .setTitle(R.string.new_session_wrong_time_alert_title)
                            .setMessage(R.string.new_session_wrong_time_empty_services)
                            .setPositiveButton(android.R.string.ok, new CancelClickListener()).show();
                    return;
                } else {
                    List<EventService> eventServices = new ArrayList<>(services.size());
                    // Items that are already EventService objects are passed through; every other
                    // item is wrapped in a new EventService.
                    for (IService service : services) {
                        if (EventService.class.isInstance(service))
                            eventServices.add((EventService) service);
                        else
                            eventServices.add(new EventService(service));
                    }
                    result.putExtra("event_service_list", (ArrayList<EventService>) eventServices);
                    setResult(RESULT_OK, result);
                }
                break;

            // Отмена изменений
            case R.id.action_bar_button_cancel:
                setResult(RESULT_CANCELED, null);
                break;

            default:
                return;
        }

        finish();
    }
}
