/*
 * Holds one or more services and keeps them in step with service change events. The holder can act
 * as a single service, through getService and setService, or as a list of event services, through
 * setServices and getEventServices. The id is read with getServiceId and written with setId. The
 * event handler here replaces the inherited one: it only copies the id and never swaps the held
 * object.
 */
package ru.dalvetix.sync.offline.sync.service;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

import app.sync.service.ServiceChangeEvent;

import app.util2.AppUtils;

import ru.dalvetix.model.EventService;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.SyncAction;
import ru.dalvetix.sync.offline.sync.holder.EntityHolder;

import app.calendarsync.DispatchingAction;

public class ServiceHolder extends EntityHolder<IService, ServiceChangeEvent> {
	public ServiceHolder(LifecycleOwner lifecycleOwner, List<? extends IService> items, Runnable callback) {
		super(lifecycleOwner, items, callback);
	}

	public ServiceHolder(LifecycleOwner lifecycleOwner, IService item) {
		super(lifecycleOwner, item);
	}

	/**
	 * Starts with an empty list and no callback, so getService throws until setService or
	 * setServices is called.
	 */
	public ServiceHolder(LifecycleOwner lifecycleOwner) {
		super(lifecycleOwner, (List<IService>) null, null);
	}

	@Override
	public final int getEntityId(IService entity) {
		return entity.getServiceId();
	}

	@Override
	public final void setEntityId(IService entity, int id) {
		entity.setId(id);
	}

	public final boolean isEmpty() {
		return items.isEmpty();
	}

	/**
	 * The cast throws ClassCastException if the item at that index is not an EventService, for
	 * example a plain Service set through setService.
	 */
	public final EventService getEventService(int index) {
        return (EventService) items.get(index);
    }

    /**
     * Builds a new list. Items that are not EventService are wrapped in a new EventService, while
     * items stays unchanged.
     */
    public final ArrayList<EventService> getEventServices() {
        ArrayList<EventService> results = new ArrayList<>();
        for (IService item : items) {
            if (item instanceof EventService) {
                results.add((EventService) item);
            } else {
                results.add(new EventService(item));
            }
        }
        return results;
    }

    public final void setServices(List<EventService> data) {
        items.clear();
        items.addAll(data);
    }

	/** Holds this one service in place of whatever was held. */
	public final void setService(Service service) {
		items.clear();
		items.add(service);
	}

	public final Service getService() {
        return (Service) getEntity();
    }

    public final int getCount() {
        return items.size();
    }

    /**
     * Removes only the first item that findFirst returns for this DispatchingAction. If nothing
     * matches, the list is left as it is.
     */
    public final void removeService(IService data) {
		IService itemCopy = AppUtils.findFirst(items, new DispatchingAction(data, 6));

		if (itemCopy != null) {
			items.remove(itemCopy);
		}
    }

    /**
     * Unlike the base handler, this one does not call replaceSingle. The held object stays the
     * same and only its id is set from the event's service id.
     */
    public void onEventMainThread(ServiceChangeEvent event) {
        if (event.changes.action == 1) {
			IService currentItem = AppUtils.findFirst(items, new SyncAction(this, event, 4));

			if (currentItem != null) {
                currentItem.setId(event.entity.getServiceId());

                if (callback != null) {
                    callback.run();
                }
            }
        }
    }
}
