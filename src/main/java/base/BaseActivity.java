/*
 * Builds each screen inside one toolbar frame. onCreate sets activity_base_toolbar, inflates the
 * subclass layout into its screen_content container, then makes the frame's toolbar the action
 * bar, with home shown as up.
 */
package base;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import ru.dalvetix.R;

/**
 * Screen with a toolbar (home goes back) above the content layout that the subclass names in
 * getLayoutId or getLayoutResId.
 */
public abstract class BaseActivity extends activity.BaseActivity {

    /**
     * A subclass may override either getter; getLayoutId falls back to getLayoutResId, and 0 from
     * both leaves the content container empty.
     */
    public int getLayoutId() {
        return getLayoutResId();
    }

    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_toolbar);
        ViewGroup content = (ViewGroup) findViewById(R.id.screen_content);
        // Inflating with attach true puts the layout straight into screen_content; the check skips
        // inflation when no layout is named.
        if (getLayoutId() != 0) {
            getLayoutInflater().inflate(getLayoutId(), content, true);
        }
        // The toolbar has to become the action bar before setHomeAsUpEnabled runs, and before
        // setScreenTitle can take effect, since that does nothing while getSupportActionBar is
        // null.
        setActionBarToolbar((Toolbar) findViewById(R.id.toolbar));
        getActionBarHelper().setHomeAsUpEnabled(true);
    }

    public final void setScreenTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public final void setActionBarTitle(String title) {
        setScreenTitle(title);
    }

    /** Adds an icon button to the toolbar that runs action when tapped. */
    public final void addToolbarAction(int iconRes, Runnable action) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Each call adds one more untitled item to the toolbar's menu, so the button shows only
        // its icon.
        MenuItem item = toolbar.getMenu().add(Menu.NONE, Menu.NONE, Menu.NONE, "");
        item.setIcon(iconRes);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(menuItem -> {
            action.run();
            // Returning true marks the tap as handled.
            return true;
        });
    }
}
