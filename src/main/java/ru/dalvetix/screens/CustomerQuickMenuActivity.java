/*
 * Shows a CustomerMenuFragment whose buttons report to this activity, which opens the matching
 * screen and then finishes, so the menu does not stay on the back stack. Close and show events
 * both go back to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes any activities above an
 * existing MainActivity in the task.
 */
package ru.dalvetix.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.screens.CustomerMenuFragment;

import ru.dalvetix.R;
import androidx.fragment.app.FragmentTransaction;

public class CustomerQuickMenuActivity extends BaseScreenActivity implements View.OnClickListener {

    public CustomerMenuFragment menuFragment;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_quick_menu);
        menuFragment = new CustomerMenuFragment();
        menuFragment.clickListener = this;
        FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragTransaction = supportFragmentManager.beginTransaction();
        fragTransaction.replace(R.id.container, menuFragment, null);
        fragTransaction.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                finish();
                break;
            case R.id.ll_add_master:
                // Started with no extras, so ContactActivity falls through to its create-client
                // form.
                Intent intent2 = new Intent(this, ContactActivity.class);
                startActivity(intent2);
                finish();
                break;
            case R.id.ll_add_event:
                Intent intent3 = new Intent(this, SessionActivity.class);
                // SessionActivity is started with the boolean extra "new" set to true.
                intent3.putExtra("new", true);
                startActivity(intent3);
                finish();
                break;
            case R.id.ll_show_events:
                Intent newIntent = new Intent(this, MainActivity.class);
                newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(newIntent);
                finish();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drops the reference to the fragment, whose clickListener points back to this activity.
        menuFragment = null;
    }
}
