package ru.dalvetix.screens.smsspam.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;

import app.connection.ConnectivityAwareActivity;
import app.contacts.ContactProvider;
import app.data.SalonQueries;

import customergroup.loader.CustomerGroupLoader;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.customergroups.CustomerGroup;

/**
 * The groups tab of the recipients picker: the special groups and the master's own customer
 * groups. Tapping a group hands its id, with the group's locally known contacts, to the host
 * activity, which must implement ContactSelectionListener.
 */
public class ContactsFragment extends ConnectivityAwareActivity implements ContactProvider {

    public interface ContactSelectionListener {
        /**
         * position is the chosen group's id, or 0 for an explicit contact list.
         */
        void onContactsSelected(int position, List<Contact> contacts);
    }

    private static final int GROUPS_LOADER_ID = 102;

    public ListView listView;
    public View progressBar;
    public View emptyView;
    public ArrayList<CustomerGroup> groups = new ArrayList<>();
    public GroupAdapter adapter = new GroupAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_customers_list, container, false);
        listView = (ListView) view.findViewById(R.id.list_view);
        progressBar = view.findViewById(R.id.progress_bar);
        emptyView = view.findViewById(R.id.list_empty_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                CustomerGroup group = groups.get(position);
                ((ContactSelectionListener) getActivity()).onContactsSelected(group.id, contactsOf(group));
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoaderManager.getInstance(this).initLoader(GROUPS_LOADER_ID, new Bundle(), loaderCallbacks);
    }

    /**
     * Nothing is ticked in this tab: a group is chosen by tapping it.
     */
    @Override
    public List<Contact> getSelectedContacts() {
        return new ArrayList<>();
    }

    /**
     * All contacts for the all-clients group, the blocked ones for the black list, the members for
     * an own group; the other special groups are known to the server only.
     */
    public final List<Contact> contactsOf(CustomerGroup group) {
        List<Contact> contacts = SalonQueries.getContactListContacts(GlobalData.getInstance().getCurrentUser());
        ArrayList<Contact> result = new ArrayList<>();
        for (Contact contact : contacts) {
            if (group.id == CustomerGroup.ID_ALL
                    || (group.id == CustomerGroup.ID_BLACK_LIST && contact.isBlocked())
                    || (group.id > 0 && contact.hasContactGroup(group.id))) {
                result.add(contact);
            }
        }
        return result;
    }

    public LoaderManager.LoaderCallbacks<List<CustomerGroup>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<CustomerGroup>>() {
        @Override
        @SuppressWarnings("unchecked")
        public Loader<List<CustomerGroup>> onCreateLoader(int id, Bundle args) {
            return new CustomerGroupLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<List<CustomerGroup>> loader, List<CustomerGroup> data) {
            // A failed server load gives null and keeps what is shown.
            if (data == null) {
                return;
            }
            groups.clear();
            groups.addAll(data);
            CustomerGroup.addSpecialGroups(getActivity(), groups);
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
            listView.setVisibility(groups.isEmpty() ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onLoaderReset(Loader<List<CustomerGroup>> loader) {
        }
    };

    public final class GroupAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return groups.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_category, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.name)).setText(groups.get(position).name);
            return convertView;
        }
    }
}
