/*
 * Registration step that lists the current master's services sorted by name, one ServiceView row
 * each. The add-service and continue buttons are wired to the host's clickListener. Editing a row
 * opens ServiceActivity with that service's id, and any activity result rebuilds the list from
 * SalonQueries.
 */
package app.master.portfolio;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.data.SalonQueries;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.ServiceActivity;
import ui.widgets.ServiceView;

/**
 * Step 3
 **/
public class ServiceListFragment extends Fragment implements ServiceView.ServiceEditListener
{
	public LinearLayout mServicesContainer;
	public View.OnClickListener clickListener;
	/**
	 * Replaced as a whole on each load instead of being updated in place.
	 */
	public List<Service> mServices = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_master_registration_step3_container_services, container, false);
		mServicesContainer = (LinearLayout) view.findViewById(R.id.service_list_container);
		((Button)view.findViewById(R.id.service_list_add_service)).setOnClickListener(clickListener);
		Button btnReg = view.findViewById(R.id.btn_reg_continue);
		btnReg.setOnClickListener(clickListener);
		// Called after mServicesContainer is assigned, since loadServices adds rows to it.
		loadServices();

		return view;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropped so the fragment does not keep the destroyed layout; rows need a container from a
		// fresh onCreateView before they are loaded again.
		mServicesContainer = null;
	}

	public final void loadServices(){

		mServices = SalonQueries.getServicesForMaster(GlobalData.getInstance().getCurrentMaster());
		Collections.sort(mServices, new ServiceNameComparator());
		// A failing removeAllViews, including on a null container, is logged instead of aborting
		// the load.
		try{
			mServicesContainer.removeAllViews();
		}catch(Exception e){
			e.printStackTrace();
		}
		for (Service service : mServices){

			ServiceView serviceView = new ServiceView(getActivity(), service, false, this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Zero weight keeps each row at its wrap-content size instead of sharing leftover
			// space.
			params.weight = 0.0f;
			serviceView.setLayoutParams(params);
			// Minimum row height is 80 dp converted to pixels for the current screen.
			serviceView.setMinimumHeight(AppUtils.dpToPx(80.0f, getActivity()));
			mServicesContainer.addView(serviceView);

		}

	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list reloads on every result code, so a cancelled edit still refreshes.
		loadServices();
		// Only the low 16 bits of the request code are passed on to the superclass.
		int newRequest = (requestCode & 0x0000ffff);
		super.onActivityResult(newRequest, resultCode, data);
	}

	public static final class ServiceNameComparator implements Comparator<Service>{

		@Override
		public int compare(Service one, Service another) {
			// Case-insensitive, so "apple" sorts before "Banana".
			return one.getName().compareToIgnoreCase(another.getName());
		}
	}

	@Override
	public void onServiceEdit(IService service) {
		Intent intent = new Intent(getActivity(), ServiceActivity.class);
		intent.putExtra("service_id", service.getServiceId());
		// Request code 0 routes the result back to onActivityResult, which reloads the list.
		startActivityForResult(intent, 0);
	}
}
