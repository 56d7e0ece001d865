/*
 * Connects a registration flow step to typed events in both directions. Incoming Checks responses
 * are routed by runtime type to the handlers added with register. Outgoing requests go out through
 * the EventDispatcher passed to registerHandlers. notifyListener needs registerHandlers to have
 * run first, because flow stays null until then.
 */
package registration.fragment;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import events.Checks;

import event.routing.EventDispatcher;
import event.routing.TypedEventRouter;

import app.rx.Consumer;

import app.registration4.RegistrationFlowBase;

public abstract class BaseRegistrationDelegate extends RegistrationFlowBase {

	public TypedEventRouter dispatcher = new TypedEventRouter();

	public EventDispatcher flow;

	public BaseRegistrationDelegate(Fragment fragment, ViewGroup view) {
		super(fragment, view);
	}

	public final <T extends android.view.View> T findView(int id) {
		return view.findViewById(id);
	}

	@Override
	public final void onResult(Checks response) {
		dispatcher.onResult(response);
	}

	@Override
	public final boolean accept(Checks response) {
		return dispatcher.accept(response);
	}

	@Override
	public final void registerHandlers(EventDispatcher dispatcher) {
		this.flow = dispatcher;
	}

	@Override
	public final void notifyListener(Checks request) {
		flow.dispatch(request);
	}

	@Override
	public final <E extends Checks> void register(Class<E> requestType, Consumer<E> handler) {
		dispatcher.register(requestType, handler);
	}
}
