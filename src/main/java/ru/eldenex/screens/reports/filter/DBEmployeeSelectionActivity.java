/*
 * Lets the user pick masters from the locally stored hosted masters plus the current master. In
 * single mode a row tap stores the master as GlobalData's current employee and finishes with
 * RESULT_OK and the master's id. In multiple mode rows toggle checkboxes in MultiSelectAdapter's
 * own selection list, and an apply button is shown. When isOffline() is true,
 * SalonRepository.loadEmployees runs; on success the active adapter is refilled through
 * loadMasters, and a multiple selection is pruned to masters still present.
 */
package ru.eldenex.screens.reports.filter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import helpers.QueryBuilder;

import activity.HeaderSecondaryActivity;

import app.api.callbacks.SalonRepository;
import app.dashboard.hints.HintClickListener;
import app.data.SalonQueries;

import employee.selection.MasterSelectionHelper;

import java.util.ArrayList;
import java.util.List;

import fonts.AppTypefaces;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DBEmployeeSelectionActivity extends HeaderSecondaryActivity {
    /**
     * Keys are built from this class's name, so callers and result readers must use these
     * constants.
     */
    public static final String MULTIPLE_SELECTION_EXTRA = QueryBuilder.withClassName(DBEmployeeSelectionActivity.class, ".MULTIPLE_SELECTION");
    public static final String EMPLOYEE_SELECTED_EXTRA = QueryBuilder.withClassName(DBEmployeeSelectionActivity.class, ".EMPLOYEE_SELECTED");
    public static final String CAPTION_EXTRA = QueryBuilder.withClassName(DBEmployeeSelectionActivity.class, ".EXTRA_CAPTION");
    /**
     * Only one of the two adapters is created, depending on the mode, and the load callback
     * touches only that one.
     */
    public SingleSelectAdapter singleAdapter;
    public android.widget.ListView listView;
    public MultiSelectAdapter multiAdapter;
    public View applyButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requireInit();
        // Without a current master the activity closes before any view is bound.
        if (GlobalData.getInstance().getCurrentMaster() == null) {
            finish();
            return;
        }
        setTitleText(getString(R.string.choose_master));
        listView = (android.widget.ListView) findViewById(R.id.list_view);
        applyButton = findViewById(R.id.apply);
        // The caption view stays as the layout defines it unless the caption extra is present.
        if (getIntent().hasExtra(CAPTION_EXTRA)) {
            TextView caption = (TextView) findViewById(R.id.caption);
            caption.setTypeface(AppTypefaces.regular);
            caption.setText(getIntent().getStringExtra(CAPTION_EXTRA));
            caption.setVisibility(View.VISIBLE);
        }

        // The listener is attached in both modes, but the button is visible only in multiple mode.
        applyButton.setOnClickListener(new HintClickListener(this, 8));

        applyButton.setVisibility(isMultipleSelection() ? View.VISIBLE : View.GONE);
        if (isMultipleSelection()) {
            List<Master> masters = loadMasters();
            // Starts from the saved selection. If that is empty, the current master is
            // preselected, so the list opens with at least that row checked.
            ArrayList<Master> selectedMasters = MasterSelectionHelper.loadSavedMasters(this, true);
            if (selectedMasters.isEmpty()) {
                selectedMasters.add(GlobalData.getInstance().getCurrentMaster());
            }
            // MultiSelectAdapter copies the selection into its own list, so later toggles do not
            // touch selectedMasters here.
            multiAdapter = new MultiSelectAdapter(this, masters, selectedMasters);
            listView.setAdapter(multiAdapter);
        } else {
            List<Master> masters = loadMasters();
            singleAdapter = new SingleSelectAdapter(this, masters);
            listView.setAdapter(singleAdapter);
            listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    Master master = (Master) singleAdapter.getItem(position);
                    // The choice is also stored globally as the current employee before the result
                    // is returned.
                    GlobalData.getInstance().setCurrentEmployee(master);
                    Intent intent = new Intent();
                    // The mode flag in the result is always false, since this branch runs only in
                    // single mode.
                    intent.putExtra(MULTIPLE_SELECTION_EXTRA, isMultipleSelection());
                    intent.putExtra(EMPLOYEE_SELECTED_EXTRA, master.id);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
        if (isOffline()) {
            // The callback's master list is ignored: success rereads the local store through
            // loadMasters. Failure changes nothing, so the list keeps what was shown at start.
            SalonRepository.getInstance().loadEmployees(true, new Callback<List<Master>>() {
                @Override
                public void success(List<Master> masters, Response response) {
                    final List<Master> mms = loadMasters();
                    if (isMultipleSelection()) {
                        // The adapter's lists are refilled in place rather than replaced, and
                        // notifyDataSetChanged then redraws the rows.
                        multiAdapter.masters.clear();
                        multiAdapter.masters.addAll(mms);
                        // Keep only the selected masters that are still in the list
                        ArrayList<Master> selected = new ArrayList<>();
                        // Pruning goes through contains and therefore Master.equals, unlike the
                        // id-based checks elsewhere. Example: a selection of [A, B] checked
                        // against a new list [A, C] leaves [A].
                        for (Master master : (ArrayList<Master>) multiAdapter.selectedMasters) {
                            if (mms.contains(master)) {
                                selected.add(master);
                            }
                        }
                        multiAdapter.selectedMasters.clear();
                        multiAdapter.selectedMasters.addAll(selected);

                        multiAdapter.notifyDataSetChanged();
                    } else {
                        singleAdapter.masters.clear();
                        singleAdapter.masters.addAll(mms);
                        singleAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_db_select_employee;
    }

    /**
     * Returns the hosted masters with the current master inserted at index 0 when the list does
     * not already contain it, so the current master is always listed.
     */
    public final List<Master> loadMasters() {
        List<Master> masters = SalonQueries.getCurrentHostedMasters();
        if (!masters.contains(GlobalData.getInstance().getCurrentMaster())) {
            masters.add(0, GlobalData.getInstance().getCurrentMaster());
        }
        return masters;
    }

    /**
     * Defaults to single selection when the extra is absent.
     */
    public final boolean isMultipleSelection() {
        return getIntent().getBooleanExtra(MULTIPLE_SELECTION_EXTRA, false);
    }

    /**
     * Adapter for single mode. It has no click handling of its own; the ListView's item listener
     * handles taps.
     */
    public static final class SingleSelectAdapter extends android.widget.BaseAdapter {
        public Context context;
        public List<Master> masters;

        public SingleSelectAdapter(Context context, List<Master> masters) {
            this.context = context;
            this.masters = masters;
        }

        @Override
        public final int getCount() {
            return masters.size();
        }

        @Override
        public final Object getItem(int position) {
            return masters.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // Row ids are master ids, and hasStableIds relies on each id staying with the same
            // master.
            return masters.get(position).id;
        }

        @Override
        public final boolean hasStableIds() {
            return true;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.list_item_db_employee_checkbox, parent, false);
            } else {
                view = convertView;
            }

            Master master = masters.get(position);
            view.setTag(master);
            TextView name = (TextView) view.findViewById(R.id.contact_name);
            TextView description = (TextView) view.findViewById(R.id.contact_specialization);
            AppTypefaces.apply(AppTypefaces.gilroyBold, name);
            AppTypefaces.apply(AppTypefaces.regular, description);
            ImageView icon = (ImageView) view.findViewById(R.id.contact_icon);

            name.setText(master.getName());

            CheckBox checkBox = (CheckBox) view.findViewById(R.id.contact_checkbox);
            // Only the row whose id matches GlobalData's current employee is marked, with the
            // checkbox shown, checked and not clickable. Both branches set the visibility, so a
            // recycled row never keeps an old check.
            if (master.id == GlobalData.getInstance().resolveCurrentEmployee(false).id) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(true);
                checkBox.setClickable(false);
            } else {
                checkBox.setVisibility(View.GONE);
            }

            List<MasterKind> masterKinds = master.getMasterKinds();
            if (masterKinds != null && masterKinds.size() > 0) {
                // List.toString gives "[a, b]", and the substring drops the brackets. For example,
                // kinds Barber and Stylist show as "Barber, Stylist", each written by
                // MasterKind.toString.
                String masterKindsStr = masterKinds.toString();
                description.setText(masterKindsStr.substring(1, masterKindsStr.length() - 1));
                description.setTextColor(context.getResources().getColor(R.color.new_session_subtext_color));
                description.setVisibility(View.VISIBLE);
            } else {
                description.setVisibility(View.GONE);
            }

            // Uses the same image options as the contact list: disk cache only, with the
            // placeholder for an empty URL or a failed load.
            String masterAvatarUrl = master.avatar;
            ImageLoader imageLoader = ImageLoader.getInstance();
            DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
            optionsBuilder.cacheOnDisk(true);
            optionsBuilder.cacheInMemory(false);
            optionsBuilder.showImageForEmptyUri(R.drawable.ic_profile_placeholder_icon);
            optionsBuilder.showImageOnFail(R.drawable.ic_profile_placeholder_icon);
            imageLoader.displayImage(masterAvatarUrl, icon, optionsBuilder.build(), new SingleSelectAvatarListener());

            return view;
        }
    }

    /**
     * Adapter for multiple mode. It owns selectedMasters, which rows read to set their checkbox
     * and which the row click listener toggles.
     */
    public static final class MultiSelectAdapter extends android.widget.BaseAdapter {
        public Context context;
        public List<Master> masters;
        /**
         * Raw list of Master objects, which the activity also prunes after a reload.
         */
        public ArrayList selectedMasters;

        public MultiSelectAdapter(Context context, List<Master> masters, List<Master> selected) {
            this.context = context;
            this.masters = masters;
            selectedMasters = new ArrayList();
            if (!selected.isEmpty()) {
                selectedMasters.addAll(selected);
            }
        }

        @Override
        public final int getCount() {
            return masters.size();
        }

        @Override
        public final Object getItem(int position) {
            return masters.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return masters.get(position).id;
        }

        @Override
        public final boolean hasStableIds() {
            return true;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.list_item_db_employee_checkbox, parent, false);
            } else {
                view = convertView;
            }

            Master master = masters.get(position);
            view.setTag(master);
            TextView name = (TextView) view.findViewById(R.id.contact_name);
            TextView description = (TextView) view.findViewById(R.id.contact_specialization);
            AppTypefaces.apply(AppTypefaces.gilroyBold, name);
            AppTypefaces.apply(AppTypefaces.regular, description);
            ImageView icon = (ImageView) view.findViewById(R.id.contact_icon);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.contact_checkbox);

            name.setText(master.getName());

            List<MasterKind> masterKinds = master.getMasterKinds();
            if (masterKinds != null && masterKinds.size() > 0) {
                String masterKindsStr = masterKinds.toString();
                description.setText(masterKindsStr.substring(1, masterKindsStr.length() - 1));
                description.setTextColor(context.getResources().getColor(R.color.new_session_subtext_color));
                description.setVisibility(View.VISIBLE);
            } else {
                description.setVisibility(View.GONE);
            }

            String masterAvatarUrl = master.avatar;
            ImageLoader imageLoader = ImageLoader.getInstance();
            DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
            optionsBuilder.cacheOnDisk(true);
            optionsBuilder.cacheInMemory(false);
            optionsBuilder.showImageForEmptyUri(R.drawable.ic_profile_placeholder_icon);
            optionsBuilder.showImageOnFail(R.drawable.ic_profile_placeholder_icon);
            imageLoader.displayImage(masterAvatarUrl, icon, optionsBuilder.build(), new MultiSelectAvatarListener());

            // itemClickListener reads the tag back. Each row handles its own clicks instead of the
            // ListView's item listener.
            view.setTag(master);
            view.setOnClickListener(itemClickListener);
            // The checked state comes from an id lookup in the selection, so a master object from
            // a reload still matches by id.
            checkBox.setChecked(Master.findById(selectedMasters,master.id) != null);
            // The checkbox is not clickable, so taps on it reach the row's listener, which toggles
            // the selection.
            checkBox.setClickable(false);
            return view;
        }

        /**
         * Toggles the tapped master by id. If an entry with the same id exists, that stored object
         * is removed, which may not be the tag itself; otherwise the tag is added. Only the tapped
         * row's checkbox is updated, with no notifyDataSetChanged.
         */
        public View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Master master = (Master) v.getTag();
                if (Master.findById(selectedMasters,master.id) != null) {
                    selectedMasters.remove(Master.findById(selectedMasters,master.id));
                } else {
                    selectedMasters.add(master);
                }
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.contact_checkbox);
                checkBox.setChecked(Master.findById(selectedMasters,master.id) != null);
            }
        };
    }
}
