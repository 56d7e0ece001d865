/*
 * Shows one specialization group of the current master: a row per direct child group with the
 * number of the master's services under it, then the master's services placed directly in this
 * group, sorted by name, then the group's templates that no such service uses yet. onCreate reads
 * the group id from the intent, builds the group tree, finds the selected node and calls
 * renderTree. onActivityResult calls renderTree again after a child screen returns RESULT_OK.
 * renderTree clears the container, serviceCounts and serviceHolder.items before refilling them, so
 * it can run any number of times. It relies on onCreate having set selectedGroup, the views and
 * serviceHolder first.
 */
package ru.eldenex.screens.profile.screens.services;

import app.util.CaseRunnable;

import app.marketing.base.ActionClickListener;

import app.marketing.dispatch.ClickHandler;

import app.reflect.EntityChangeTracker;

import app.data.SalonQueries;

import app.convert.ItemFunctions;

import app.util2.AppUtils;

import app.listeners3.ClickDispatcher;

import app.adapters.TextViewChecker;

import services.callbacks.SpecializationsFunctions;

import services.callbacks.SpecTreeFocusMapper;

import fonts.AppTypefaces;

import helpers.ViewInflater;

import base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.ServiceSpecializationGroupActivity;
import ru.dalvetix.sync.offline.sync.service.ServiceHolder;

public class NPSpecTreeActivity extends BaseActivity {
    /**
     * Callers put the group id as an int under this key. When the extra is missing, onCreate reads
     * -1 and closes the screen.
     */
    public static final String extraProfGroupId = ViewInflater.joinClassName(NPSpecTreeActivity.class, new StringBuilder(), ".EXTRA_PROF_GROUP_ID");
    public View createButton;
    public TextView formTitle;
    public ServiceSpecializationGroupActivity.GroupNode rootGroup;
    public ServiceSpecializationGroupActivity.GroupNode selectedGroup;
    /**
     * Maps each direct child of selectedGroup to the count of the master's services in its
     * subtree. It is rebuilt on every render, and a child with no services has no entry, which is
     * shown as 0.
     */
    public HashMap<ServiceSpecializationGroupActivity.GroupNode, Integer> serviceCounts = new HashMap();
    /**
     * Its items list holds only services whose group id is exactly the selected group. renderTree
     * fills it and reads it again, both for the leaf rows and to filter out templates that are
     * already used.
     */
    public ServiceHolder serviceHolder;
    public ViewGroup specsContainer;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_new_profile_specializations;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing RESULT_OK on lets the caller refresh as well, then the tree is redrawn
        // from the master with pending offline changes applied.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            Master master = GlobalData.getInstance().getCurrentMaster();
            renderTree(EntityChangeTracker.applyChange(master.id, master));
        }
    }

    public final void renderTree(Master master) {
        int i;
        // Takes the current master's services with pending offline changes resolved, then sorts
        // them by name ignoring case. This order is the order of the leaf rows.
        List servicesInGroup = EntityChangeTracker.resolveChanges(SpecializationsFunctions.SERVICE_ID, SalonQueries.getServicesForMaster(GlobalData.getInstance().getCurrentMaster()), Service.class);
        Collections.sort(servicesInGroup, new ServiceNameComparator());
        LayoutInflater inflater = LayoutInflater.from(this);
        // All three are cleared so that a repeated render does not duplicate rows or counts.
        this.specsContainer.removeAllViews();
        this.serviceCounts.clear();
        this.serviceHolder.items.clear();
        Iterator it = servicesInGroup.iterator();
        while (it.hasNext()) {
            IService service = (IService) it.next();
            // A service counts toward every child whose subtree contains its group id. For
            // example, three services sitting in groups below child A make A's row read 3.
            if (this.selectedGroup.children != null) {
                Iterator it2 = this.selectedGroup.children.iterator();
                while (it2.hasNext()) {
                    ServiceSpecializationGroupActivity.GroupNode child = (ServiceSpecializationGroupActivity.GroupNode) it2.next();
                    if (child.findNode(service.getGroupId()) != null) {
                        if (this.serviceCounts.containsKey(child)) {
                            i = this.serviceCounts.get(child).intValue() + 1;
                        } else {
                            i = 1;
                        }
                        this.serviceCounts.put(child, Integer.valueOf(i));
                    }
                }
            }
            // Group 168 also lists services that have no group
            if (this.selectedGroup.group.id == service.getGroupId() || (this.selectedGroup.group.id == 168 && service.getGroupId() == 0)) {
                // Services in deeper groups are only counted above. They get no leaf row here.
                this.serviceHolder.items.add(service);
            }
        }
        int i2;
        if (this.selectedGroup.children != null) {
            it = this.selectedGroup.children.iterator();
            while (it.hasNext()) {
                ServiceSpecializationGroupActivity.GroupNode child2 = (ServiceSpecializationGroupActivity.GroupNode) it.next();
                // Inflating with attachToRoot false gives the row the container's layout params.
                // The row is then added explicitly once it is filled.
                View rowView = inflater.inflate(R.layout.item_spec_service, this.specsContainer, false);
                TextView name = (TextView) rowView.findViewById(R.id.name);
                TextView serviceCount = (TextView) rowView.findViewById(R.id.service_count);
                ImageView icon = (ImageView) rowView.findViewById(R.id.icon);
                name.setText(child2.group.name);
                Integer count = this.serviceCounts.get(child2);
                if (count == null) {
                    i2 = 0;
                } else {
                    i2 = count.intValue();
                }
                // The plural form is chosen from the same number that is shown, so 0, 1 and 5 can
                // each pick a different form.
                serviceCount.setText(getResources().getQuantityString(R.plurals.service_count_2, i2, new Object[]{Integer.valueOf(i2)}));
                icon.setImageResource(R.drawable.ic_dash_disclosure_next);
                // A tap on an empty child group without templates or subgroups opens the service editor directly
                if (i2 > 0 || ((child2.group.templates != null && !child2.group.templates.isEmpty()) || (child2.children != null && !child2.children.isEmpty()))) {
                    rowView.setOnClickListener(new ClickHandler(this, child2, 14));
                } else {
                    rowView.setOnClickListener(v -> NPServiceEditActivity.startForGroup(this, "", child2.group));
                }
                this.specsContainer.addView(rowView);
            }
        }
        // One leaf row per service placed directly in the group, in the sorted order built above.
        it = this.serviceHolder.items.iterator();
        while (it.hasNext()) {
            IService service2 = (IService) it.next();
            View rowView = inflater.inflate(R.layout.item_spec_leaf, this.specsContainer, false);
            TextView name = (TextView) rowView.findViewById(R.id.name);
            ImageView icon = (ImageView) rowView.findViewById(R.id.icon);
            TextView time = (TextView) rowView.findViewById(R.id.duration);
            TextView price = (TextView) rowView.findViewById(R.id.cost);
            // Template rows reuse this layout without touching these views.
            time.setVisibility(View.VISIBLE);
            price.setVisibility(View.VISIBLE);
            name.setText(service2.getName());
            icon.setImageResource(R.drawable.ic_dash_disclosure_next);
            time.setText(AppUtils.formatDuration(this, service2.getDuration()));
            // Shows the "from" label followed by the price, formatted in the master's currency or
            // the default one.
            price.setText(String.format("%s %s", new Object[]{getString(R.string.price_from), AppUtils.formatPrice(service2.getPrice(), GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault())}));
            rowView.setOnClickListener(new ActionClickListener(this, service2, 9));
            this.specsContainer.addView(rowView);
        }
        if (this.selectedGroup.group.templates != null && !this.selectedGroup.group.templates.isEmpty()) {
            // Templates already taken by one of the master's services in this group are left out.
            it = AppUtils.filter(this.selectedGroup.group.templates, template -> AppUtils.find(this.serviceHolder.items, service -> template.name != null && template.name.equals(service.getName())) == null).iterator();
            while (it.hasNext()) {
                MasterKind.TemplateService template = (MasterKind.TemplateService) it.next();
                View rowView = inflater.inflate(R.layout.item_spec_leaf, this.specsContainer, false);
                TextView name = (TextView) rowView.findViewById(R.id.name);
                ImageView icon = (ImageView) rowView.findViewById(R.id.icon);
                ((RelativeLayout.LayoutParams) name.getLayoutParams()).addRule(15);
                name.setText(template.name);
                icon.setImageResource(R.drawable.ic_dash_service_add);
                name.setTextColor(-4932401);
                // A template row opens the editor for a new service of the group, named after the
                // template.
                rowView.setOnClickListener(v -> NPServiceEditActivity.startForGroup(this, template.name, this.selectedGroup.group));
                this.specsContainer.addView(rowView);
            }
        }
        // A branch with children but no templates hides the create button and
        // uses the group caption.
        if ((this.selectedGroup.group.templates == null || this.selectedGroup.group.templates.isEmpty()) && this.selectedGroup.children != null && !this.selectedGroup.children.isEmpty()) {
            this.createButton.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.caption)).setText(R.string.dash_profile_prof_group_title);
        } else {
            // Whatever kind of row comes last gets 16dp side margins and a 116dp bottom margin,
            // but only when the container has rows.
            i2 = AppUtils.dpToPx(16.0f, this);
            if (this.specsContainer.getChildCount() > 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.specsContainer.getChildAt(this.specsContainer.getChildCount() - 1).getLayoutParams();
                layoutParams.setMargins(i2, 0, i2, AppUtils.dpToPx(116.0f, this));
            }
            this.createButton.setVisibility(View.VISIBLE);
            this.createButton.setOnClickListener(new ClickDispatcher(this, 29));
            TextView caption = (TextView) findViewById(R.id.caption);
            // Group 168 gets its own caption. Every other group with templates or no children uses
            // the caption with templates.
            if (this.selectedGroup.group == null || this.selectedGroup.group.id != 168) {
                caption.setText(R.string.dash_profile_prof_group_title_with_templates);
            } else {
                caption.setText(R.string.dash_profile_prof_group_title_other);
            }
        }
        // Fonts are applied after every row has been added, so the newly inflated rows get them
        // too.
        AppTypefaces.apply(this.specsContainer, TextViewChecker.KIND_5);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Master initialMaster = GlobalData.getInstance().getCurrentMaster();
        // The master with pending offline changes applied is handed to serviceHolder and to the
        // first render.
        Master currentMaster = EntityChangeTracker.applyChange(initialMaster.id, initialMaster);
        this.serviceHolder = new ServiceHolder(this, null, new CaseRunnable(this, currentMaster, 13));
        setScreenTitle(getString(R.string.services));
        this.formTitle = (TextView) findViewById(R.id.form_title);
        this.specsContainer = (ViewGroup) findViewById(R.id.specs);
        this.createButton = findViewById(R.id.create);
        AppTypefaces.apply(findViewById(R.id.root), new SpecTreeFocusMapper(this));
        // The tree is built from all stored groups together with the set of group ids that the
        // master kinds point to.
        this.rootGroup = ServiceSpecializationGroupActivity.GroupNode.buildTree(SalonQueries.getAllProfGroups(), new HashSet(AppUtils.map(MasterKind.getAll(), ItemFunctions.masterServicesGroupId)));
        // Any negative id, including the -1 default for a missing extra, closes the screen before
        // anything is rendered.
        int selectGroupId = getIntent().getIntExtra(extraProfGroupId, -1);
        if (selectGroupId < 0) {
            finish();
            return;
        }
        this.selectedGroup = this.rootGroup.findNode(selectGroupId);
        if (this.selectedGroup == null) {
            return;
        }
        this.formTitle.setText(this.selectedGroup.group.name);
        renderTree(currentMaster);
    }
}
