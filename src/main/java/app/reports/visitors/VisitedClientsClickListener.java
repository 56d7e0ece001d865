/*
 * Click handler that shows the current master's contacts who appear among the loaded report's
 * regular or new clients, matching them through ClientVisitFilter with kind 0.
 */
package app.reports.visitors;

import android.view.View;

import java.util.ArrayList;

import app.data.SalonQueries;

import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.reports.clients.IxteLixListActivity;

public final class VisitedClientsClickListener implements View.OnClickListener {
    public final VisitorsReportCallback fragment;

    public VisitedClientsClickListener(VisitorsReportCallback visitorsReportCallback) {
        this.fragment = visitorsReportCallback;
    }

    public void onClick(View v) {
        ArrayList arrayList = new ArrayList();
        // Both groups go into one list, so a contact found in either group is kept.
        arrayList.addAll(this.fragment.fragment.report.clients.regular.clients);
        arrayList.addAll(this.fragment.fragment.report.clients.newClients.clients);
        Iterable contacts = SalonQueries.getContactListContacts(GlobalData.getInstance().getCurrentMaster());
        // Keep the contacts that appear among the report's clients.
        ArrayList visited = new ArrayList();
        for (Object item : contacts) {
            Contact contact = (Contact) item;
            // Each contact scans the whole merged list, so 40 contacts and 10 clients cost up to
            // 400 comparisons; a non-null find result marks a match.
            if (AppUtils.find(arrayList, new ClientVisitFilter(contact, 0)) != null) {
                visited.add(item);
            }
        }
        IxteLixListActivity.launch(this.fragment.fragment.getActivity(), visited, this.fragment.fragment.getString(R.string.report_visitors_visited_header));
    }
}
