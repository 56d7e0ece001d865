package ru.dalvetix.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import app.profile.helpers.CatalogueFragment;

import ru.dalvetix.R;

/**
 * "New clients": the catalogue placement screen (CatalogueFragment) opened on top of the current
 * screen. The fragment posts its screen requests to MainActivity and finishes this host.
 */
public class NewClientsActivity extends BaseScreenActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, NewClientsActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_clients);
        setupActionBar();
        setActionBarTitle(getString(R.string.title_new_clients));
        initAnalytics();

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.new_clients_container, new CatalogueFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
