/*
 * A base activity that hosts one fragment in R.id.container, under a toolbar title given by the
 * subclass. Subclasses supply createFragment and getToolbarTitle. onCreate reuses a fragment
 * restored after recreation, or else creates and adds a new one, and then calls initAnalytics,
 * which needs fragment to be set. The toolbar home button finishes the activity, and other menu
 * items are left unhandled.
 */
package app.callbacks;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

import app.analytics.Analytics;
import app.screens.BaseFragment;
import ru.dalvetix.R;
import ru.dalvetix.screens.BaseScreenActivity;

public abstract class SingleFragmentActivity<F extends BaseFragment> extends BaseScreenActivity {
    public F fragment;
    public abstract F createFragment();
    public abstract String getToolbarTitle();

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_single_fragment);
        setActionBarTitle(getToolbarTitle());
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.container);
        // A new fragment is created only when no fragment was restored into the container
        // after recreation.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (bundle != null) {
            // The unchecked cast assumes that any fragment restored into the container is of type
            // F.
            this.fragment = (F) fragmentManager.findFragmentById(R.id.container);
        }
        if (this.fragment == null) {
            this.fragment = createFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, this.fragment, null);
            transaction.commit();
        }
        // This runs last because initAnalytics dereferences fragment, which is only guaranteed to
        // be set at this point.
        initAnalytics();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            // Returning false lets the item go on to other handlers, such as attached fragments'
            // onOptionsItemSelected.
            return false;
        }
        finish();
        return true;
    }

    @Override
    public final void initAnalytics() {
        Analytics analytics = Analytics.instance;
        this.fragment.getClass();
        Objects.requireNonNull(analytics);
    }
}
