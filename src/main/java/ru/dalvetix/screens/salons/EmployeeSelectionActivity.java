/*
 * Lets the user pick one or several employees from the salon's hosted masters and reports the
 * choice back to the calling screen through the activity result. The current master is always in
 * the list. The intent's multiple-selection flag chooses the mode. Single mode uses
 * SingleMasterAdapter and returns on the first row tap. Multiple mode uses MultiMasterAdapter: row
 * clicks toggle its selection list, and the save menu action persists that list, publishes it on
 * the EventBus and returns it. Both adapters read the services passed in the intent and warn under
 * a row when that employee does not cover them; when isOffline() is true, a background employee
 * download refreshes the rows of the active adapter.
 */
package ru.dalvetix.screens.salons;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import app.data.SalonQueries;
import app.api.callbacks.SalonRepository;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.screens.BaseScreenActivity;
import schedule2.MasterFilter;
import employee.selection.MasterSelectionHelper;
import helpers.QueryBuilder;
import app.collections.CollectionUtils;
import app.util2.ImageScaleListener;
import app.util2.ImageUtils;
import de.greenrobot.event.EventBus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class EmployeeSelectionActivity extends BaseScreenActivity {

    /**
     * Extra names are qualified with this class through QueryBuilder; MULTIPLE_SELECTION_KEY is
     * read from the starting intent and echoed back into the result, while EMPLOYEE_SELECTED_KEY
     * is only written into the result.
     */
    public static final String MULTIPLE_SELECTION_KEY = QueryBuilder.withClassName(EmployeeSelectionActivity.class, ".MULTIPLE_SELECTION");
    public static final String EMPLOYEE_SELECTED_KEY = QueryBuilder.withClassName(EmployeeSelectionActivity.class, ".EMPLOYEE_SELECTED");
    public static final String EXTRA_SERVICES_KEY = QueryBuilder.withClassName(EmployeeSelectionActivity.class, ".EXTRA_SERVICES");
    /**
     * Only one of the two adapters is created, depending on isMultipleSelection(); the other stays
     * null, so code touching multiAdapter must run only in multiple mode.
     */
    public SingleMasterAdapter singleAdapter;
    public MultiMasterAdapter multiAdapter;
    public ListView listView;

    /**
     * Checkbox list that keeps its own copy of the initial selection; row clicks add or remove
     * masters by id, and the activity reads selectedMasters when saving.
     */
    public static final class MultiMasterAdapter extends BaseAdapter {

        public static final int VIEW_TYPE = 0;
        public List<Master> masters;
        public ArrayList selectedMasters;
        public Context context;
        /**
         * Assigned by the activity after construction rather than in the constructor; null or
         * empty hides the support warning on every row.
         */
        public List<IService> services;

        /**
         * The given selection must be non-null and is copied into a new list, so toggling rows
         * does not change the caller's list.
         */
        public MultiMasterAdapter(Context context, List<Master> masters, List<Master> selectedMasters) {
            this.context = context;
            this.masters = masters;
            this.selectedMasters = new ArrayList();
            if (!selectedMasters.isEmpty()) {
                this.selectedMasters.addAll(selectedMasters);
            }
        }

        public final int getCount() {
            return masters.size();
        }

        public final Object getItem(int position) {
            return masters.get(position);
        }

        public final long getItemId(int position) {
            return masters.get(position).id;
        }

        /**
         * Ids come from Master.id, so the list view treats each master id as unique and unchanging
         * for its row.
         */
        public final boolean hasStableIds() {
            return true;
        }

        /**
         * Binds every field of a possibly recycled row and hides the views that do not apply, so
         * nothing from a previously shown master stays visible.
         */
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_contact_checkbox, parent, false);
            }

            Master m = masters.get(position);

            convertView.setTag(m);
            TextView tvName = ((TextView) convertView.findViewById(R.id.contact_name));
            TextView specialization = ((TextView) convertView.findViewById(R.id.contact_specialization));
            ImageView imageView = ((ImageView) convertView.findViewById(R.id.contact_icon));
            View badge = convertView.findViewById(R.id.contact_badge);
            CheckBox checkBox = ((CheckBox) convertView.findViewById(R.id.contact_checkbox));

            tvName.setText(m.getName());

            TextView tvService = convertView.findViewById(R.id.contact_support);
            // The checkbox row layout is allowed to lack the support line; when it is absent the
            // warning is skipped entirely.
            if (tvService != null) {
                // No warning when no services were passed or when the master hasEmployees().
                if (services == null || services.isEmpty() || m.hasEmployees()) {
                    tvService.setVisibility(View.GONE);
                } else {
                    List employeeServices = m.getEmployeeServices();
                    boolean allServicesSupported = true;
                    boolean supportsAny = false;
                    // getServiceId() is the service id of either service kind.
                    for (IService service : services) {
                        // Example: with services {A, B} and a master offering only A, the loop
                        // finds A then misses B, so allServicesSupported ends false and
                        // supportsAny true, which selects the partial message; offering neither
                        // selects the 'all' message, and offering both hides the line.
                        boolean supported = CollectionUtils.find(employeeServices, s -> ((IService) s).getServiceId() == service.getServiceId()) != null;
                        if (!supported) {
                            allServicesSupported = false;
                        } else {
                            supportsAny = true;
                        }
                    }

                    if (!allServicesSupported) {
                        tvService.setVisibility(View.VISIBLE);
                        int messageId = supportsAny
                                ? R.string.edit_session_employee_service_not_supported_partially
                                : R.string.edit_session_employee_service_not_supported_all;
                        tvService.setText(messageId);
                    } else {
                        tvService.setVisibility(View.GONE);
                    }
                }
            }

            List<MasterKind> specializations = m.getMasterKinds();
            if (specializations != null && specializations.size() > 0) {
                // List.toString prints the kinds in brackets; dropping the first and last
                // characters turns, for example, '[a, b]' into 'a, b'.
                String s = specializations.toString();
                s = s.substring(1, s.length() - 1);
                specialization.setText(s);
                specialization.setTextColor(context.getResources().getColor(R.color.new_session_subtext_color));
                specialization.setVisibility(View.VISIBLE);
            } else {
                specialization.setVisibility(View.GONE);
            }

            String avatar = m.avatar;

            ImageLoader imageLoader = ImageLoader.getInstance();
            // Avatars are cached in memory only; the placeholder shows while loading and when the
            // avatar URI is empty, and AvatarImageListener rounds the loaded bitmap.
            DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
            optionsBuilder.cacheInMemory(true);
            optionsBuilder.cacheOnDisk(false);
            optionsBuilder.showImageOnLoading(R.drawable.ic_profile_placeholder_icon);
            optionsBuilder.showImageForEmptyUri(R.drawable.ic_profile_placeholder_icon);
            imageLoader.displayImage(avatar, imageView, optionsBuilder.build(), new AvatarImageListener());

            // The tag must hold this row's master because checkClickListener reads it to know
            // which master a recycled row now shows.
            convertView.setTag(m);
            convertView.setOnClickListener(checkClickListener);

            // The checked state is derived from selectedMasters by id on every bind, so recycled
            // rows show the right state; the checkbox is made non-clickable so the whole row's
            // click listener does the toggling.
            checkBox.setChecked(Master.findById(selectedMasters, m.id) != null);
            checkBox.setClickable(false);

            badge.setVisibility(View.GONE);
            return convertView;
        }

        /**
         * Toggles the tapped master in selectedMasters by id and updates only that row's checkbox,
         * without calling notifyDataSetChanged.
         */
        public View.OnClickListener checkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Master m = (Master) v.getTag();

                // Check if selected, uncheck
                if (Master.findById(selectedMasters, m.id) != null)
                    selectedMasters.remove(Master.findById(selectedMasters, m.id));
                else  // add to selected
                    selectedMasters.add(m);

                CheckBox checkBox = ((CheckBox) v.findViewById(R.id.contact_checkbox));
                checkBox.setChecked(Master.findById(selectedMasters, m.id) != null);
            }
        };

    }

    /**
     * Plain list for single mode; choosing a master is handled by the activity's item click
     * listener, not by this adapter.
     */
    public static final class SingleMasterAdapter extends BaseAdapter {

        public static final int VIEW_TYPE = 0;
        public List<Master> masters;
        public Context context;
        public List<IService> services;

        public SingleMasterAdapter(Context context, List<Master> masters, List<IService> services) {
            this.context = context;
            this.masters = masters;
            this.services = services;
        }

        public final int getCount() {
            return masters.size();
        }

        public final Object getItem(int position) {
            return masters.get(position);
        }

        public final long getItemId(int position) {
            return masters.get(position).id;
        }

        public final boolean hasStableIds() {
            return true;
        }

        public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_contact, parent, false);
            }

            Master m = masters.get(position);

            convertView.setTag(m);
            TextView tvName = ((TextView) convertView.findViewById(R.id.contact_name));
            TextView specialization = ((TextView) convertView.findViewById(R.id.contact_specialization));
            ImageView imageView = ((ImageView) convertView.findViewById(R.id.contact_icon));
            View badge = convertView.findViewById(R.id.contact_badge);

            tvName.setText(m.getName());

            TextView tvService = convertView.findViewById(R.id.contact_support);
            // The support line is used here without a null check, so the list_item_contact layout
            // must contain contact_support.
            if (services == null || services.isEmpty() || m.hasEmployees()) {
                tvService.setVisibility(View.GONE);
            } else {
                List employeeServices = m.getEmployeeServices();
                boolean allServicesSupported = true;
                boolean supportsAny = false;
                // Same check as in MultiMasterAdapter: all services supported hides the line, some
                // shows the partial message, none shows the 'all' message.
                for (IService service : services) {
                    boolean supported = CollectionUtils.find(employeeServices, s -> ((IService) s).getServiceId() == service.getServiceId()) != null;
                    if (!supported) {
                        allServicesSupported = false;
                    } else {
                        supportsAny = true;
                    }
                }

                if (!allServicesSupported) {
                    tvService.setVisibility(View.VISIBLE);
                    int messageId = supportsAny
                            ? R.string.edit_session_employee_service_not_supported_partially
                            : R.string.edit_session_employee_service_not_supported_all;
                    tvService.setText(messageId);
                } else {
                    tvService.setVisibility(View.GONE);
                }
            }

            List<MasterKind> specializations = m.getMasterKinds();
            if (specializations != null && specializations.size() > 0) {
                String s = specializations.toString();
                s = s.substring(1, s.length() - 1);
                specialization.setText(s);
                specialization.setTextColor(context.getResources().getColor(R.color.new_session_subtext_color));
                specialization.setVisibility(View.VISIBLE);
            } else {
                specialization.setVisibility(View.GONE);
            }

            String avatar = m.avatar;

            ImageLoader imageLoader = ImageLoader.getInstance();
            DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
            optionsBuilder.cacheInMemory(true);
            optionsBuilder.cacheOnDisk(false);
            optionsBuilder.showImageOnLoading(R.drawable.ic_profile_placeholder_icon);
            optionsBuilder.showImageForEmptyUri(R.drawable.ic_profile_placeholder_icon);
            imageLoader.displayImage(avatar, imageView, optionsBuilder.build(), new AvatarImageListener());

            badge.setVisibility(View.GONE);
            return convertView;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initAnalytics();

        // Without a current master the list cannot be built, because loadMasters inserts it and
        // multiple mode preselects it, so the screen closes at once.
        if (GlobalData.getInstance().getCurrentMaster() == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_select_employee);

        final String title = getString(R.string.choose_master);
        setActionBarTitle(title);

        listView = (ListView) findViewById(R.id.list_view);

        if (isMultipleSelection()) {
            List<Master> masters = loadMasters();
            // Restores the selection saved by an earlier save action through
            // MasterSelectionHelper.
            ArrayList<Master> selectedMasters = MasterSelectionHelper.loadSavedMasters(this, true);

            // if none selected - use current master as a pre-selection
            if (selectedMasters.isEmpty()) {
                selectedMasters.add(GlobalData.getInstance().getCurrentMaster()); // preselect current master
            }

            List<IService> services = getSelectedServices();
            multiAdapter = new MultiMasterAdapter(this, masters, selectedMasters);
            // Services are set before setAdapter so the first rows bound already carry the support
            // warnings.
            multiAdapter.services = services;
            listView.setAdapter(multiAdapter);
        } else {
            List<Master> masters = loadMasters();
            List<IService> services = getSelectedServices();

            singleAdapter = new SingleMasterAdapter(this, masters, services);
            listView.setAdapter(singleAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Tapping a row makes that master the global current employee and returns its
                    // int id under EMPLOYEE_SELECTED_KEY, together with the mode flag.
                    Master master = (Master) singleAdapter.getItem(position);

                    GlobalData.getInstance().setCurrentEmployee(master);

                    Intent data = new Intent();
                    data.putExtra(MULTIPLE_SELECTION_KEY, isMultipleSelection());
                    data.putExtra(EMPLOYEE_SELECTED_KEY, master.id);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }

        // Rows are first shown from locally loaded masters; when isOffline() is true an employee
        // download is started, and the rows are replaced if it succeeds.
        if (isOffline()) {
            // let's try to download employees list
            SalonRepository.getInstance().loadEmployees(false, new Callback<List<Master>>() {
                @Override
                public void success(List<Master> masters, Response response) {
                    // Rows are reread through loadMasters rather than taken from the callback's
                    // argument, which keeps the current master in the list.
                    List<Master> workers = loadMasters();
                    if (isMultipleSelection()) {
                        // The adapter's list is cleared and refilled in place, so the adapter
                        // keeps the same list object.
                        multiAdapter.masters.clear();
                        multiAdapter.masters.addAll(workers);
                        // keep only the selected masters that are still in the list
                        ArrayList<Master> stillPresent = new ArrayList<>();
                        // Pruning uses List.contains and so relies on Master.equals, while row
                        // toggling matches masters by id.
                        for (Master master : (ArrayList<Master>) multiAdapter.selectedMasters) {
                            if (workers.contains(master)) {
                                stillPresent.add(master);
                            }
                        }
                        multiAdapter.selectedMasters.clear();
                        multiAdapter.selectedMasters.addAll(stillPresent);
                        multiAdapter.notifyDataSetChanged();
                    } else {
                        singleAdapter.masters.clear();
                        singleAdapter.masters.addAll(workers);
                        singleAdapter.notifyDataSetChanged();
                    }
                }

                // A failed download leaves the locally loaded rows unchanged.
                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_save) {
            // The save action is only inflated in multiple mode, so multiAdapter is set whenever
            // this branch runs.
            ArrayList<Master> selectedMasters = multiAdapter.selectedMasters;

            // Exactly one chosen master also becomes the global current employee; with zero or
            // several, the global current employee is left unchanged.
            if (selectedMasters.size() == 1) {
                GlobalData.getInstance().setCurrentEmployee(selectedMasters.get(0));
            }

            // The selection is saved for the next visit and posted as a MasterFilter on the
            // default EventBus before the result is built.
            MasterSelectionHelper.saveSelectedMasters(this, selectedMasters);
            EventBus.getDefault().post(new MasterFilter(selectedMasters, true));

            // prepare to send back selected people
            List<Integer> masterIds = new ArrayList<Integer>();
            for (Master m : selectedMasters) {
                masterIds.add(m.id);
            }

            Intent data = new Intent();
            data.putExtra(MULTIPLE_SELECTION_KEY, isMultipleSelection());
            // Multiple mode returns the ids joined by CollectionUtils.join, for example from [3,
            // 7], under the same key where single mode puts one int id.
            data.putExtra(EMPLOYEE_SELECTED_KEY, CollectionUtils.join(masterIds));
            setResult(RESULT_OK, data);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the hosted masters with the current master inserted at index 0 when the list does
     * not already contain it by equals; the list returned by SalonQueries is modified in place.
     */
    public List<Master> loadMasters() {
        List<Master> masters = SalonQueries.getCurrentHostedMasters();
        if (!masters.contains(GlobalData.getInstance().getCurrentMaster())) {
            masters.add(0, GlobalData.getInstance().getCurrentMaster());
        }
        return masters;
    }

    /**
     * Defaults to single mode when the extra is absent.
     */
    public final boolean isMultipleSelection() {
        return getIntent().getBooleanExtra(MULTIPLE_SELECTION_KEY, false);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The save menu appears only in multiple mode; single mode returns on a row tap instead.
        if (isMultipleSelection())
            getMenuInflater().inflate(R.menu.select_employee, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Rounds each loaded avatar after the base listener's handling, and reports any failure to
     * Crashlytics instead of letting it propagate.
     */
    public static final class AvatarImageListener extends ImageScaleListener {

        @Override
        public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);

            try {
                ((ImageView) view).setImageDrawable(ImageUtils.toRoundedRectDrawable(loadedImage));
            } catch (Exception ee) {
                FirebaseCrashlytics.getInstance().recordException(ee);
            }
        }
    }

    /**
     * Services arrive as a Serializable extra; without that extra an empty list is returned, which
     * turns the support warnings off.
     */
    public final List<IService> getSelectedServices() {
        return getIntent().hasExtra(EXTRA_SERVICES_KEY)
                ? (List<IService>) getIntent().getSerializableExtra(EXTRA_SERVICES_KEY)
                : new ArrayList<>();
    }
}
