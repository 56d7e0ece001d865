package app.ui;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * Callbacks for contributing to and reacting to a menu.
 */
public interface MenuContributor {

    /**
     * The registry calls this for every contributor in registration order.
     */
    public void onCreateMenu(Menu menu, MenuInflater menuInflater);

    public void onPrepareMenu(Menu menu);

    /**
     * Returns true when the selected item was handled.
     */
    public boolean onMenuItemSelected(MenuItem menuItem);

    public void onMenuClosed(Menu menu);
}
