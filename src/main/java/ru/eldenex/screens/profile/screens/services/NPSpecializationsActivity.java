/*
 * Lists every master kind (specialization) with the number of the current master's services that
 * fall under it. A tap on a row opens NPSpecTreeActivity for that kind's group. onCreate starts
 * loading master kinds. renderSpecializations builds the group tree, loading groups from the
 * server first when none are stored, then counts and draws the rows. When the tree screen returns
 * RESULT_OK under request code 3945, the counts are redone, the master's kinds are replaced by the
 * counted ones, and the master is either sent to the server or recorded as an offline change
 * before the list is redrawn.
 */
package ru.eldenex.screens.profile.screens.services;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import app.convert.ItemFunctions;

import app.util2.AppUtils;

import app.data.SalonQueries;

import app.reflect.EntityChangeTracker;

import app.api.callbacks.SalonRepository;

import app.calendarsync.DispatchingAction;

import services.callbacks.SpecializationsFocusMapper;

import services.callbacks.SpecializationsLoadCallback;

import services.callbacks.SpecializationsFunctions;

import fonts.AppTypefaces;

import base.BaseActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.ServiceSpecializationGroupActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

public class NPSpecializationsActivity extends BaseActivity {
    public static final int defaultFlag = 0;
    public ServiceSpecializationGroupActivity.GroupNode profGroupRoot;
    /**
     * Captured at construction and used as the "before" state when an offline change is recorded.
     */
    public Master initialMaster;
    public HashMap<MasterKind, Integer> kindCounts;
    public TextView title;
    public ViewGroup specsContainer;

    public NPSpecializationsActivity() {
        this.kindCounts = new HashMap();
        this.initialMaster = GlobalData.getInstance().getCurrentMaster();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_new_profile_specializations;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 3945) {
            Master mcm = GlobalData.getInstance().getCurrentMaster();
            Master currentMaster = EntityChangeTracker.applyChange(mcm.id, mcm);
            List<MasterKind> masterKinds = MasterKind.getAll();
            // Until the tree has been built, kindCounts keeps whatever the last count left in it.
            if (this.profGroupRoot != null) {
                countSpecializations(currentMaster, masterKinds);
            }
            // Only kinds that have at least one service are keys of kindCounts, so a kind whose
            // services were all removed is dropped from the master.
            currentMaster.master_kinds = AppUtils.map(this.kindCounts.keySet(), SpecializationsFunctions.MASTER_KIND);
            if (isOnline()) {
                // Redraws after the server answers. On failure nothing is recorded; the error is
                // shown by the repository's callback.
                SalonRepository.getInstance().updateMaster(currentMaster, new Callback<Object>() {
                    @Override
                    public final void failure(RetrofitError error) {
                        NPSpecializationsActivity.this.renderSpecializations();
                    }

                    @Override
                    public final void success(Object o, Response response) {
                        NPSpecializationsActivity.this.renderSpecializations();
                    }
                });
            } else {
                // Offline, the difference between initialMaster and the updated master is stored
                // under the master's id, so that later applyChange calls see it.
                EntityChangeTracker.recordChange(currentMaster.id, this.initialMaster, currentMaster);
                renderSpecializations();
            }
        }
    }

    public final void renderSpecializations() {
        List<ProfGroup> groups = SalonQueries.getAllProfGroups();
        HashSet specs = new HashSet<>(AppUtils.map(MasterKind.getAll(), ItemFunctions.masterServicesGroupId));
        // The loader runs at once when groups are already stored. Otherwise it runs after
        // loadProfGroups succeeds, and on failure it does not run at all.
        Runnable loader = () -> {
            // Hides the progress shown before the groups were loaded or in onCreate.
            AppUtils.hideProgress(false);
            // Groups loaded after this call are read again, so the tree is built from them.
            List<ProfGroup> allGroups = groups.isEmpty() ? SalonQueries.getAllProfGroups() : groups;
            this.profGroupRoot = ServiceSpecializationGroupActivity.GroupNode.buildTree(allGroups, specs);
            Master master = GlobalData.getInstance().getCurrentMaster();
            List<MasterKind> kinds = MasterKind.getAll();
            countSpecializations(EntityChangeTracker.applyChange(master.id, master), kinds);
            // One row per specialization with its service count; a row opens the group tree of
            // that specialization, whose result comes back under request code 3945.
            this.specsContainer.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(this);
            for (MasterKind kind : kinds) {
                View rowView = inflater.inflate(R.layout.item_spec_service, this.specsContainer, false);
                ((TextView) rowView.findViewById(R.id.name)).setText(kind.name);
                Integer count = this.kindCounts.get(kind);
                int serviceCount = count == null ? 0 : count;
                ((TextView) rowView.findViewById(R.id.service_count)).setText(getResources().getQuantityString(R.plurals.service_count_2, serviceCount, serviceCount));
                ((ImageView) rowView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_dash_disclosure_next);
                rowView.setOnClickListener(v -> {
                    Intent intent = new Intent(this, NPSpecTreeActivity.class);
                    intent.putExtra(NPSpecTreeActivity.extraProfGroupId, kind.services_group_id);
                    // 3945 is the request code that onActivityResult checks before it recounts and
                    // saves.
                    startActivityForResult(intent, 3945);
                });
                this.specsContainer.addView(rowView);
            }
        };
        if (groups.isEmpty()) {
            AppUtils.showProgress(false);
            SalonRepository.getInstance().loadProfGroups(new RunnableCallback(loader));
            return;
        }
        loader.run();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle(getString(R.string.services));
        this.title = (TextView) findViewById(R.id.form_title);
        this.specsContainer = (ViewGroup) findViewById(R.id.specs);
        AppTypefaces.apply(findViewById(R.id.root), new SpecializationsFocusMapper(this));
        AppUtils.showProgress(false);
        SalonRepository.getInstance().loadMasterKinds(new SpecializationsLoadCallback(this));
    }

    public final void countSpecializations(Master master, List<MasterKind> kinds) {
        this.kindCounts.clear();
        // Counts the master's services with pending offline changes resolved, and starts from
        // empty counts each time.
        Iterator it = EntityChangeTracker.resolveChanges(ItemFunctions.defaultMasterName, SalonQueries.getServicesByMasterId(master.id), Service.class).iterator();
        while (it.hasNext()) {
            Service svc = (Service) it.next();
            ServiceSpecializationGroupActivity.GroupNode node = this.profGroupRoot.findNode(svc.group_id);
            // A service whose group has a parent with a non-null group is counted at the node
            // returned by the parent's getRoot. A node without a parent keeps its own node.
            if (!(node == null || node.parent == null || node.parent.group == null)) {
                node = node.parent.getRoot();
            }
            // Services outside any known group are counted under group 168
            if (node == null) {
                node = this.profGroupRoot.findNode(168);
            }
            if (node != null) {
                // The first kind accepted by the DispatchingAction for this node gets the count.
                // With no match, the service is not counted.
                MasterKind kind = AppUtils.find(kinds, new DispatchingAction(node, 22));
                if (kind != null) {
                    // For example, two services that resolve to the same kind leave that kind at
                    // 2.
                    this.kindCounts.put(kind, Integer.valueOf(this.kindCounts.containsKey(kind) ? this.kindCounts.get(kind).intValue() + 1 : 1));
                }
            }
        }
    }
}
