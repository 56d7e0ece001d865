/*
 * Lets the user tick which of the current master's MasterKind entries are chosen, with search, and
 * returns the ticked set. onCreate adds any kinds passed in the launching intent to selectedKinds
 * and builds a SelectionMap over the master's kinds and that selection. It gives both to
 * MasterKindAdapter, whose rows are CheckedTextViews toggled by one shared click listener. Search
 * text filters the adapter, and Save returns the map's selected keys under the extra key this
 * screen reads on start.
 */
package ru.dalvetix.screens.salons;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.screens.BaseScreenActivity;

import app.employee.SelectionMap;

public class EmployeeSpecializationsActivity extends BaseScreenActivity {

    public static final String EXTRA_SPECIALIZATIONS = EmployeeSpecializationsActivity.class.getName() + ".SPECIALIZATIONS";

    public MasterKindAdapter adapter;
    public ArrayList<MasterKind> selectedKinds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarTitle(getString(R.string.specializations));
        setContentView(R.layout.fragment_service_choose);
        initAnalytics();

        // Unlike the services screen, the selection is always a list here, empty when the intent
        // has no extra.
        selectedKinds = new ArrayList<>();
        if (getIntent().hasExtra(EXTRA_SPECIALIZATIONS)) {
            //noinspection unchecked
            ArrayList<MasterKind> kinds = (ArrayList<MasterKind>) getIntent().getSerializableExtra(EXTRA_SPECIALIZATIONS);
            AppUtils.addAll(selectedKinds, kinds);
        }

        ListView servicelist = (ListView) findViewById(R.id.service_list_list_view);

        // The master's kinds are gathered into a new list, which is both the adapter's data and
        // the key set given to SelectionMap.
        List<MasterKind> kinds = new ArrayList<>();
        final Master currentMaster = GlobalData.getInstance().getCurrentMaster();
        //noinspection unchecked
        AppUtils.addAll(kinds, currentMaster.getMasterKinds());

        SelectionMap<MasterKind> servicesMap = new SelectionMap<>(kinds, selectedKinds);
        adapter = new MasterKindAdapter(this, servicesMap, kinds);
        servicelist.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();

        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        // Reuses the menu resource of the services screen, so the same search and save items
        // appear here.
        inflater.inflate(R.menu.choose_service_employee, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.action_save:
                Intent intent = new Intent();
                // Uses the key onCreate reads, so the caller can send this result back as the next
                // starting selection.
                intent.putExtra(EXTRA_SPECIALIZATIONS, adapter.selectedMap.selectedKeys());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        adapter = null;
    }

    /**
     * Rows hold no state of their own: the check mark is redrawn from selectedMap each time a row
     * is bound.
     */
    public final class MasterKindAdapter extends ArrayAdapter<MasterKind> implements AdapterView.OnItemClickListener {
        public Context context;
        public int layoutResId;
        public SelectionMap<MasterKind> selectedMap;

        public MasterKindAdapter(Context context, SelectionMap<MasterKind> selectedMap, List<MasterKind> data) {
            super(context, R.layout.list_item_specialization_employee, data);
            this.context = context;
            this.layoutResId = R.layout.list_item_specialization_employee;
            this.selectedMap = selectedMap;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(layoutResId, parent, false);
                // The listener is attached only on first inflation; recycled rows keep it and find
                // their current kind through the tag.
                convertView.setOnClickListener(itemClickListener);
            }

            MasterKind kind = getItem(position);

            // The root of the row layout must itself be a CheckedTextView, since the whole row is
            // cast and carries both text and check mark.
            CheckedTextView textView = (CheckedTextView) convertView;
            textView.setText(kind.name);
            textView.setChecked(selectedMap.get(kind));

            // itemClickListener reads this tag to know which kind a recycled row shows.
            convertView.setTag(kind);

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
            view.findViewById(R.id.checkBox);
        }

        public View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MasterKind kind = (MasterKind) view.getTag();

                // Toggles the map entry, then redraws the check mark from the map so view and map
                // stay in step.
                selectedMap.put(kind, !selectedMap.get(kind));

                ((CheckedTextView) view).setChecked(selectedMap.get(kind));
                view.invalidate();
            }
        };
    }
}
