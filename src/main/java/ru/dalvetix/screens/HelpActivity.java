/*
 * Shows a static help screen with a title in the action bar. The home button hides any open soft
 * keyboard before closing the screen, and every other menu item goes to the base class.
 */
package ru.dalvetix.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import ru.dalvetix.R;

public class HelpActivity extends BaseScreenActivity {

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home: {
                // Hides the soft keyboard when a view has focus, then finishes.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                finish();

                // Returning true marks the home item as handled, so the base class never sees it.
                return true;
            }

            default: {
                return super.onOptionsItemSelected(menuItem);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initAnalytics();
        getActionBar();
        setActionBarTitle(getResources().getString(R.string.title_activity_help));
    }
}
