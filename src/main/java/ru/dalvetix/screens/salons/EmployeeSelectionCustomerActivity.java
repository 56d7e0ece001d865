/*
 * Shows the employees available to a customer, fetched from the server for the employee id passed
 * in the intent, and returns the tapped employee's id through the activity result. The employee
 * passed in is displayed as an 'any master' row with a placeholder avatar. Tapping that row, or a
 * row with id -1, returns RESULT_OK without an employee id. onCreate shows the progress bar and
 * starts the request through SalonsAPI with the repository session key, wrapping
 * EmployeeSelectionCallback in ServiceLinkCallback; the click listener reads the adapter field
 * only when a row is tapped.
 */
package ru.dalvetix.screens.salons;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import trust.ApiProvider;
import app.api.callbacks.ServiceLinkCallback;
import app.api.callbacks.SalonRepository;
import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.screens.BaseScreenActivity;
import helpers.QueryBuilder;
import app.util2.ImageScaleListener;
import app.util2.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class EmployeeSelectionCustomerActivity extends BaseScreenActivity {

    public static final String EMPLOYEE_SELECTED_KEY = QueryBuilder.withClassName(EmployeeSelectionCustomerActivity.class, ".EMPLOYEE_SELECTED");
    public static final String EMPLOYEE_ID_KEY = QueryBuilder.withClassName(EmployeeSelectionCustomerActivity.class, ".EMPLOYEE_SELECTED");
    public ProgressBar progressBar;
    public ListView listView;
    public CustomerMasterAdapter adapter;


    /**
     * Inner rather than static because each row compares its master with the activity's
     * getSelectedEmployeeId().
     */
    public final class CustomerMasterAdapter extends BaseAdapter {
        public List<Master> masters;
        public Context context;

        public CustomerMasterAdapter(Context context, List<Master> masters) {
            this.context = context;
            this.masters = masters;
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

            // the row of the already chosen employee is shown as "any master"
            if (m.id != getSelectedEmployeeId()) {
                tvName.setText(m.getName());

                List<MasterKind> specializations = m.getMasterKinds();
                // List.toString brackets the kinds; the substring strips them, so '[a, b]' is
                // shown as 'a, b'.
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

                // Memory-only caching, with the placeholder used both while loading and for an
                // empty URI.
                ImageLoader imageLoader = ImageLoader.getInstance();
                DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
                optionsBuilder.cacheInMemory(true);
                optionsBuilder.cacheOnDisk(false);
                optionsBuilder.showImageOnLoading(R.drawable.ic_profile_placeholder_icon);
                optionsBuilder.showImageForEmptyUri(R.drawable.ic_profile_placeholder_icon);
                imageLoader.displayImage(avatar, imageView, optionsBuilder.build(), new AvatarImageListener());
            } else {
                tvName.setText(R.string.any_master);
                specialization.setVisibility(View.GONE);
                // Cancels any avatar load still pending for this recycled view, so a late image
                // cannot overwrite the placeholder of the 'any master' row.
                ImageLoader.getInstance().cancelDisplayTask(imageView);
                imageView.setImageResource(R.drawable.ic_profile_placeholder_icon);
            }

            badge.setVisibility(View.GONE);
            return convertView;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_employee);

        final String title = getString(R.string.choose_master);
        setActionBarTitle(title);

        listView = (ListView) findViewById(R.id.list_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Master master = (Master) adapter.getItem(position);
                int masterId = master.id;
                Intent data = new Intent();
                // Example: when started with employee 5, tapping master 8 returns 8, while tapping
                // master 5 or a row with id -1 returns an intent without the extra.
                if (masterId != -1 && masterId != getSelectedEmployeeId()) {
                    data.putExtra(EMPLOYEE_SELECTED_KEY, masterId);
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });

        initAnalytics();

        progressBar.setVisibility(View.VISIBLE);
        SalonRepository repository = SalonRepository.getInstance();
        int employeeId = getSelectedEmployeeId();
        EmployeeSelectionCallback callback = new EmployeeSelectionCallback(this);
        SalonsAPI api = ApiProvider.getSalonsApi();
        // The selected id goes both to the API call and to ServiceLinkCallback, which wraps an
        // EmployeeSelectionCallback bound to this activity.
        ServiceLinkCallback apiCallback = new ServiceLinkCallback(employeeId, callback);
        api.getEmployeesCustomer(employeeId, repository.getSessionKey(), apiCallback);
    }

    public final int getSelectedEmployeeId() {
        // Returns -1 when the intent carries no id; no row is then shown as 'any master' unless a
        // master has id -1, and the click listener never returns id -1.
        return getIntent().getIntExtra(EMPLOYEE_ID_KEY, -1);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rounds each loaded avatar after the base listener's handling; a failure is reported to
     * Crashlytics instead of propagating.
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
}
