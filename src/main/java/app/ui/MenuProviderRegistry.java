package app.ui;

import android.annotation.SuppressLint;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import androidx.lifecycle.LifecycleEventObserver;

/**
 * Keeps a list of menu contributors and forwards menu callbacks to them
 * in the order in which they were added.
 */
public final class MenuProviderRegistry {

    /**
     * Copy-on-write lets a contributor add or remove providers while a dispatch loop is running;
     * that loop keeps iterating its own snapshot.
     */
    public final CopyOnWriteArrayList<MenuContributor> menuProviders = new CopyOnWriteArrayList<>();

    /** Lifecycle registrations per contributor, released on removal or re-registration. */
    public final HashMap providerCleanups = new HashMap<>();
    public final Runnable invalidateCallback;

    public MenuProviderRegistry(Runnable invalidateCallback) {
        this.invalidateCallback = invalidateCallback;
    }

    /**
     * Adds a contributor to the end of the list and invalidates the menu.
     */
    public final void addMenuProvider(MenuContributor provider) {
        menuProviders.add(provider);
        invalidateCallback.run();
    }

    /**
     * Adds a contributor and ties it to the lifecycle of the given owner.
     */
    public final void addMenuProviderWithOwner(MenuContributor provider, androidx.lifecycle.LifecycleOwner owner) {
        // The contributor is added and the menu invalidated before any lifecycle binding exists.
        addMenuProvider(provider);

        androidx.lifecycle.Lifecycle lifecycle = owner.getLifecycle();
        // Any earlier binding is released first, so the contributor never has two observers
        // registered.
        LifecycleBinding binding = (LifecycleBinding) providerCleanups.remove(provider);

        if (binding != null) {
            binding.destroy();
        }

        SlotOpenListener observer = new SlotOpenListener(this, provider);
        providerCleanups.put(provider, new LifecycleBinding(lifecycle, observer));
    }

    /**
     * Ties a contributor to the lifecycle of the given owner, using the given state;
     * the contributor itself is not added here.
     */
    @SuppressLint("LambdaLast")
    public final void addMenuProviderWithState(MenuContributor provider, androidx.lifecycle.LifecycleOwner owner, androidx.lifecycle.Lifecycle.b_2 state) {
        // Only the binding is replaced here. Adding the contributor is left to the observer.
        androidx.lifecycle.Lifecycle lifecycle = owner.getLifecycle();
        LifecycleBinding binding = (LifecycleBinding) providerCleanups.remove(provider);

        if (binding != null) {
            binding.destroy();
        }

        ReviewCallback observer = new ReviewCallback(this, state, provider);
        providerCleanups.put(provider, new LifecycleBinding(lifecycle, observer));
    }

    public final void createMenu(Menu menu, MenuInflater menuInflater) {
        for (MenuContributor provider : menuProviders) {
            provider.onCreateMenu(menu, menuInflater);
        }
    }

    public final boolean dispatchMenuItemSelected(MenuItem menuItem) {
        // Stops at the first contributor that handles the item. Later contributors are not asked.
        for (MenuContributor provider : menuProviders) {
            if (provider.onMenuItemSelected(menuItem)) {
                return true;
            }
        }

        return false;
    }

    public final void dispatchPrepareMenu(Menu menu) {
        for (MenuContributor provider : menuProviders) {
            provider.onPrepareMenu(menu);
        }
    }

    public final void removeMenuProvider(MenuContributor provider) {
        // The menu is invalidated even if the contributor was not registered.
        menuProviders.remove(provider);
        LifecycleBinding binding = (LifecycleBinding) providerCleanups.remove(provider);

        if (binding != null) {
            binding.destroy();
        }

        invalidateCallback.run();
    }

    /**
     * Registers the observer on the lifecycle when created; destroy() unregisters it.
     */
    public static final class LifecycleBinding {

        public final androidx.lifecycle.Lifecycle lifecycle;
        public LifecycleEventObserver observer;

        public LifecycleBinding(androidx.lifecycle.Lifecycle lifecycle, LifecycleEventObserver observer) {
            this.lifecycle = lifecycle;
            this.observer = observer;
            // Registration happens in the constructor, so creating a binding starts observing at
            // once.
            lifecycle.addObserver(observer);
        }

        public final void destroy() {
            // The stored observer is cleared after removal.
            this.lifecycle.removeObserver(this.observer);
            this.observer = null;
        }
    }
}
