/*
 * Walks the current master through choosing master kinds and then a service, either picked from a
 * base list or typed by hand. Each step is a fragment shown in one container. onCreate builds the
 * three fragments, loads the master's services sorted by name, and opens on the kinds step. Saving
 * on the kinds step links each chosen kind to the master locally, then sends the master to the
 * server while a busy indicator shows. currentFragment records which step is visible, and both the
 * up button and the options menu read it.
 */
package ru.dalvetix.screens.profs_service_flow;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.screens.ChooseServiceFragment;
import app.screens.ServiceCreateFragment;
import fragments.ServiceSelectors;
import app.screens.SpecializationChooseFragment;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import app.salon.flows.ServiceCreateCallback;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.MasterToMasterKind;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.BaseScreenActivity;

import helpers.QueryBuilder;
import androidx.fragment.app.FragmentTransaction;
import app.screens.ServiceNameComparator;

public class ProfessionServiceCreateActivity extends BaseScreenActivity {

    public static final int NONE = 0;

    public ServiceCreateFragment serviceFragment;
    public ChooseServiceFragment baseServiceFragment;
    public SpecializationChooseFragment kindsFragment;
    /**
     * Compared by identity with the three fragment fields, so it only means something when set
     * through showFragment.
     */
    public Fragment currentFragment;

    /**
     * Loaded and sorted once in onCreate; the up button on the service form turns it into names
     * for openServiceStep.
     */
    public ArrayList<Service> services;

    /**
     * commitAllowingStateLoss lets a step change run even after the state is saved, for example
     * from a network callback. invalidateOptionsMenu rebuilds the menu, so the save action appears
     * or disappears with the step.
     */
    public final void showFragment(final Fragment fragment) {
        currentFragment = fragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment, null);
        fragmentTransaction.commitAllowingStateLoss();
        invalidateOptionsMenu();
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);

        kindsFragment = new SpecializationChooseFragment();
        serviceFragment = new ServiceCreateFragment();
        baseServiceFragment = new ChooseServiceFragment();

        // "Add by hand" opens the empty service form.
        baseServiceFragment.listener = v -> {
            // A fresh instance is used so the hand-entry form opens empty, without a name or group
            // left over from showServiceFragment.
            serviceFragment = new ServiceCreateFragment();
            showFragment(serviceFragment);
            setActionBarTitle(getString(R.string.specs_service_service_title));
        };

        // The cast assumes the query returns an ArrayList; sorting in place then makes the list
        // run alphabetically by service name.
        ArrayList<Service> services = (ArrayList<Service>) SalonQueries.getServicesForMaster(GlobalData.getInstance().getCurrentMaster());
        Collections.sort(services, new ServiceNameComparator());
        this.services = services;

        showFragment(kindsFragment);
        setActionBarTitle(getString(R.string.specs_service_specs_title));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up steps back one screen: base list to kinds, service form to the service step
                // chosen by openServiceStep, anything else leaves the activity.
                if (currentFragment == baseServiceFragment) {
                    showFragment(kindsFragment);
                    setActionBarTitle(getString(R.string.specs_service_specs_title));
                } else if(currentFragment == serviceFragment) {
                    openServiceStep(AppUtils.extractNames(services, ServiceSelectors.serviceName));
                } else {
                    onBackPressed();
                }
                return true;
            case R.id.action_save:
                Master master = GlobalData.getInstance().getCurrentMaster();

                List<MasterKind> allMasterKindsList = new ArrayList<>();

                if (kindsFragment != null) {
                    allMasterKindsList = kindsFragment.getMasterKinds();
                }

                for (MasterKind mk : allMasterKindsList) {
                    // A link row is looked up by both ids and created only when missing, so
                    // pressing save again adds no duplicate rows.
                    MasterToMasterKind masterToMasterKind = (MasterToMasterKind)QueryBuilder.from(
                            MasterToMasterKind.class).where("MasterId = ?", master.id).
                            and("MasterKindId = ?", mk.id).executeSingle();
                    if(masterToMasterKind == null) {
                        masterToMasterKind = new MasterToMasterKind();
                        masterToMasterKind.setMasterIdFromMaster(master);
                        masterToMasterKind.setMasterKindIdFromKind(mk);
                        masterToMasterKind.save();
                    }
                }
                // The master's kinds are replaced by exactly the chosen list before it is sent.
                master.master_kinds = allMasterKindsList;
                // The indicator is turned off again in openServiceStep.
                AppUtils.setBusy(true);
                SalonRepository.getInstance().updateMaster(master, new ServiceCreateCallback(this));
                return true;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing for a fragment that is not attached. The caller's onActivityResult must match
     * request code 2948.
     */
    public static void startForResult(Fragment baseFragment) {
        if(baseFragment.getActivity() == null) {
            return;
        }
        baseFragment.startActivityForResult(new Intent(baseFragment.getActivity(),
                ProfessionServiceCreateActivity.class), 2948);
    }

    /**
     * The two argument keys are what the form reads to pre-fill the name and the group. A new
     * fragment is built because arguments can only be set before the fragment is attached.
     */
    public final void showServiceFragment(String serviceName, int serviceGroupId) {
        Bundle arguments = new Bundle();
        arguments.putString("ARG_NAME.ServiceCreateFragment", serviceName);
        arguments.putInt("ARG_GROUP_ID.ServiceCreateFragment", serviceGroupId);
        serviceFragment = new ServiceCreateFragment();
        serviceFragment.setArguments(arguments);
        showFragment(serviceFragment);
        setActionBarTitle(getString(R.string.specs_service_service_title));
    }

    public final void openServiceStep(ArrayList<CharSequence> serviceNames) {
        // ServiceCreateCallback.success does not hide the loader that the save step showed.
        AppUtils.setBusy(false);
        // Without a current master there is nothing to attach services to, so the screen closes.
        if (GlobalData.getInstance().getCurrentMaster() == null || isFinishing()) {
            finish();
            return;
        }
        int titleId;
        List<MasterKind> master_kinds = GlobalData.getInstance().getCurrentMaster().getMasterKinds();
        // A master with at least one kind gets the base list to pick from; with none, or a null
        // list, the empty hand-entry form opens.
        if (master_kinds != null && !master_kinds.isEmpty()) {
            showFragment(baseServiceFragment);
            titleId = R.string.choose_service_from_base_title;
        } else {
            showFragment(serviceFragment);
            titleId = R.string.specs_service_service_title;
        }
        setActionBarTitle(getString(titleId));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The save action is inflated only on the kinds step.
        if (currentFragment == kindsFragment) {
            getMenuInflater().inflate(R.menu.edit_session, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }
}
