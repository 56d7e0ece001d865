/*
 * Filter screen for the visitors report, combining a checklist of client kinds and customer groups
 * with an employee picker. The check state lives in selectedTypes and selectedGroupIds, read from
 * the launching intent; list items read and write those lists directly, so the adapter keeps no
 * state of its own. Three fixed kind values get their labels from a string array, and customer
 * groups come from a CustomerGroupLoader, whose result creates the adapter. MasterSelectionHelper
 * handles the employee menu item and its activity result, and the chosen masters are saved when
 * the screen finishes. returnResult sends both lists back to the caller.
 */
package ru.dalvetix.screens.reports.visitors;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.CallbackAdapter;

import chat.SalonClickListener;

import app.util2.AppUtils;

import app.convert.ItemFunctions;

import app.reports.visitors.FilterCheckListener;

import customergroup.loader.CustomerGroupLoader;

import employee.selection.MasterSelectionHelper;

import ru.dalvetix.R;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.screens.BaseScreenActivity;
import androidx.recyclerview.widget.DividerItemDecoration;

public class GroupFilterActivity extends BaseScreenActivity {

    public View clearButton;
    public View applyButton;

    public ArrayList<String> selectedTypes;
    public ArrayList<Integer> selectedGroupIds;
    public RecyclerView groupList;

    public ArrayList<Master> masters;
    public boolean skipSave;
    public MasterSelectionHelper masterPicker;

    /**
     * Common view of one checklist row: a label and a checked state that reads and writes the
     * activity's selection lists.
     */
    public interface FilterItem {
        String getName();
        boolean isChecked();
        void setChecked(boolean checked);
    }

    /**
     * A client kind row: name is the shown label and value is the string stored in selectedTypes.
     */
    public final class StringFilterItem implements FilterItem {

        public String name, value;

        public StringFilterItem(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public final String getName() {
            return name;
        }

        @Override
        public final boolean isChecked() {
            // A kind counts as checked exactly when its value is present in selectedTypes.
            return selectedTypes.contains(value);
        }

        @Override
        public final void setChecked(boolean checked) {
            // The contains checks keep selectedTypes free of duplicates, and unchecking a value
            // that is absent does nothing.
            if (checked) {
                if (!selectedTypes.contains(value))
                    selectedTypes.add(value);
            }
            if (!checked) {
                if (selectedTypes.contains(value))
                    selectedTypes.remove(value);
            }
        }

    }


    /**
     * A customer group row, checked when the group's id is in selectedGroupIds.
     */
    public final class CustomerGroupFilterItem implements FilterItem {

        public CustomerGroup group;

        public CustomerGroupFilterItem(CustomerGroup group) {
            super();
            this.group = group;
        }

        @Override
        public final String getName() {
            return group.name;
        }

        @Override
        public final boolean isChecked() {
            return selectedGroupIds.contains(group.id);
        }

        @Override
        public final void setChecked(boolean checked) {
            if (checked) {
                // The contains check keeps each group id in the list at most once.
                if (!selectedGroupIds.contains(group.id)) {
                    selectedGroupIds.add(group.id);
                }
            }
            if (!checked) {
                if (selectedGroupIds.contains(group.id)) {
                    // Boxing the id makes this call remove(Object) and not remove(int index); with
                    // a plain int, id 5 would remove the sixth element instead.
                    selectedGroupIds.remove(Integer.valueOf(group.id));
                }
            }
        }

    }

    public final class FilterAdapter extends RecyclerView.Adapter<FilterViewHolder> {

        /**
         * Kind rows come first, in label order, followed by the group rows in the loader's order.
         */
        public ArrayList<FilterItem> items = new ArrayList<>();

        @Override
        public final FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_simple_text_checkbox, parent, false);
            return new FilterViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(FilterViewHolder holder, int position) {
            holder.item = items.get(position);
            // Both views carry the item as a tag, and the tag is set before setChecked, so a
            // change listener reading the tag during this bind sees this row's item and not a
            // recycled one.
            holder.itemView.setTag(holder.item);
            holder.checkBox.setTag(holder.item);
            holder.checkBox.setChecked(holder.item.isChecked());
            holder.checkBox.setOnCheckedChangeListener(FilterCheckListener.INSTANCE);
            // A tap on the row flips its check box, which updates the item through FilterCheckListener.
            holder.itemView.setOnClickListener(v -> holder.checkBox.toggle());
            holder.nameView.setText(holder.item.getName());
        }

        /**
         * Types and values are paired by index, so values must have at least as many entries as
         * types; for example, label 0 goes with "from_marketplace".
         */
        public FilterAdapter(List<String> types, List<String> values, List<CustomerGroup> groups) {
            for (int i=0; i < types.size(); i++) {
                items.add(new StringFilterItem(types.get(i), values.get(i)));
            }
            for (CustomerGroup group : groups) {
                items.add(new CustomerGroupFilterItem(group));
            }
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

    }

    public final static class FilterViewHolder extends RecyclerView.ViewHolder {
        public static final int DEFAULT_FLAGS = 0;

        public CheckBox checkBox;
        public TextView nameView;

        /**
         * The item currently bound to this holder; it changes each time the holder is rebound.
         */
        public FilterItem item;

        public FilterViewHolder(View itemView) {
            super(itemView);
            this.checkBox = (CheckBox)itemView.findViewById(R.id.checkBox);
            this.nameView = (TextView)itemView.findViewById(R.id.name);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The employee picker gets every menu item first; the home item then closes the screen
        // without setting a result.
        masterPicker.handleMenuItem(item);
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Returns both selection lists as they stand, including any changes made through the checklist
     * or the clear button.
     */
    public final void returnResult() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(EXTRA_TYPES, selectedTypes);
        intent.putIntegerArrayListExtra(EXTRA_GROUPS, selectedGroupIds);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker handles the result of any activity it launched before the base class sees it.
        masterPicker.handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        masterPicker.addMenuItem(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onStop() {
        // Masters are saved only when the screen is really closing, not when it is merely moved to
        // the background; skipSave suppresses the save.
        if (isFinishing()) {
            if (!skipSave) {
                MasterSelectionHelper.saveSelectedMasters(this, masters);
            }
        }
        super.onStop();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the employee selection saved by an earlier visit so that onStop can save it again.
        masters = MasterSelectionHelper.loadSavedMasters(this, false);
        // Both lists come straight from the intent, so callers must supply both extras; the items
        // read them without null checks.
        selectedTypes = getIntent().getStringArrayListExtra(EXTRA_TYPES);
        selectedGroupIds = getIntent().getIntegerArrayListExtra(EXTRA_GROUPS);
        setActionBarTitle(getString(R.string.filters));
        setContentView(R.layout.activity_report_visitor_filters);
        applyButton =  findViewById(R.id.filter_apply);
        clearButton =  findViewById(R.id.filter_clear);

        groupList = (RecyclerView) findViewById(R.id.groups_container);


        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        groupList.setLayoutManager(layoutManager);
        groupList.addItemDecoration(itemDecoration);

        // The label array supplies the shown text and the value list the stored strings, matched
        // by position.
        List<String> labels = Arrays.asList( getResources().getStringArray(R.array.report_from_marketplace) );
        List<String> values = Arrays.asList("from_marketplace", "blocked", "passive");

        applyButton.setOnClickListener(new SalonClickListener(this, 24));

        // Clear unchecks every client kind and group; the list stays open until apply.
        clearButton.setOnClickListener(v -> {
            selectedTypes.clear();
            selectedGroupIds.clear();
            // The adapter exists only after the loader has delivered groups, so clearing before
            // that just empties the lists.
            if (groupList.getAdapter() != null) {
                groupList.getAdapter().notifyDataSetChanged();
            }
        });

        LoaderManager.LoaderCallbacks<List<CustomerGroup>> callbacks = new LoaderManager.LoaderCallbacks<List<CustomerGroup>>() {
            @Override
            public Loader<List<CustomerGroup>> onCreateLoader(int id, Bundle args) {
                GroupFilterActivity activity = GroupFilterActivity.this;
                new Bundle();
                return new CustomerGroupLoader(activity);
            }

            @Override
            public void onLoadFinished(Loader<List<CustomerGroup>> loader, List<CustomerGroup> data) {
                // A null result leaves the list without an adapter, and so with no rows.
                if (data != null) {
                    FilterAdapter adapter = new FilterAdapter(labels, values, data);
                    GroupFilterActivity.this.groupList.setAdapter(adapter);
                }
            }

            @Override
            public void onLoaderReset(Loader<List<CustomerGroup>> loader) {

            }
        };

        // initLoader reuses an existing loader with this id, such as one kept across a
        // configuration change, and delivers its last result again instead of reloading.
        getSupportLoaderManager().initLoader(123, new Bundle(), callbacks);


        // Shows the saved employees' names joined with ", ".
        TextView selectedMuster = (TextView) findView(R.id.selected_master);
        selectedMuster.setText(getString(R.string.employee_selected, AppUtils.join(
                AppUtils.map(MasterSelectionHelper.loadSavedMasters(this, false), ItemFunctions.masterName), ", ")));
        // The picker must exist before the options menu is built, because onCreateOptionsMenu,
        // onOptionsItemSelected and onActivityResult all use it.
        masterPicker = new MasterSelectionHelper(this, new CallbackAdapter(this, 29), true);

    }

    public static final int DEFAULT_FLAGS = 0;
    public static final String EXTRA_TYPES = "GroupFilterActivity.EXTRA_TYPES";
    public static final String EXTRA_GROUPS = "GroupFilterActivity.EXTRA_GROUPS";
}
