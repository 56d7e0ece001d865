package app.dispatch;

import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.connection.ConnectionManager;

/**
 * Base of the AppCompat screens (chat, registration, notification settings, hint dialogs). A
 * screen sets its layout's toolbar with setActionBarToolbar and turns the home button on through
 * getActionBarHelper; pressing it goes back.
 */
public class BaseOnboardingActivity extends AppCompatActivity {

    /**
     * Switches the support action bar that a toolbar was set as. Without one, calls do nothing.
     */
    public static final class ActionBarHelper {
        public final ActionBar actionBar;

        public ActionBarHelper(ActionBar actionBar) {
            this.actionBar = actionBar;
        }

        public final void setHomeAsUpEnabled(boolean enabled) {
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(enabled);
            }
        }

        public final void showHomeButton() {
            if (actionBar != null) {
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
        }
    }

    public final void setActionBarToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public final void setToolbar(Toolbar toolbar) {
        setActionBarToolbar(toolbar);
    }

    public final ActionBarHelper getActionBarHelper() {
        return new ActionBarHelper(getSupportActionBar());
    }

    public final ActionBarHelper getToolbarActionBar() {
        return getActionBarHelper();
    }

    /**
     * False while the connection manager holds the app offline.
     */
    public boolean isOnline() {
        return !ConnectionManager.instance.isOfflineRequired();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
