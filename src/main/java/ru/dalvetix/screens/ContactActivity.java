/*
 * Hosts one of several client screens in R.id.activity_contact_container, chosen in onCreate from
 * the key the launching Intent carries: view a contact, edit one, edit a note, pick a client from
 * a list, or create a new client. The step field records which screen is shown, and handleBack
 * reads it. While the activity is resumed, a local broadcast receiver listens for "clntcrtd",
 * returns the created contact id as RESULT_OK and closes the activity. If the activity is the task
 * root when destroyed, it starts the declared parent activity.
 */
package ru.dalvetix.screens;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.NavUtils;
import androidx.fragment.app.FragmentManager;

import app.screens.CreateClientFragment;
import app.screens.EditClientFragment;
import app.screens.ClientListFragment;
import app.screens.NoteEditFragment;
import app.screens.ClientViewFragment;

import app.analytics.Analytics;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.data.SalonQueries;
import listeners.NewClientClickListener;

import java.util.Objects;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.Contact;
import ru.dalvetix.sync.offline.sync.contacts.ContactsHolder;

import enums.ActionResolver;
import androidx.fragment.app.FragmentTransaction;

public class ContactActivity extends BaseScreenActivity
implements View.OnClickListener, NewClientClickListener {

    // screen states
    private final static int STEP_CHOOSE_CONTACT    = 1;
    private final static int STEP_CREATE_CLIENT     = 3;
    private final static int STEP_VIEW_CONTACT      = 4;
    private final static int STEP_EDIT_CONTACT      = 5;
    private final static int STEP_EDIT_NOTE         = 6;

    /**
     * Holds one of the STEP_ constants; each branch of onCreate sets it, and handleBack maps it
     * through ActionResolver.resolve.
     */
    public int step;
    /**
     * Loaded from SalonQueries in the view and edit branches of onCreate; it stays null for the
     * note, choose and create screens.
     */
    public Contact contact;

    public ActionBar actionBar;
    public FragmentManager fragmentManager;
    /**
     * Kept only for the note screen, because handleBack reads the edited text from it.
     */
    public NoteEditFragment noteFragment;

    /**
     * When a "clntcrtd" broadcast carries a contact_id, its id is written into the launching
     * Intent, which is then set as the RESULT_OK data. A broadcast with no extras returns without
     * finishing, and any other case finishes, with or without a result.
     */
    public BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("clntcrtd")) {
                Bundle publishResults = intent.getExtras();
                if (publishResults == null) return;

                if (publishResults.containsKey("contact_id")) {
                    Intent result = getIntent();
                    final int contactId = publishResults.getInt("contact_id");
                    result.putExtra("contact_id", contactId);
                    ContactActivity.this.setResult(RESULT_OK, result);
                }
            }
            finish();
        }
    };

    @Override
    public final void onResume() {
        super.onResume();

        // Registered here and unregistered in onPause, so broadcasts are handled only while the
        // activity is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver,
                new IntentFilter("clntcrtd"));

        runWhenSyncReady(null);
    }

    @Override
    public final void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
    }

    @Override
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        this.setContentView(R.layout.activity_client);
        actionBar = getActionBar();
        this.fragmentManager = getSupportFragmentManager();

        // A missing extras bundle is replaced by an empty one, so the key checks below fall
        // through to the create screen.
        Bundle extras = getIntent().getExtras();
        if (extras == null) { extras = new Bundle(); }

        // The keys are tested in this order and the first match wins; for example, an Intent
        // carrying both contact_id and note opens the view screen and ignores the note.
        if (extras.containsKey("contact_id")) { // existing contact, view it

            final int contactId = extras.getInt("contact_id");

            contact = SalonQueries.getContactForSalon(contactId);

            ClientViewFragment viewFragment = new ClientViewFragment();
            Bundle args = new Bundle();
            args.putInt("contact_id", contactId);
            viewFragment.setArguments(args);

            FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
            fragTransaction.replace(R.id.activity_contact_container, viewFragment, null);
            fragTransaction.commit();
            step = STEP_VIEW_CONTACT;
            setActionBarTitle(getResources().getString(R.string.view_client_title));
            // Throws NullPointerException if Analytics.instance is unset; the return value is not
            // used.
            Objects.requireNonNull(Analytics.instance);

        } else if (extras.containsKey("edit_contact_id")) { // edit fragment

            final int id = extras.getInt("edit_contact_id");
            contact = SalonQueries.getContactForSalon(id);
            EditClientFragment editFragment = new EditClientFragment();
            editFragment.actionBar = actionBar;
            // The holder gets the loaded contact, while the fragment's contact field is set to
            // what contact.copy() returns.
            editFragment.contactsHolder = new ContactsHolder(editFragment, contact);
            editFragment.contact = contact.copy();

            FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
            fragTransaction.replace(R.id.activity_contact_container, editFragment, null);
            fragTransaction.commit();
            // Unlike the other branches, this one sets no action bar title.
            step = STEP_EDIT_CONTACT;
            Objects.requireNonNull(Analytics.instance);

        } else if (extras.containsKey("note")) {

            String note = extras.getString("note");

            noteFragment = new NoteEditFragment();
            noteFragment.note = note;

            FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
            fragTransaction.replace(R.id.activity_contact_container, noteFragment, null);
            fragTransaction.commit();
            step = STEP_EDIT_NOTE;
            setActionBarTitle(getResources().getString(R.string.edit_note_title));
            Objects.requireNonNull(Analytics.instance);

        } else if (extras.containsKey("choose")) {

            ClientListFragment listFragment = new ClientListFragment();
            listFragment.mode = 1;

            FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
            fragTransaction.replace(R.id.activity_contact_container, listFragment, null);
            fragTransaction.commit();
            step = STEP_CHOOSE_CONTACT;
            setActionBarTitle(getResources().getString(R.string.choose_customer_title));
            Objects.requireNonNull(Analytics.instance);

        } else { // create fragment with optional phone+name

            // Name and phone are read only if present; showCreateClientFragment then drops null or
            // empty values.
            String contactName = null;
            if (extras.containsKey("contact_name")) {
                contactName = extras.getString("contact_name");
            }
            String contactPhone = null;
            if (extras.containsKey("contact_phone")) {
                contactPhone = extras.getString("contact_phone");
            }

            showCreateClientFragment(contactPhone, contactName);
        }

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Up hides the keyboard and runs handleBack; the item is reported as handled whatever
        // handleBack returns.
        switch (item.getItemId()) {
            case android.R.id.home:
                hideKeyboard();
                handleBack();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public final void hideKeyboard() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        final View view = getCurrentFocus();
        if (view == null) return;

        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public final void onBackPressed() {
        final boolean handled = handleBack();
        // The activity closes in both cases: handleBack finishes for the cases it handles, and
        // this line finishes for the rest.
        if (!handled) finish();
    }

    /**
     * Finishes and returns true for the listed ActionResolver results, and returns false for any
     * other. Result 5 first sets the note text as RESULT_CANCELED data and then falls through to
     * finish; it reads noteFragment, so it needs the note screen to have been built.
     */
    public final boolean handleBack() {
        switch (ActionResolver.resolve(step)) {
            case 5:
                Intent result = new Intent();
                result.putExtra("note", noteFragment.noteEdit.getText().toString());
                setResult(RESULT_CANCELED, result);
                // falls through
            case 0:
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
                finish();
                return true;
            default:
                return false;
        }
    }

    @Override
    public final void onDestroy() {
        Objects.requireNonNull(SalonApp.instance);

        // NavUtils.getParentActivityIntent returns null when no parent activity is declared, and
        // then nothing is started.
        if (this.isTaskRoot()) {
            final Intent parentActivityIntent = NavUtils.getParentActivityIntent(this);
            if (parentActivityIntent != null) {
                startActivity(parentActivityIntent);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Switches from the current screen to an empty create form, with no phone or name passed.
     */
    @Override
    public final void onNewClientClick() {
        Objects.requireNonNull(SalonApp.instance);
        showCreateClientFragment(null, null);
    }

    /**
     * Replaces the current screen with a create form; phone and name go into the arguments only
     * when non-null and non-empty, so "" behaves like null.
     */
    public final void showCreateClientFragment(String contactPhone, String contactName) {
        CreateClientFragment createFragment = new CreateClientFragment();
        Bundle args = new Bundle();
        if (contactPhone != null && !contactPhone.isEmpty()) {
            args.putString("contact_phone", contactPhone);
        }
        if (contactName != null && !contactName.isEmpty()) {
            args.putString("contact_name", contactName);
        }
        createFragment.setArguments(args);

        FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
        fragTransaction.replace(R.id.activity_contact_container, createFragment, null);
        fragTransaction.commit();
        step = STEP_CREATE_CLIENT;
        setActionBarTitle(getResources().getString(R.string.create_client_title));
        Objects.requireNonNull(Analytics.instance);
    }

}
