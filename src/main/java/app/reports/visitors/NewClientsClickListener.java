/*
 * Click handler that lists the current master's contacts that match the report's new clients,
 * reading the report through the callback's fragment at click time.
 */
package app.reports.visitors;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.data.SalonQueries;

import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.VisitReport;
import ru.dalvetix.screens.reports.clients.IxteLixListActivity;

import salon.filter.ServiceContactFilter;

public final class NewClientsClickListener implements View.OnClickListener {
    public final VisitorsReportCallback fragment;

    public NewClientsClickListener(VisitorsReportCallback visitorsReportCallback) {
        this.fragment = visitorsReportCallback;
    }

    public void onClick(View v) {
        // The success callback stores the report before it attaches this listener, so the report
        // is present when the click arrives.
        List<VisitReport.ReportClient> clients = this.fragment.fragment.report.clients.newClients.clients;
        // Contacts are kept or dropped by ServiceContactFilter with kind 2 over the new-client
        // entries.
        ArrayList b = AppUtils.filter(SalonQueries.getContactListContacts(GlobalData.getInstance().getCurrentMaster()), new ServiceContactFilter(clients, 2));
        IxteLixListActivity.launch(this.fragment.fragment.getActivity(), b, this.fragment.fragment.getString(R.string.report_visitors_visited_new_header));
    }
}
