/*
 * Shows a clients report as a table of six groups: all clients, regular, sleeping, lost, not
 * visited and new, each row with a count and a short explanation beneath it. The report comes
 * either from JSON stored in the salon_preferences file under KEY_REPORT_DATA or from
 * IxteLixRemoteCache, which on success also stores it under that key. Either way, renderReport
 * builds the rows. Tapping a row filters the current master's contacts by that group's clients and
 * opens IxteLixListActivity with them.
 */
package ru.dalvetix.screens.reports.clients;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import ixtelix.IxteLixCacheKey;
import ixtelix.IxteLixRemoteCache;
import salon.filter.ServiceContactFilter;
import app.data.SalonQueries;
import app.api.callbacks.SalonRepository;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.IxteLix;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.BaseScreenActivity;

public class IxteLixActivity extends BaseScreenActivity {
  /**
   * The same key is used to read the stored JSON in onCreate and to write it in the success
   * callback.
   */
  private static final String KEY_REPORT_DATA = "IxteLixActivity.KEY_REPORT_DATA";

  public IxteLixRemoteCache reportLoader;
  public LinearLayout container;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    reportLoader = new IxteLixRemoteCache();
    setActionBarTitle(getString(R.string.report_clients));

    setContentView(R.layout.activity_clients_report);

    container = (LinearLayout) findView(R.id.container);
    // The loading state is switched on before either source is tried; the failure callback
    // switches it off.
    AppUtils.setLoading(true);

    // When isOffline() returns false, only the stored copy is used. Otherwise the report is
    // requested with the current session key.
    if (!isOffline()) {
      // Show the last cached report
      SharedPreferences sharedPreferences = getSharedPreferences("salon_preferences", MODE_PRIVATE);
      if (sharedPreferences.contains(KEY_REPORT_DATA)) {
        String json = sharedPreferences.getString(KEY_REPORT_DATA, null);
        // Parsed with the same Gson instance that serializes the report on success, so the stored
        // format matches the reader.
        IxteLix ixteLix = GsonCustomFactory.getGson().fromJson(json, IxteLix.class);
        renderReport(ixteLix);
      } else {
        container.setVisibility(View.GONE);
        AppUtils.showToast(this, R.string.available_online_only);
      }
    }
    else {
      IxteLixCacheKey requestKey = new IxteLixCacheKey(SalonRepository.getInstance().getSessionKey());
      // On success the report is stored before rendering, so a later cached read sees the newest
      // data. On failure the loading state is cleared, the table is hidden and a toast is shown.
      reportLoader.get(requestKey, new Callback<IxteLix>() {
        @Override
        public void success(IxteLix ixteLix, Response response) {
          SharedPreferences sharedPreferences = getSharedPreferences("salon_preferences", MODE_PRIVATE);
          sharedPreferences.edit().putString(KEY_REPORT_DATA, GsonCustomFactory.getGson().toJson(ixteLix)).commit();
          renderReport(ixteLix);
        }

        @Override
        public void failure(RetrofitError error) {
          AppUtils.setLoading(false);
          container.setVisibility(View.GONE);
          AppUtils.showToast(IxteLixActivity.this, R.string.available_online_only);
        }
      });
    }
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem menuItem) {
    switch (menuItem.getItemId()) {
      case android.R.id.home: {
        finish();
        return true;
      }
    }
    return false;
  }

  public final void renderReport(IxteLix ixteLix) {
    // Four parallel lists indexed 0 to 5 in the same order: total, regular, sleeping, lost, not
    // visited, new. Row i takes entry i from each, and the click listener relies on the same
    // index, so a new group must go at the same position in all four.
    final ArrayList<Integer> sums = new ArrayList<>();
    // Counts come from each group's total field, not from the size of its client list.
    sums.add(ixteLix.clients.total);
    sums.add(ixteLix.clients.regular.total);
    sums.add(ixteLix.clients.sleeping.total);
    sums.add(ixteLix.clients.lost.total);
    sums.add(ixteLix.clients.not_visited.total);
    sums.add(ixteLix.clients.new_clients.total);

    final ArrayList<String> names = new ArrayList<>();
    names.add(getString(R.string.report_clients_total));
    names.add(getString(R.string.report_clients_regular));
    names.add(getString(R.string.report_clients_sleeping));
    names.add(getString(R.string.report_clients_lost));
    names.add(getString(R.string.report_clients_not_visited));
    names.add(getString(R.string.report_clients_new));

    final ArrayList<String> descs = new ArrayList<>();
    descs.add("");
    descs.add(getString(R.string.report_clients_source_regular));
    descs.add(getString(R.string.report_clients_source_sleeping));
    descs.add(getString(R.string.report_clients_source_lost));
    descs.add(getString(R.string.report_clients_source_not_visited));
    descs.add(getString(R.string.report_clients_source_new));


    final ArrayList<List<IxteLix.ReportClient>> clientsGroups = new ArrayList<>();
    // The all-clients group joins the five groups' clients in that order, so tapping its row lists
    // the members of every group.
    ArrayList<IxteLix.ReportClient> total = new ArrayList<>();
    total.addAll(ixteLix.clients.regular.clients);
    total.addAll(ixteLix.clients.sleeping.clients);
    total.addAll(ixteLix.clients.lost.clients);
    total.addAll(ixteLix.clients.not_visited.clients);
    total.addAll(ixteLix.clients.new_clients.clients);
    clientsGroups.add(total);
    clientsGroups.add(ixteLix.clients.regular.clients);
    clientsGroups.add(ixteLix.clients.sleeping.clients);
    clientsGroups.add(ixteLix.clients.lost.clients);
    clientsGroups.add(ixteLix.clients.not_visited.clients);
    clientsGroups.add(ixteLix.clients.new_clients.clients);

    // Opens the list of contacts belonging to the tapped group; the row tag holds the group index
    View.OnClickListener listener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The tag is the Integer row index set in the loop below; unboxed, it is the position in
        // clientsGroups and names.
        int index = (int) view.getTag();
        List<IxteLix.ReportClient> clients = clientsGroups.get(index);
        // Filters the current master's contact list with a ServiceContactFilter built from this
        // group's clients. The row's name becomes the list screen's title.
        ArrayList<Contact> contacts = AppUtils.filter(SalonQueries.getContactListContacts(GlobalData.getInstance().getCurrentMaster()), new ServiceContactFilter(clients, 1));
        IxteLixListActivity.launch(IxteLixActivity.this, contacts, names.get(index));
      }
    };


    LayoutInflater layoutInflater = LayoutInflater.from(this);
    int padding24 = AppUtils.dpToPx(24, this);
    int padding10 = AppUtils.dpToPx(10, this);

    for (int i = 0; i < names.size(); i++) {
      // Inflating against the container without attaching gives the row the container's layout
      // params; the row is added explicitly below.
      ViewGroup tableRow = (ViewGroup) layoutInflater.inflate(R.layout.view_report_table_row_clients, container, false);
      ((TextView) tableRow.getChildAt(0)).setText(names.get(i));
      ((TextView) tableRow.getChildAt(1)).setText(Integer.toString(sums.get(i)));
      int padding = Math.round(AppUtils.dpToPx(1, this));
      ((TableRow.LayoutParams) (tableRow.getChildAt(0).getLayoutParams())).setMargins(padding, padding, 0, padding);
      ((TableRow.LayoutParams) (tableRow.getChildAt(1).getLayoutParams())).setMargins(padding, padding, 0, padding);
      tableRow.setOnClickListener(listener);
      tableRow.setTag(i);

      // The explanation sits under its row on a white background, indented 10 dp, with 24 dp below
      // it to separate one group from the next.
      TextView desc = (TextView) layoutInflater.inflate(R.layout.list_item_simple_text, container, false);
      desc.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
      desc.setText(descs.get(i));
      desc.setPadding(padding10, 0, 0, padding24);

      // The row goes first and then its explanation, so each pair stays together in order.
      container.addView(tableRow);
      container.addView(desc);
    }
  }
}
