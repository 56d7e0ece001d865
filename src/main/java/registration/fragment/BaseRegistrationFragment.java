/*
 * Base fragment that connects its Resettable listeners to the host activity's event bus. The bus
 * is taken from a RegistrationFlowActivity host on attach and again when the view is created. At
 * that point each listener is wired in and reset, and onDetach undoes the ScheduleResultListener
 * part. Listeners must be added with addListener before onViewCreated, or they are not wired.
 */
package registration.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Iterator;

import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;

import event.routing.EventDispatcher;
import event.routing.EventHandlerModule;

import app.listeners2.ScheduleResultListener;

import app.lifecycle.Resettable;

public abstract class BaseRegistrationFragment extends Fragment {

	public EventDispatcher flowController;

	public ArrayList<Resettable> listeners = new ArrayList<>();

	public BaseRegistrationFragment() {
	}

	@Override
	public void onDetach() {
		// Only ScheduleResultListener entries are taken off the bus handlers; EventHandlerModule
		// registrations are left in place.
		Iterator<Resettable> it = this.listeners.iterator();
		while (it.hasNext()) {
			Resettable itemListener = it.next();
			if (itemListener instanceof ScheduleResultListener && this.flowController != null) {
				this.flowController.handlers.remove((ScheduleResultListener) itemListener);
			}
		}
		super.onDetach();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindFlowController();
		EventDispatcher dispatcher = this.flowController;
		// With no bus, because the host is not a RegistrationFlowActivity, no listener is
		// registered or reset.
		if (dispatcher != null) {
			Iterator<Resettable> it = this.listeners.iterator();
			while (it.hasNext()) {
				Resettable itemListener = it.next();
				if (itemListener instanceof EventHandlerModule) {
					((EventHandlerModule) itemListener).registerHandlers(this.flowController);
				}
				if (itemListener instanceof ScheduleResultListener) {
					dispatcher = this.flowController;
					dispatcher.handlers.add((ScheduleResultListener) itemListener);
				}
				// reset runs for every listener, after any registration with the dispatcher.
				itemListener.reset();
			}
		}
	}

	public final void bindFlowController() {
		if (getActivity() == null) {
			return;
		}
		// A host of any other type leaves flowController at its previous value, which may be null.
		if (getActivity() instanceof RegistrationFlowActivity) {
			this.flowController = ((RegistrationFlowActivity) getActivity()).eventBus;
		}
	}

	public final void addListener(Resettable listener) {
		this.listeners.add(listener);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		bindFlowController();
	}
}
