/*
 * Keeps a list of entities in step with sync events. Each constructor fills items and then posts
 * lifecycle observation to the main looper. The lifecycle callbacks register the holder on the
 * default EventBus when it is created and unregister it when it is destroyed. While registered,
 * onEventMainThread takes change events with action 1. It copies the id of the event's entity onto
 * the matching held item, then runs the optional callback.
 */
package ru.dalvetix.sync.offline.sync.holder;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import app.dispatch.TaskDispatcher;

import app.sync.changes.EntityWithChanges;

import java.util.ArrayList;
import java.util.List;


import app.util2.AppUtils;

import ru.dalvetix.model.SyncAction;
import de.greenrobot.event.EventBus;

public abstract class EntityHolder  < Entity, Event extends EntityWithChanges<Entity>> implements LifecycleObserver {
    public ArrayList<Entity> items = new ArrayList<>();

    public Handler handler = new Handler(Looper.getMainLooper());

    public Runnable callback;

    /**
     * Adds the item even when it is null, so items always has exactly one entry after this
     * constructor.
     */
    public EntityHolder(LifecycleOwner lifecycleOwner, Entity item) {
        items.add(item);
        observeLifecycle(lifecycleOwner);
    }

    public EntityHolder(LifecycleOwner lifecycleOwner, Entity item, Runnable callback) {
        items.add(item);
        this.callback = callback;
        observeLifecycle(lifecycleOwner);
    }

    /**
     * A null list is accepted and leaves items empty, which makes getEntity throw until something
     * is added.
     */
    public EntityHolder(LifecycleOwner lifecycleOwner, List<? extends Entity> items, Runnable callback) {
        if (items != null) {
            this.items.addAll(items);
        }
        this.callback = callback;
        observeLifecycle(lifecycleOwner);
    }

    public final void observeLifecycle(LifecycleOwner lifecycleOwner) {
        //Deferred: posted to the main looper
        handler.post(new TaskDispatcher(this, lifecycleOwner, 15));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        EventBus bus = EventBus.getDefault();
        boolean registered;
        // The registration check is done under a lock on the bus, and register is called only when
        // the check says no. This keeps a second ON_CREATE from registering the same holder twice.
        synchronized (bus) {
            registered = bus.isRegistered(this);
        }
        if (!registered) {
            EventBus.getDefault().register(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    public abstract int getEntityId(Entity entity);

    public abstract void setEntityId(Entity entity, int id);

    /**
     * EventBus calls methods with this name on the main thread, so items and callback are touched
     * only on that thread.
     */
    public void onEventMainThread(Event event) {
		if (event.changes.action == 1) {
			Entity currentItem = (Entity) AppUtils.findFirst(items, new SyncAction(this, event, 3));

			if (currentItem != null) {
				// The id is copied before replaceSingle runs. With one held item, that item is
				// swapped for event.entity. With several items, only the matched item's id
				// changes.
				setEntityId(currentItem, getEntityId(event.entity));
				replaceSingle(event.entity);

				if (callback != null) {
					callback.run();
				}
			}
		}
    }

    public final Entity getEntity() {
        return items.get(0);
    }

    /**
     * Does nothing unless exactly one item is held. For example, a holder with two items keeps
     * both items untouched.
     */
    public final void replaceSingle(Entity item) {
        if (items.size() == 1) {
            items.clear();
            items.add(item);
        }
    }
}
