package ru.dalvetix.screens.sessionwizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.screens.ContactListFragment;
import app.screens.ClientListFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.util2.AppUtils;

import app.core.DateRangeStore;

import app.connection.ConnectivityAwareActivity;

import app.salon.flows.ProfessionServiceNavigator;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.profs_service_flow.ProfessionServiceCreateActivity;
import ru.dalvetix.sync.offline.sync.contacts.ContactsHolder;

/**
 * Wizard for a new session: pick a contact, then pick or create a service, then open
 * SessionActivity with the date, start slot, contact and services.
 */
public class SessionWizardActivity extends BaseScreenActivity implements ContactListFragment.ContactPickListener,
                                                                         ServicesChooserFragment.ServiceSelectionListener {
    /**
     * Both keys end with a space. Callers must use these constants, not retyped strings.
     */
    public static final String EXTRA_START_TIME = SessionWizardActivity.class.getName() + ".SESSION_START_TIME ";
    public static final String EXTRA_START_SLOT = SessionWizardActivity.class.getName() + ".SESSION_START_SLOT ";
    public static final String EXTRA_IS_TIME_FREE = SessionWizardActivity.class.getName() + ".SESSION_IS_TIME_FREE";
    public ConnectivityAwareActivity currentFragment;
    public ContactsHolder contactsHolder;
    public FragmentManager fragmentManager;
    public ArrayList<Service> services = new ArrayList<>();
    public ProfessionServiceNavigator presenter;

    public ProfessionServiceNavigator.NavigationListener presenterCallback = new ProfessionServiceNavigator.NavigationListener() {
        // A contact who already has services skips the chooser and goes straight to
        // SessionActivity.
        @Override
        public void onContinue() {
            // Initialize fragment with service list
            ArrayList<Service> servicesForContact = Event.getLastServices(contactsHolder.getContact());

            // No services for the contact, choose.
            if (servicesForContact.isEmpty()) {
                // A missing extra gives time 0 and slot 0.
                Date day = new Date(getIntent().getLongExtra(EXTRA_START_TIME, 0));
                float slot = getIntent().getFloatExtra(EXTRA_START_SLOT, 0f);

                Bundle args = new Bundle();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(day);
                // The day start is taken in the default time zone.
                args.putLong("ServicesChooserFragment.ARG_DAY", AppUtils.startOfDay(calendar).getTimeInMillis());
                // Turns the fractional slot into a count of quarter steps; for example 10.5f gives
                // 42. The cast truncates, so 10.6f also gives 42.
                args.putInt("ServicesChooserFragment.ARG_SLOT", (int) (slot / 0.25F));
                ServicesChooserFragment fragment = new ServicesChooserFragment();
                fragment.setArguments(args);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Replaces the contact list in the same container. currentFragment is updated so
                // Back returns to the contact step.
                transaction.replace(R.id.activity_contact_container, fragment);
                transaction.commit();

                setActionBarTitle(getResources().getString(R.string.new_session_add_service));
                currentFragment = fragment;
            } else {
                // Client has services, just show what do you want to add to session.
                services = servicesForContact;
                // launchSessionActivity also finishes the wizard.
                launchSessionActivity();
            }
        }

        @Override
        public void onServiceCreated(Service newProf) {
            onServiceSelected(newProf);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_client);
        getActionBar();

        fragmentManager = getSupportFragmentManager();
        showContactStep();

        presenter = new ProfessionServiceNavigator(presenterCallback);

        setupActionBar();
    }

    /**
     * Shows the contact list and sets a title like "dd.MM <at> time", built from the start extras.
     */
    public void showContactStep() {
        ContactListFragment fragment = new ClientListFragment();
        fragment.mode = 1;
        FragmentManager supportFragmentManager = fragmentManager;
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.activity_contact_container, fragment);
        transaction.commit();

        final String calendarDate =
                new SimpleDateFormat("dd.MM", DateRangeStore.instance.getLocale())
                        .format(new Date(getIntent().getLongExtra(SessionWizardActivity.EXTRA_START_TIME, 0)));

        setActionBarTitle(calendarDate + " " + getString(R.string.session_time_at) + " "
                + AppUtils.formatTime(getIntent().getFloatExtra(SessionWizardActivity.EXTRA_START_SLOT, 0)));
        currentFragment = fragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The activity adds no menu items of its own.
        return false;
    }

    /**
     * Opens SessionActivity for a new non-working entry at the same date and slot, and replaces
     * the wizard.
     */
    @Override
    public void onRefresh() {
        Intent intent = new Intent(this, SessionActivity.class);
        intent.putExtra("date", getIntent().getLongExtra(EXTRA_START_TIME, 0));
        intent.putExtra("start_time", getIntent().getFloatExtra(EXTRA_START_SLOT, 0f));
        intent.putExtra("new_non_working", true);
        intent.putExtra("WIZARD", true);
        startActivity(intent);
        finish();
    }

    /**
     * From any later step, Back returns to the contact list. Only from the contact list does Back
     * leave the wizard.
     */
    @Override
    public void onBackPressed() {
        boolean processed = false;

        if (currentFragment instanceof ClientListFragment) {
            processed = false;
        } else {
            showContactStep();
            processed = true;
        }

        if (!processed) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Hides the keyboard before changing steps.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            View focusView = getCurrentFocus();
            if (focusView != null) {
                inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Same as onBackPressed. An IllegalStateException, such as a commit after the state
            // was saved, is ignored, and the item still counts as handled.
            try {
                boolean processed = false;

                if (currentFragment instanceof ClientListFragment) {
                    processed = false;
                } else {
                    showContactStep();
                    processed = true;
                }

                if (!processed) {
                    super.onBackPressed();
                }
            } catch (IllegalStateException e) {
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onContactSelected(Contact contact) {
        contactsHolder = new ContactsHolder(this, contact);
        ProfessionServiceNavigator presenter = this.presenter;
        Master master = GlobalData.getInstance().getCurrentMaster();
        // An own master with no services who needs one is sent to create one first. The result is
        // passed to the presenter in onActivityResult.
        if (master != null && !master.isAnotherMaster() && master.getEmployeeServices().isEmpty()
                && presenter.needsProfessionService(master)) {
            startActivityForResult(new Intent(this, ProfessionServiceCreateActivity.class), 2948);
        } else {
            presenter.listener.onContinue();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onServiceSelected(Service service) {
        // A null service leaves the wizard open on the chooser.
        if (service != null) {
            services.add(service);
            launchSessionActivity();
        }
    }

    /**
     * The wizard always finishes. SessionActivity is started only when a contact was picked.
     */
    public void launchSessionActivity() {
        if (contactsHolder != null) {
            if (contactsHolder.getContact() != null) {
                Intent intent = new Intent(this, SessionActivity.class);
                intent.putExtra("date", getIntent().getLongExtra(EXTRA_START_TIME, 0));
                intent.putExtra("start_time", getIntent().getFloatExtra(EXTRA_START_SLOT, 0f));
                intent.putExtra("contact_id", contactsHolder.getContact().id);
                intent.putExtra("service", services);
                intent.putExtra("WIZARD", true);
                startActivity(intent);
            }
        }
        finish();
    }

    /**
     * Entry point. The start time, slot and freeDay flag go into the extras read by this class.
     */
    public static void start(long timeInMillis, float selectedSlot, boolean freeDay, Activity context) {
        Intent intent = new Intent(context, SessionWizardActivity.class);

        intent.putExtra(SessionWizardActivity.EXTRA_START_TIME, timeInMillis);
        intent.putExtra(SessionWizardActivity.EXTRA_START_SLOT, selectedSlot);
        intent.putExtra(SessionWizardActivity.EXTRA_IS_TIME_FREE, freeDay);
        context.startActivity(intent);
    }
}
