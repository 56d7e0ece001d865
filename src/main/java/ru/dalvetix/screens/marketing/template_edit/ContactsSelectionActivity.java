package ru.dalvetix.screens.marketing.template_edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import selectors.ServiceSelectors;

import java.util.ArrayList;
import java.util.List;

import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.smsspam.contacts.ContactsFragment;

import app.transition.DispatchFunction;

import app.contacts.ContactProvider;
import app.contacts.ContactSelectionFragment;

import app.connection.ConnectionManager;
import app.connection.ConnectivityAwareActivity;
import androidx.fragment.app.FragmentTransaction;

/**
 * Two-tab picker: tab 0 lists customers and tab 1 lists contacts. Accept returns either a group id
 * or the chosen contact ids.
 */
public class ContactsSelectionActivity extends BaseScreenActivity implements ContactsFragment.ContactSelectionListener {


    private static final String EXTRA_CUSTOMERS_IDS = "ContactsSelectionActivity.EXTRA_CUSTOMERS_IDS";
    public static final String EXTRA_GROUPS_IDS = "ContactsSelectionActivity.EXTRA_GROUPS_IDS";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initAnalytics();
        setContentView(R.layout.activity_customers_selection);

        setActionBarTitle(getString(R.string.sms_dispatch_select_customers));

        // Child 0 is the customer tab. It starts selected to match the customer list shown below.
        segmentControl = (LinearLayout) findView(R.id.segment_control_container);
        segmentControl.getChildAt(0).setSelected(true);
        // When offline no fragment is added, so currentFragment stays null and accept does
        // nothing.
        if (!ConnectionManager.instance.isOffline()) {
            showCustomerList();
        } else {
            AppUtils.showToast(this, R.string.not_available_offline);
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected is ignored. Otherwise both flags flip,
                // so exactly one tab stays selected.
                if (!v.isSelected()) {
                    segmentControl.getChildAt(0).setSelected(!segmentControl.getChildAt(0).isSelected());
                    segmentControl.getChildAt(1).setSelected(!segmentControl.getChildAt(1).isSelected());

                    // The highlight flips before this check, so when offline the tab changes while
                    // the container keeps its earlier fragment.
                    if (!ConnectionManager.instance.isOffline()) {
                        if (segmentControl.getChildAt(0).isSelected()) {
                            showCustomerList();
                        } else {
                            ContactsFragment contactsFragment = new ContactsFragment();
                            // currentFragment must follow every replacement, because accept reads
                            // the selection from it.
                            currentFragment = contactsFragment;
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.container, contactsFragment, null);
                            transaction.commit();
                        }
                    } else {
                        AppUtils.showToast(ContactsSelectionActivity.this, R.string.not_available_offline);
                    }
                }
            }
        };

        segmentControl.getChildAt(0).setOnClickListener(onClickListener);
        segmentControl.getChildAt(1).setOnClickListener(onClickListener);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.client_list_menu_multiple, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public final void showCustomerList() {
        // Ids arrive as strings. Only entries passing isDigitsOnly are mapped to Integer ids; the
        // rest are dropped.
        ArrayList<String> idsList = getIntent().getStringArrayListExtra(ContactsSelectionActivity.EXTRA_CUSTOMERS_IDS);

        ArrayList<Integer> ids = AppUtils.map(AppUtils.filter(idsList, ServiceSelectors.isDigitsOnly), DispatchFunction.integerParser);

        ContactSelectionFragment customerSelectionListFragment = new ContactSelectionFragment();
        Bundle bundle = new Bundle();
        // This key string must match the one the fragment reads its preselected ids from.
        bundle.putIntegerArrayList("CustomerSelectionListFragment.ARG_CONTACTS_SELECTED", ids);
        customerSelectionListFragment.setArguments(bundle);
        currentFragment = customerSelectionListFragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, customerSelectionListFragment, null);
        transaction.commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
            case R.id.action_accept: {
                if (currentFragment != null) {
                    // The cast requires every fragment placed in the container to implement
                    // ContactProvider, or it throws ClassCastException.
                    ContactProvider contactProvider = (ContactProvider) currentFragment;
                    // Position 0 means an explicit contact list, not a group.
                    onContactsSelected(0, contactProvider.getSelectedContacts());
                }
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onContactsSelected(int position, List<Contact> contacts) {
        Intent intent = new Intent();
        // A nonzero position is returned alone as a group id, and contacts are ignored.
        if (position != 0) {
            ArrayList<Integer> lists = new ArrayList<>();
            lists.add(position);
            intent.putIntegerArrayListExtra(EXTRA_GROUPS_IDS, lists);
            setResult(RESULT_OK, intent);
        } else {
            // An empty selection keeps the screen open and sets no result.
            if (contacts.isEmpty()) {
                AppUtils.showToast(this, R.string.sms_dispatch_no_contacts_selected);
                return;
            } else {
                ArrayList<Integer> contactIds = new ArrayList<>();
                for (int i = 0; i < contacts.size(); i++) {
                    contactIds.add(contacts.get(i).id);
                }
                intent.putIntegerArrayListExtra(EXTRA_CUSTOMERS_IDS, contactIds);
                setResult(RESULT_OK, intent);
            }
        }
        finish();
    }

    public LinearLayout segmentControl;
    public ConnectivityAwareActivity currentFragment;

}
