/*
 * Shows the current master's services as a selectable list and returns the chosen ones to the
 * calling activity as EventService objects. onCreateView builds the list with an add-service
 * header and an OK/Cancel action bar. onResume, and a successful return from ServiceActivity, call
 * loadServices, which merges the event's services from the arguments with the master's services,
 * sorts them, looks up discounts and installs a ServiceSelectAdapter. The OK button reads the
 * adapter's selection, so loadServices must have run first. Going offline removes the add-service
 * header.
 */
package app.screens;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.connection.ConnectionManager;
import app.connection.ConnectivityAwareActivity;
import app.adapters.ServiceSelectAdapter;
import app.data.SalonQueries;
import app.reflect.EntityChangeTracker;
import app.transition.ModeDispatcher;
import ru.dalvetix.R;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.ServiceActivity;
import ru.dalvetix.sync.offline.sync.service.ServiceHolder;
import ru.dalvetix.view.TransparentButton;

/**
 * Фрагмент, показывающий список услуг для выбора.
 *
 * При нажатии на кнопку OK возвращает список выбранных услуг.
 */
public class ServiceChooseFragment extends ConnectivityAwareActivity implements View.OnClickListener {

	/**
	 * The header is only removed here; the one added in onCreateView is not put back when the
	 * state returns to ONLINE.
	 */
	@Override
	public final void onConnectionStateChanged(ConnectionManager.ConnectionState state) {
		if (state != ConnectionManager.ConnectionState.ONLINE) {
			serviceList.removeHeaderView(addServiceView);
		}
	}

	public ListView serviceList;
	public ServiceSelectAdapter adapter;
	public View addServiceView;

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle state) {
		// inflate the layout containing the list
		final var fragment = inflater.inflate(R.layout.fragment_service_choose, container, false);
		serviceList = (ListView) fragment.findViewById(R.id.service_list_list_view);

		// inflate the view to add services
		addServiceView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_add_service, serviceList, false);
		addServiceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				final var intent = new Intent(getActivity(), ServiceActivity.class);
				startActivityForResult(intent, NEW_SERVICE_RESULT_CODE);
			}
		});
		// The header is added here, before loadServices in onResume installs the adapter.
		serviceList.addHeaderView(addServiceView);

		// -- скрываем информацию о киенте
		View customerInfo = fragment.findViewById(R.id.customer_info);
		customerInfo.setVisibility(View.GONE);

		//create(save)-cancel view for changing
		var actionBar = getActivity().getActionBar();

		// Without an action bar, the OK and Cancel buttons are not wired, so this screen sets no
		// result.
		if(actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			View actionView = inflater.inflate(R.layout.action_bar_edit_layout, null);
			actionBar.setCustomView(actionView);
			actionBar.setDisplayShowCustomEnabled(true);

			((TransparentButton) actionView.findViewById(R.id.action_bar_button_ok)).setOnClickListener(this);
			((TransparentButton) actionView.findViewById(R.id.action_bar_button_cancel)).setOnClickListener(this);
		}

		return fragment;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// don't keep a reference to a detached view
		serviceList = null;
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing leaves no menu items, so the custom OK/Cancel view is the only action bar
		// control.
		menu.clear();
	}


	@Override
	public final void onResume() {
		super.onResume();
		loadServices();
	}

	/** Собирает список услуг текущего мастера и обновляет view */
	public final void loadServices() {
		var serviceArrayList = new ArrayList<IService>();

		Bundle args = getArguments();
		List<? extends IService> services = null;
		// getArguments() must be non-null here; only the presence of the key is checked.
		if (args.containsKey("contact_service_list")) {
			services = (ArrayList<? extends IService>) args.getSerializable("contact_service_list");
		}

		Master contact = GlobalData.getInstance().resolveCurrentEmployee(false);

		// There are three cases. With no list in the arguments and an employee who is not another
		// master, the result is the tracked remote services plus the current master's employee
		// services. With no list and another master, it is that master's services. A list in the
		// arguments is replaced by the contact's services when the contact is non-null and kept
		// only when it is null.
		if(services == null) {
			// -- если клиент не назначен, то используем все услуги мастера
			if(!contact.isAnotherMaster()) {
				var remoteService = EntityChangeTracker.resolveChanges(ModeDispatcher.chatSetter, SalonQueries.getServicesForMaster(contact), Service.class);

				serviceArrayList.addAll(remoteService);

				services = GlobalData.getInstance().getCurrentMaster().getEmployeeServices();
			}
			else {
				services = contact.getEmployeeServices();
			}
		}
		else if(contact != null) {
			// -- вместо услуг контакта берём услуги мастера
			services = contact.getEmployeeServices();
		}

		serviceArrayList.addAll(services);

		ArrayList<EventService> eventServices = new ArrayList<EventService>();

		Bundle args_4 = getArguments();
		if (args_4.containsKey("event_service_list")) {
			eventServices = (ArrayList<EventService>) args_4.getSerializable("event_service_list");
		}

		// Event services are added first and claim their service ids; a master service is added
		// only if its id is unclaimed. For example, event services 5 and 8 with master services 5
		// and 7 give event 5, event 8 and service 7.
		HashSet<Integer> serviceIds = new HashSet<Integer>();

		ArrayList<IService> allServices = new ArrayList<IService>(serviceArrayList.size());
		for(EventService s : eventServices) {
			// -- услуги события идут первыми, остальные добавляются, только если их id ещё нет
			allServices.add(s);
			serviceIds.add(s.service_id);
		}
		for(IService service : serviceArrayList) {
			if(!serviceIds.contains(service.getServiceId())) {
				allServices.add(service);
			}
		}
		// Sorting by name afterwards means the event services do not stay at the top of the list.
		Collections.sort(allServices, new ServiceNameComparator());

		// Discounts are looked up only for the master's services and keyed by service id; a
		// service without a discount has no entry.
		HashMap<Integer, Discount> serviceDiscounts = new HashMap<Integer, Discount>();
		for(IService service : serviceArrayList) {
			final var discount = SalonQueries.getCheapestDiscount(service.getServiceId());
			if(discount != null) {
				serviceDiscounts.put(service.getServiceId(), discount);
			}
		}

		if(allServices.isEmpty()) {
			serviceList.setEmptyView(getView().findViewById(R.id.list_empty_view));
		}

		// When the sync reports back, the adapter is rebuilt from the same lists.
		new ServiceHolder(this, allServices, () -> loadServices(allServices, serviceDiscounts));

		adapter = new ServiceSelectAdapter(getActivity(), allServices, serviceDiscounts);
		serviceList.setAdapter(adapter);
		serviceList.setOnItemClickListener(adapter);
	}

	void loadServices(List<IService> allServices, HashMap<Integer, Discount> serviceDiscounts) {
		adapter = new ServiceSelectAdapter(getActivity(), allServices, serviceDiscounts);
		serviceList.setAdapter(adapter);
		serviceList.setOnItemClickListener(adapter);
	}

	@Override
	public final void onActivityResult(int _requestCode, int resultCode, Intent data) {
		// Only the low 16 bits are compared: 0x000124db becomes 0x24db, which matches
		// NEW_SERVICE_RESULT_CODE.
		var requestCode = 65535 & _requestCode;

		switch (requestCode) {
			case NEW_SERVICE_RESULT_CODE: {
				if (resultCode == Activity.RESULT_OK) {
					loadServices();
				}
				break;
			}
		}

		// The superclass also receives the masked code rather than the original one.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private final static int NEW_SERVICE_RESULT_CODE = (int) 9435L; // 0x000024db

	public final static int defaultFlag = 0;

	@Override
	public void onClick(View view) {
		// Cancel sets RESULT_CANCELED and finishes. OK finishes only when something is selected.
		// Clicks on any other view return without finishing.
		switch(view.getId()) {
			case R.id.action_bar_button_cancel: {
				getActivity().setResult(Activity.RESULT_CANCELED, null);

				break;
			}
			case R.id.action_bar_button_ok: {
				final var resultIntent = new Intent();

				ArrayList<IService> selecteds = (ArrayList<IService>) adapter.getSelectedServices();

				// An empty selection shows an alert and keeps the screen open without setting a
				// result.
				if(selecteds.size() == 0) {
					new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
							.setTitle(R.string.new_session_wrong_time_alert_title)
							.setMessage(R.string.new_session_wrong_time_empty_services)
							.setPositiveButton(android.R.string.ok, new DialogCancelListener())
							.show();
					return;
				}

				ArrayList<EventService> eventServices = new ArrayList<EventService>(selecteds.size());
				// Selected EventService objects are passed on as they are; any other IService is
				// wrapped in a new EventService.
				for (IService service : selecteds) {
					if(EventService.class.isInstance(service)) {
						eventServices.add((EventService) service);
					}
					else {
						eventServices.add(new EventService(service));
					}
				}

				resultIntent.putExtra("event_service_list", eventServices);
				getActivity().setResult(Activity.RESULT_OK, resultIntent);
				break;
			}
			default: {
				return;
			}
		}

		// This is reached only through the two breaks above.
		getActivity().finish();
	}
}
