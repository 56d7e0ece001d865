/*
 * Hosts the session screens by swapping fragments into one container: the edit form for new,
 * edited or non-working sessions and the read-only card for an existing one. onCreate picks the
 * fragment and the mode from the intent extras, and the show methods switch between them later.
 * The mode field then decides, in handleExitAction, whether back or home closes at once, asks
 * before dropping edits, returns to the card or falls back to the default. The form kept in
 * fragment is asked whether it is saving and whether it has unsaved changes. Without a current
 * master, session data is cleared and onboarding is opened instead.
 */
package ru.dalvetix.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.analytics.Analytics;
import app.api.callbacks.SalonRepository;
import callbacks.EventCallback;
import callbacks.EventLoadCallback;
import callbacks.ExitAction;
import callbacks.SaveRunnable;
import app.data.SalonQueries;
import app.screens.SessionEditFragment;
import app.screens.ViewSessionFragment;
import app.reflect.EntityChangeTracker;

import java.util.ArrayList;
import java.util.Objects;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.onboarding2.Onboarding2Activity;

/**
 * Add/View Session
 * 
 */
public class SessionActivity extends BaseScreenActivity implements
        View.OnClickListener {

    // screen modes
    private static final int NO_MODE = 0;
    /**
     * Values of mode. NO_MODE stays set when no extras branch shows a fragment, and back then
     * falls through to the default behaviour.
     */
    private static final int VIEW_SESSION_MODE = 1;
    private static final int EDIT_SESSION_MODE = 2;
    private static final int ADD_SESSION_MODE = 3;
    private static final int EDIT_FROM_VIEW_MODE = 4;
    private static final int ADD_SESSION_CHECK_MODE = 5;

    public FragmentManager fragmentManager; // Our instance fragment manager
    /**
     * The edit form currently or last shown; showViewSession does not change this field.
     */
    public SessionEditFragment fragment;

    public int mode;

    /**
     * Set only by the view path and the non-working edit path; showEditSession and the
     * back-to-card case dereference it.
     */
    public Event event;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GlobalData globals = GlobalData.getInstance();
        // finish() does not end onCreate, so the layout below is still set; the extras check
        // further down also requires a master, so no fragment is added in that case.
        if (globals.getCurrentMaster() == null) {
            SalonRepository.getInstance().clearSessionData();

            Intent intent = new Intent(this, Onboarding2Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        // A window feature has to be requested before setContentView, which is why this comes
        // first.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        setContentView(R.layout.activity_view_session);

        getActionBar();

        fragmentManager = getSupportFragmentManager();

        // Get the message from the intent
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if (extras != null && globals.getCurrentMaster() != null) {

            // The wizard check stands apart from the chain below, so an intent with WIZARD and
            // also view or new gets a second fragment that replaces the first.
            if (extras.containsKey("WIZARD")) {

                // With new_non_working the form gets only the date and start time; otherwise it
                // also gets the contact id and the list of services from the intent.
                boolean newEvent = extras.containsKey("new_non_working");

                Intent in = getIntent();

                long date = in.getLongExtra("date", 0);

                if (newEvent) {
                    float startTime = in.getFloatExtra("start_time", 0);

                    // The form is kept in the field, so exit can check it for unsaved changes
                    // and onBackPressed can check whether it is saving.
                    fragment = new SessionEditFragment();
                    fragment.onClickListener = this;

                    Bundle args = new Bundle();

                    args.putLong("date", date);
                    args.putFloat("start_time", startTime);
                    args.putSerializable("new_non_working", true);

                    args.putBoolean("WIZARD",true);
                    fragment.setArguments(args);
                    fragment.mode = 1;

                    fragmentManager.beginTransaction()
                            .replace(R.id.activity_session_container, fragment).commit();
                    // A non-working entry uses the check mode and the other wizard form uses the
                    // edit mode; both make exit ask before dropping changes.
                    mode =SessionActivity.ADD_SESSION_CHECK_MODE;

                    setActionBarTitle(getString(R.string.view_session_title));
                }
                else {
                    float startTime = in.getFloatExtra("start_time", 0);
                    int contactId = in.getIntExtra("contact_id", 0);

                    @SuppressWarnings("unchecked")
                    ArrayList<EventService> eventServices = (ArrayList<EventService>)in.getSerializableExtra("service");

                    fragment = new SessionEditFragment();
                    fragment.onClickListener = this;

                    Bundle args = new Bundle();

                    args.putLong("date", date);
                    args.putFloat("start_time", startTime);
                    args.putInt("contact_id", contactId);
                    args.putSerializable("event_service_list", eventServices);
                    args.putBoolean("WIZARD",true);

                    fragment.setArguments(args);
                    fragment.mode = 1;

                    fragmentManager.beginTransaction()
                            .replace(R.id.activity_session_container, fragment).commit();

                    mode =SessionActivity.EDIT_SESSION_MODE;

                    setActionBarTitle(getString(R.string.view_session_title));
                }
            }

            if (extras.containsKey("view")) {
                // VIEW SESSION
                int eventId = extras.getInt("event_id");
                // The event is read from local storage first and passed straight to the callback;
                // only when it is absent is it fetched through the repository, with a callback
                // that wraps this same EventCallback.
                EventCallback callback = new EventCallback(this, eventId);

                event = SalonQueries.getEventById(eventId);

                if (event != null) {
                    callback.call(event);
                }
                else {
                    SalonRepository repository = SalonRepository.getInstance();
                    repository.getEvent(eventId, new EventLoadCallback(this, callback));
                }
            }
            else if (extras.containsKey("new")) {
                // NEW SESSION
                long date = extras.getLong("date", 0);
                // Missing values default to Event.INVALID_TIME and Event.INVALID_ID; the form gets
                // mode 1 when there is no id and mode 5 when there is one.
                Float startTime = extras.getFloat("start_time", Event.INVALID_TIME);
                int eventId = extras.getInt("event_id", Event.INVALID_ID);

                fragment = new SessionEditFragment();
                fragment.mode = eventId == Event.INVALID_ID?
                        1:5;

                Bundle args = new Bundle();
                args.putLong("date", date);
                args.putFloat("start_time", startTime);
                args.putInt("event_id", eventId);

                fragment.setArguments(args);
                fragment.onClickListener = this;

                fragmentManager.beginTransaction()
                        .replace(R.id.activity_session_container, fragment).commit();

                mode = ADD_SESSION_MODE;
                setActionBarTitle(getString(R.string.new_session_title));
            }
            else if (extras.containsKey("new_from_contact")) {
                // NEW SESSION FROM CONTACT
                int clientId = extras.getInt("contact_id");

                // The contact is read from storage, then EntityChangeTracker.applyChange is
                // applied to it for the same id before it goes to the form.
                Contact contact = SalonQueries.getContactForSalon(clientId);
                contact = EntityChangeTracker.applyChange(clientId, contact);

                if (extras.containsKey("service")) {
                    // Есть услуг
                    EventService service = (EventService)extras.get("service");
                    
                    showNewSession(contact, service);

                }
                else {
                    // Нет услуг
                    showNewSession(contact, null);
                }

            }
            else if (extras.containsKey("edit_non_working")) {
                // EDIT нерабочее время

                int id = extras.getInt("event_id");
                event = SalonQueries.getEventById(id);

                fragment = new SessionEditFragment();
                // When no local event exists for the id, the form gets no arguments at all.
                if (event != null) {
                    Bundle args = new Bundle();
                    args.putInt("event_id", event.id);
                    fragment.setArguments(args);
                }
                fragment.onClickListener = this;
                fragment.mode = 4;

                // Ok this fragment is now in charge of it's Ui..
                fragmentManager.beginTransaction()
                        .replace(R.id.activity_session_container, fragment).commit();

                // Editing non-working time shares the check mode, so exit asks for confirmation.
                mode = ADD_SESSION_CHECK_MODE;

                setActionBarTitle(getString(R.string.edit_session_non_working_time_title));
            }
        }
        else
            finish();
    }
    
    /**
     * Acts only once onCreate has set fragmentManager; VIEW_SESSION_MODE then makes back close the
     * screen at once.
     */
    public final void showViewSession(int eventId) {
        if (fragmentManager != null) {
            Fragment fragment = new ViewSessionFragment();
            Bundle args = new Bundle();
            args.putInt("event_id", eventId);
            fragment.setArguments(args);

            fragmentManager.beginTransaction()
                    .replace(R.id.activity_session_container, fragment).commit();
            mode = SessionActivity.VIEW_SESSION_MODE;

            setActionBarTitle(getString(R.string.view_session_title));
        }
        // Throws NullPointerException when Analytics.instance is unset, even after the card was
        // shown.
        Objects.requireNonNull(Analytics.instance);
    }

    /**
     * Does nothing for a null contact, which leaves mode unchanged; the service goes into the
     * arguments only when one is given.
     */
    public final void showNewSession(Contact contact, EventService service) {
        // NEW SESSION FROM CONTACT


        if (contact != null) {

            Bundle args = new Bundle();
            args.putInt("contact_id", contact.id);
            fragment = new SessionEditFragment();

            if (service != null) {
                args.putSerializable("event_service", service);
            }

            fragment.setArguments(args);
            fragment.onClickListener = this;
            fragment.mode = 2;

            // Ok this fragment is now in charge of it's Ui..
            fragmentManager.beginTransaction()
                    .replace(R.id.activity_session_container, fragment).commit();
            mode = SessionActivity.ADD_SESSION_MODE;

            setActionBarTitle(getString(R.string.new_session_title));

        }
    }

    /**
     * Needs event to be set, since its id is read without a check; EDIT_SESSION_MODE then makes
     * exit ask before leaving.
     */
    public final void showEditSession() {
        Bundle args;

        args = new Bundle();
        args.putInt("event_id", event.id);

        fragment = new SessionEditFragment();
        fragment.setArguments(args);
        fragment.onClickListener = this;
        fragment.mode = 3;

        // Ok this fragment is now in charge of it's Ui.

        fragmentManager.beginTransaction()
                .replace(R.id.activity_session_container, fragment).commit();
        mode = SessionActivity.EDIT_SESSION_MODE;

        setActionBarTitle(getString(R.string.edit_session_title));
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled, so clicks the forms pass to this listener have no effect here.
        switch (v.getId()) {

        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: {
                // Hides the soft keyboard from the focused view, if there is one, then runs the
                // exit handling; the item counts as handled even when handleExitAction returns
                // false.
                InputMethodManager imm = (InputMethodManager) 
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = getCurrentFocus();
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

                handleExitAction();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
    

    @Override
    public final void onBackPressed() {
        // Back is ignored while the form reports a save in progress.
        if (fragment != null && fragment.saving) {
            return;
        }

        // NO_MODE skips handleExitAction. In any other mode, the default back runs only when
        // handleExitAction returns false, which happens for modes it has no case for.
        if (mode == NO_MODE || !handleExitAction()) {
            // For some reason we didnt' handle the exit, lets just exit now..
            super.onBackPressed();
        }
    }

    public final boolean handleExitAction() {
        final SessionActivity activity = this;

        // Where we are exiting from depends on what's currently shown..
        switch (activity.mode) {
            case VIEW_SESSION_MODE: {
                finish();
                break;
            }
            case EDIT_SESSION_MODE:
            case ADD_SESSION_MODE:
            case ADD_SESSION_CHECK_MODE: {
                // Ask for confirmation unless the form reports no unsaved changes
                boolean needsConfirm = this.fragment == null || this.fragment.hasUnsavedChanges();
                // The same exit action runs at once when there are no unsaved changes, or is
                // wrapped in a SaveRunnable as the dialog's yes handler; no only closes the
                // dialog.
                final ExitAction exitAction = new ExitAction(activity);

                if (needsConfirm) {
                    new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle(R.string.alert_dialog_exit_title).setMessage(R.string.alert_dialog_exit_msg)
                    .setNegativeButton(R.string.alert_dialog_no, null)
                    .setPositiveButton(R.string.alert_dialog_yes, new SaveRunnable(exitAction))
                    .show();
                }
                else {
                    exitAction.run();
                }
                break;
            }
            case EDIT_FROM_VIEW_MODE: {
                // Back from a screen opened over the card goes back to the card.
                showViewSession(event.id);
                // Needs event to be set, since its id is read without a check.
                break;
            }
            default: {
                // Modes without a case, NO_MODE included, report false so that callers fall back
                // to the default.
                return false;
            }
        }

        return true;
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
       public final void onStart() {
            super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
        public final void onSaveInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }
    
}
