package ru.dalvetix.screens;

import android.app.ActionBar;

/**
 * Screen with the window action bar shown and its home button going up.
 */
public class BaseActivity extends BaseScreenActivity {

    public final void setupToolbar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.show();
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public final void setToolbarTitle(String title) {
        setActionBarTitle(title);
    }
}
