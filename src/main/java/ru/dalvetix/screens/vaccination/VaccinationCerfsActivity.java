/*
 * Lists the vaccination certificates of the signed-in master, or of an employee picked through
 * MasterSelectionHelper, and opens VaccCertEditActivity for a tapped one. reloadCerts runs on
 * every onResume and after each selection, and asks the API for the list. VaccinationCertsCallback
 * then fills CertAdapter.items and refreshes the list. Both the name label and the choice of
 * endpoint follow the employee that GlobalData resolves.
 */
package ru.dalvetix.screens.vaccination;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import activity.HeaderSecondaryActivity;

import app.adapters.TextViewChecker;
import employee.selection.MasterSelectionHelper;
import app.api.callbacks.ListRelayCallback;
import app.api.callbacks.SalonRepository;
import trust.ApiProvider;
import app.util2.AppUtils;
import app.vaccination.UiActionRunnable;

import java.util.ArrayList;
import java.util.List;

import fonts.AppTypefaces;

import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.VaccinationCert;

public class VaccinationCerfsActivity extends HeaderSecondaryActivity {
    public static final int INITIAL_VALUE = 0;
    public TextView masterNameView;
    public MasterSelectionHelper masterLoader;

    public ListView certList;
    public CertAdapter certAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requireInit();
        setOption(R.drawable.ic_add, new UiActionRunnable(this, 0));

        Master currentEmployee = GlobalData.getInstance().getCurrentMaster();
        // Without a signed-in master there is nothing to list, so the screen closes before any
        // view is wired.
        if (currentEmployee == null) {
            finish();
            return;
        }
        setTitleText(getString(R.string.profile_vaccination));

        masterNameView = (TextView) findViewById(R.id.selected_master);
        AppTypefaces.applyTo(AppTypefaces.gilroyMedium, masterNameView);
        // The listener ignores the list it is passed and only reloads; reloadCerts reads the
        // employee from GlobalData.
        masterLoader = new MasterSelectionHelper(this, new MasterSelectionHelper.SelectionListener() {
            @Override
            public final void onSelected(List<Master> selectedEmployees) {
                reloadCerts();
            }
        }, false, false);
        masterNameView.setOnClickListener(v -> masterLoader.launchSingleSelection());

        certList = (ListView) findViewById(R.id.list);
        certAdapter = new CertAdapter();

        certList.setAdapter(certAdapter);
        certList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row carries its certificate as a tag set in CertAdapter.getView, so the
                // click takes it from the view. On return, onResume reloads the list.
                VaccinationCert cert = (VaccinationCert) view.getTag();
                Intent intent = new Intent(VaccinationCerfsActivity.this, VaccCertEditActivity.class);
                intent.putExtra(VaccCertEditActivity.EXTRA_CERT, cert);
                VaccinationCerfsActivity.this.startActivityForResult(intent, 2327);
            }
        });
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_vaccination_serfs_list;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded so masterLoader can handle the results of the screens it
        // launched.
        masterLoader.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onResume() {
        super.onResume();
        reloadCerts();
    }

    public final void reloadCerts() {
        Master employee = GlobalData.getInstance().resolveCurrentEmployee(false);
        // Falls back to the signed-in master when no employee is resolved.
        if (employee == null) {
            employee = GlobalData.getInstance().getCurrentMaster();
        }
        // The name label only matters when the signed-in master has employees to pick from;
        // otherwise it is hidden.
        if (GlobalData.getInstance().getCurrentMaster().hasEmployees()) {
            masterNameView.setText(getString(R.string.employee_selected, employee.getName()));
        } else {
            masterNameView.setVisibility(View.GONE);
        }
        Master currentMaster = GlobalData.getInstance().resolveCurrentEmployee(false);
        if (currentMaster == null) {
            currentMaster = GlobalData.getInstance().getCurrentMaster();
        }

        SalonRepository repository = SalonRepository.getInstance();
        int id = currentMaster.id;
        VaccinationCertsCallback callback = new VaccinationCertsCallback(this);
        AppUtils.setLoading(false);
        SalonsAPI api = ApiProvider.getApi();
        ListRelayCallback wrappedCallback = new ListRelayCallback(callback);
        // the signed-in master reads own certificates, others are read as an employee's
        if (GlobalData.getInstance().getCurrentMaster().id == id) {
            api.getMasterSerts(repository.getSessionKey(), wrappedCallback);
        } else {
            api.getEmployeeSerts(repository.getSessionKey(), id, wrappedCallback);
        }
    }

    public final class CertAdapter extends BaseAdapter {
        public static final int INITIAL_INDEX = 0;
        /**
         * Replaced as a whole by VaccinationCertsCallback on each successful load.
         */
        public ArrayList<VaccinationCert> items = new ArrayList<VaccinationCert>();

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // Row ids are the certificate ids.
            return items.get(position).id;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            View view = convertView;
            // Fonts are applied only when a row is inflated, and recycled rows keep them.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.list_item_vaccine_sertificate, parent, false);
                AppTypefaces.applyToTree(view, TextViewChecker.KIND_2);
            }
            TextView status = (TextView) view.findViewById(R.id.status);
            TextView date = (TextView) view.findViewById(R.id.due_to);
            TextView reason = (TextView) view.findViewById(R.id.reject_reason);
            VaccinationCert cert = (VaccinationCert) getItem(position);
            // The item click listener reads this tag to open the editor.
            view.setTag(cert);
            status.setText(context.getString(R.string.profile_vaccination_cert_status, cert.getStatusText(context, cert.review_status)));
            date.setText(context.getString(R.string.profile_vaccination_cert_due_to, AppUtils.formatDate(cert.vaccinated_at)));
            // Visibility and text are set in both cases so that a recycled row does not keep a
            // previous certificate's rejection reason.
            reason.setVisibility(android.text.TextUtils.isEmpty(cert.rejection_reason) ? View.GONE : View.VISIBLE);
            reason.setText(!android.text.TextUtils.isEmpty(cert.rejection_reason) ? context.getString(R.string.profile_vaccination_cert_reason, cert.rejection_reason) : "");
            return view;
        }
    }
}
