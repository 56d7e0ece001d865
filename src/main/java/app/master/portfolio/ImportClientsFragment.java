/*
 * Registration list step that shows the master's clients below an import header. It asks for
 * contacts-read permission before opening the contact import screen, and it sets the master's
 * registration status to step5 each time its view is built. While the fragment is resumed, a local
 * broadcast receiver listens for the clntsmprtd action and reloads the list with the filter
 * cleared. After each data update the list scrolls past the header. When the estimated row
 * capacity of the screen is below the client count, the continue button moves into a list footer.
 */
package app.master.portfolio;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.api.callbacks.SalonRepository;
import helpers.QueryBuilder;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.ImportContactsActivity;
import ru.dalvetix.view.TransparentButton;

public class ImportClientsFragment extends BaseListFragment
{
	public FrameLayout importHeader;
	public View.OnClickListener clickListener;
	/**
	 * Registered in onResume and unregistered in onPause, so imports finished while the fragment
	 * is paused do not trigger a reload.
	 */
	public ClientsImportedReceiver receiver = new ClientsImportedReceiver();
	public TransparentButton continueButton;
	public FrameLayout footer;
	public BaseScreenActivity.PermissionRequest permissionRequester;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The runnable opens ImportContactsActivity and is handed to the requester together with
        // READ_CONTACTS, so the import screen is reached only through the permission check.
        permissionRequester = new BaseScreenActivity.PermissionRequest(Manifest.permission.READ_CONTACTS, new Runnable() {
        @Override
        public void run() {
            QueryBuilder.start(getActivity(), ImportContactsActivity.class);
        }
        }, 2197);

		addPermissionListener(permissionRequester);

    }

    @Override
	public View createContentView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_client_list_step, null);
		listView = (ListView) view.findViewById(R.id.client_list_list_view);

		importHeader = (FrameLayout) inflater.inflate(R.layout.list_header_view_import, null);
		// The header and the empty-view import button go through the same requester, so both paths
		// share one permission flow.
		importHeader.findViewById(R.id.client_list_import_header).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				permissionRequester.requestIfNeeded(ImportClientsFragment.this);
			}
		});
		// The header takes list position 0, which is why onDataUpdated selects position 1 to reach
		// the first client row.
		listView.addHeaderView(importHeader);

		continueButton = (TransparentButton)view.findViewById(R.id.btn_reg_continue);
		// clickListener is read only here and for the footer button, so the host must assign it
		// before the view is created, or both continue buttons get a null listener.
		continueButton.setOnClickListener(clickListener);

		emptyView = (RelativeLayout) view.findViewById(R.id.client_list_empty_view);
		TransparentButton importButton = (TransparentButton) view.findViewById(R.id.import_clients_button);
		importButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				permissionRequester.requestIfNeeded(ImportClientsFragment.this);
			}
		});

		Master me = GlobalData.getInstance().getCurrentMaster();
		if(me != null){
			me.registration_status = "step5";
			// The status change is sent with a plain ApiCallback, so this step does not wait for
			// or react to the server's answer.
			SalonRepository.getInstance().updateMaster(me, new SalonRepository.ApiCallback<>());
		}

		// The footer holds a second continue button wired to the same listener, and it is attached
		// only in onDataUpdated when the rows overflow the screen.
		footer = (FrameLayout) inflater.inflate(R.layout.step_btn_layout, null);

		TransparentButton btnReg = (TransparentButton)footer.findViewById(R.id.btn_reg_continue);
		btnReg.setOnClickListener(clickListener);

		return view;
	}

    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing the menu keeps this step free of options items inherited from the host.
		menu.clear();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	@Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action string must match the one checked in ClientsImportedReceiver, or reloads
        // never happen.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("clntsmprtd"));
    }

    @Override
	public User getUser() {
		return GlobalData.getInstance().getCurrentUser();
	}

	@Override
	public void onDataUpdated() {
		// listView.getHeight() is 0 until the first layout, so wait for it in that case
		if(adapter.getCount() > 0){

			final Runnable run = new Runnable() {
				@Override
				public void run() {

					int height =  listView.getHeight();
					int header_height = getResources().getDimensionPixelSize(R.dimen.contact_view_height);
					int adapter_count = adapter.getCount();
					// Position 1 is the first client row after the import header, so this scrolls
					// the header off the top.
					listView.setSelectionFromTop(1, 0);
				}
			};
			if(listView.getHeight() == 0){
				listView.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@SuppressWarnings("deprecation")
							@Override
							public void onGlobalLayout() {
								// The listener removes itself so the scroll runs once on the first
								// layout and not on every later layout pass.
								listView.getViewTreeObserver().removeOnGlobalLayoutListener(this );
								run.run();

							}
						});
			}else{
				// Views may only be touched on the main thread, so off-main callers post the
				// scroll to the list's queue instead of running it directly.
				if (Looper.getMainLooper().getThread () == Thread.currentThread ())
				{
					run.run ();
				}
				else
				{
					listView.post (run);
				}
			}

			DisplayMetrics metrics = getResources().getDisplayMetrics();

			float density = metrics.density;
			// Screen height in dp, for example 1920 px at density 3.0 gives 640.
			float height_dp = metrics.heightPixels / density;

			int header_height = getResources().getDimensionPixelSize(R.dimen.contact_view_height);

			// Example: 640 dp minus twice a 56 px header dimension gives 528, and 528 / 80 gives a
			// capacity of 6.6 rows, so 7 or more clients switch to the footer button.
			float list_height = height_dp - header_height * 2;
			float count = 80f;
			float list_capacity = list_height / count;

			int adapter_count = adapter.getCount();
			if(list_capacity < adapter_count){
                // Removing first keeps repeated updates from attaching the footer twice.
                listView.removeFooterView(footer);
                listView.addFooterView(footer);
                // Hiding the layout's own button leaves only the footer copy visible.
                continueButton.setVisibility(View.GONE);
            }
		}
	}

	private class ClientsImportedReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {

			if(intent.getAction().equals("clntsmprtd"))
			{
				// Clearing the filter makes the reload show every client, including the ones just
				// imported.
				filterText = null;
				reloadData();
			}
		}
	}
}
