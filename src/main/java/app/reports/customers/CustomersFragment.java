/*
 * Fetches the client report through IxteLixRemoteCache, keyed by the current session key, and
 * rebuilds the container once the report arrives. Each group adds a clickable count row followed
 * by a text row that explains the group. The total row combines the clients of all five groups. A
 * tap filters the current master's contacts against the row's report clients and opens them in
 * DBContactListActivity under the row's name.
 */
package app.reports.customers;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.api.callbacks.SalonRepository;
import app.connection.ConnectivityAwareActivity;
import app.data.SalonQueries;
import app.util2.AppUtils;
import ixtelix.IxteLixCacheKey;
import ixtelix.IxteLixRemoteCache;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IxteLix;
import ru.eldenex.screens.reports.filter.DBContactListActivity;
import salon.filter.ServiceContactFilter;

/**
 * The client base tab of the reports: how many clients are regular, sleeping, lost, booked but did
 * not come, or new, from the server's client report (kept on disk for offline use by
 * IxteLixRemoteCache). Tapping a group lists its clients.
 */
public class CustomersFragment extends ConnectivityAwareActivity {
    /**
     * Holds the generated report rows; renderReport clears it and fills it again.
     */
    public LinearLayout container;
    public IxteLixRemoteCache reportLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_clients_report, parent, false);
        container = view.findViewById(R.id.container);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new loader is made each time the view is created, and the report is requested once per
        // view.
        reportLoader = new IxteLixRemoteCache();
        reportLoader.get(new IxteLixCacheKey(SalonRepository.getInstance().getSessionKey()), new Callback<IxteLix>() {
            @Override
            public void success(IxteLix report, Response response) {
                // The callback can arrive after the fragment has been removed, when getString and
                // getActivity would fail, so the rows are drawn only while it is added.
                if (isAdded()) {
                    renderReport(report);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded()) {
                    AppUtils.showMessage(getActivity(), R.string.error_message_fail_to_load_report_date);
                }
            }
        });
    }

    /** One row a group (total first), each with its count and what puts a client in it. */
    public final void renderReport(IxteLix report) {
        IxteLix.Clients clients = report.clients;
        // groups, names and sources are parallel arrays read with the same index i, so their
        // orders must match; adding a group means adding an entry to all three.
        IxteLix.ClientsGroup[] groups = {clients.regular, clients.sleeping, clients.lost, clients.not_visited, clients.new_clients};
        int[] names = {R.string.report_clients_regular, R.string.report_clients_sleeping, R.string.report_clients_lost,
                R.string.report_clients_not_visited, R.string.report_clients_new};
        int[] sources = {R.string.report_clients_source_regular, R.string.report_clients_source_sleeping,
                R.string.report_clients_source_lost, R.string.report_clients_source_not_visited, R.string.report_clients_source_new};

        // The total row's clients are simply the five groups joined, so a client listed in two
        // groups appears twice here.
        List<IxteLix.ReportClient> everyone = new ArrayList<>();
        for (IxteLix.ClientsGroup group : groups) {
            everyone.addAll(group.clients);
        }
        container.removeAllViews();
        // The total row shows clients.total from the server rather than a sum of the groups, and
        // it has an empty description.
        addRow(getString(R.string.report_clients_total), clients.total, "", everyone);
        for (int i = 0; i < groups.length; i++) {
            addRow(getString(names[i]), groups[i].total, getString(sources[i]), groups[i].clients);
        }
    }

    public final void addRow(final String name, int count, String source, final List<IxteLix.ReportClient> members) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is false so the row can be filled and given its listener before it is added
        // explicitly.
        ViewGroup row = (ViewGroup) inflater.inflate(R.layout.view_report_table_row_clients, container, false);
        ((TextView) row.getChildAt(0)).setText(name);
        ((TextView) row.getChildAt(1)).setText(Integer.toString(count));
        // The contact list is read and filtered at tap time, so it reflects the current master and
        // contacts at that moment, not those at render time.
        row.setOnClickListener(v -> {
            // The master's clients that the report counts in this group.
            ArrayList<Contact> contacts = AppUtils.filter(SalonQueries.getContactListContacts(GlobalData.getInstance().getCurrentMaster()),
                    new ServiceContactFilter(members, 1));
            DBContactListActivity.start(getActivity(), contacts, name);
        });
        container.addView(row);

        // A white text row with the group's explanation follows each count row; for the total row
        // its text is empty.
        TextView description = (TextView) inflater.inflate(R.layout.list_item_simple_text, container, false);
        description.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        description.setText(source);
        container.addView(description);
    }
}
